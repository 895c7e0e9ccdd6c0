/*
 * Shows a dialog with a loading layout on a transparent window and closes it on its own two
 * seconds after it is created.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler

import com.valremex.wallpaper.firefly.nature360livewallpaper.R

class LoadingFullAdsDialog(context : Context?) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_load_full_ads)
        // Handler() binds to the looper of the thread running onCreate, and the delay is in
        // milliseconds.
        Handler().postDelayed({
            dismiss()
        }, 2000)
    }
}
