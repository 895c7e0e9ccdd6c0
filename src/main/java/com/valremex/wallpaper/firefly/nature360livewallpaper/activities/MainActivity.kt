/*
 * Runs the app's full-screen home screen with a banner ad and four actions: preview, settings,
 * rate and share. Each action is served by an image and a text view that share one handler. A
 * preview click sets isClick and then calls checkPermission, which opens the system live-wallpaper
 * chooser with SkyBoxWallpaperService preselected. On every resume the preview pair is hidden
 * while Permission.checkServiceRunning reports the service active, and shown again otherwise.
 * onCreate also stores three firefly sizes, in pixels, into the shared Constants.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.activities

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.jalrivel.photoeditor.utils.Permission
import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.SkyBoxWallpaperService
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener {

    // Set to true only by a preview click and never reset, so every later checkPermission call
    // also opens the chooser.
    private var isClick = false
    // Assigned in onCreate before any resume, which is why checkService can assert it non-null.
    private var wallpaperManager: WallpaperManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mask equals the flags, so only these two window bits change and the others are left
        // alone.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Must come before init(), because the synthetic view properties resolve against this
        // layout.
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, getString(R.string.app_admob_id))

        wallpaperManager = WallpaperManager.getInstance(applicationContext)

        init()

        // Dimension resources come back as whole pixels and are widened to Float; the sizes keep
        // the order 7sdp ≤ 10sdp ≤ 20sdp for min, default and max.
        Constants.SIZE_FIREFLY_DEFAULT = resources.getDimensionPixelSize(R.dimen._10sdp).toFloat()
        Constants.SIZE_FIREFLY_MAX = resources.getDimensionPixelSize(R.dimen._20sdp).toFloat()
        Constants.SIZE_FIREFLY_MIN = resources.getDimensionPixelSize(R.dimen._7sdp).toFloat()
        // isClick is still false during creation, so this call opens nothing here.
        checkPermission()

        adView.loadAd(AdRequest.Builder().build())
    }

    override fun onResume() {
        super.onResume()
        checkService()
    }

    fun checkService() {
        // Hides the preview controls while the wallpaper service is reported running, so the user
        // is only offered to set it when it is not active.
        if (Permission.checkServiceRunning(SkyBoxWallpaperService::class.java, applicationContext, wallpaperManager!!)) {
            img_preview.visibility = View.GONE
            txt_preview.visibility = View.GONE
        } else {
            img_preview.visibility = View.VISIBLE
            txt_preview.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when {
            // A null view gives a null id, which matches no branch, so the click is ignored.
            v?.id == R.id.img_preview || v?.id == R.id.txt_preview -> {
                isClick = true
                checkPermission()
            }
            v?.id == R.id.img_setting || v?.id == R.id.txt_setting -> {
                startActivity(Intent(this@MainActivity, SettingActivity::class.java))
            }
            v?.id == R.id.img_rate || v?.id == R.id.txt_rate -> {
                Utils.rateApp(baseContext)
            }
            v?.id == R.id.img_share || v?.id == R.id.txt_share -> {
                shareApp()
            }
        }
    }

    fun init() {
        img_preview.setOnClickListener(this)
        txt_preview.setOnClickListener(this)
        img_setting.setOnClickListener(this)
        txt_setting.setOnClickListener(this)
        img_rate.setOnClickListener(this)
        txt_rate.setOnClickListener(this)
        img_share.setOnClickListener(this)
        txt_share.setOnClickListener(this)
    }

    // Sends the app name as subject and a plain-text body (blank line, share message, blank line,
    // store page) through a chooser so the user picks the target app.
    fun shareApp() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        var shareMessage =  "\n" + getString(R.string.message_share) + "\n\n"
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.valremex.wallpaper.firefly.nature360livewallpaper\n\n"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app)))
    }

    // Opens the system live-wallpaper picker with this app's service preselected; the user still
    // confirms it there.
    fun startServiceLWP() {
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(this@MainActivity, SkyBoxWallpaperService::class.java))
        startActivity(intent)
    }

    fun checkPermission() {
        if (isClick) {
            startServiceLWP()
        }
    }
}
