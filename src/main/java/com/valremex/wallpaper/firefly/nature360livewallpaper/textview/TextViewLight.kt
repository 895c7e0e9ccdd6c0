/*
 * Applies the face in init, which runs after the superclass constructor has read the XML
 * attributes; a later setTypeface replaces it.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.textview

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Text in the system's light sans-serif face.
 */
class TextViewLight(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
    }
}
