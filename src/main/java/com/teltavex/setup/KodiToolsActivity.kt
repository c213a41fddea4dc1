/*
 * Runs four Kodi maintenance actions: force-closing Kodi, storing an auto-boot preference,
 * launching Kodi and wiping its data folder on external storage. Each row's click first checks
 * whether an interstitial ad is ready. If it is, the row stores its action code in ACTION and
 * shows the ad, and the ad listener later reloads a fresh ad and calls performAction to run that
 * code. If no ad is ready, the action runs at once. Three of the actions open a confirmation
 * dialog, so even after the ad the user still confirms before anything changes.
 */
package com.teltavex.setup

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.io.File

class KodiToolsActivity : AppCompatActivity() {
    /**
     * Action codes kept in ACTION and matched by performAction; the starting value 0 matches none
     * of them.
     */
    private val FORCE_CLOSE = 1
    private val BOOT_KODI = 2
    private val OPEN_KODI = 3
    private val RESET_KODI = 4

    // Action to run once the interstitial ad is dismissed
    private var ACTION = 0;
    /**
     * Assigned by loadAd and replaced with a new instance after every ad showing.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kodi_tools)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must run before any click can happen, because every row's listener reads mInterstitialAd
        // and a lateinit property read before assignment throws.
        loadAd()

        findViewById<RelativeLayout>(R.id.force_close).setOnClickListener {
            // ACTION is set before show(), so the listener's performAction always finds the code
            // of the row just tapped.
            if (mInterstitialAd.isLoaded) {
                ACTION = FORCE_CLOSE
                mInterstitialAd.show()
            } else {
                forceCloseKodi()
            }
        }

        findViewById<RelativeLayout>(R.id.auto_boot).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = BOOT_KODI
                mInterstitialAd.show()
            } else {
                bootKodi()
            }
        }

        findViewById<RelativeLayout>(R.id.open_Kodi).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = OPEN_KODI
                mInterstitialAd.show()
            } else {
                openKodi()
            }
        }

        findViewById<RelativeLayout>(R.id.factoryReset).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = RESET_KODI
                mInterstitialAd.show()
            } else {
                resetKodi()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * On Yes, deletes the Kodi data folder on a separate thread, so the file walk stays off the UI
     * thread; the result is only logged and the user gets no feedback.
     */
    fun resetKodi() {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.reset_kodi)
        dialog.message(R.string.content_kodi_reset)
        dialog.positiveButton(R.string.yes)
        dialog.negativeButton(R.string.no)
        dialog.positiveButton {
            object : Thread() {
                override fun run() {
                    val dir = File(
                        Environment.getExternalStorageDirectory().toString() +
                                "/android/data/org.xbmc.kodi/"
                    )
                    // A missing folder is skipped silently, so resetting twice does nothing the
                    // second time.
                    if (dir.exists()) {
                        val deleted = MyUtil.deleteRecursive(dir)
                        Log.d("File", "Path " + dir.path + " Deleted " + deleted)
                    }
                }
            }.start()
        }
        dialog.show()
    }

    private fun bootKodi() {
        // The saved flag sets the checkbox's starting state, so the dialog opens showing the
        // current setting.
        val bootKodi = MyUtil.getBoolean(this, "auto_boot")
        val dialog = MaterialDialog(this)
        dialog.title(R.string.auto_boot_kodi)
        dialog.message(R.string.content_auto_boot)
        dialog.positiveButton(R.string.yes)
        dialog.negativeButton(R.string.no)
        dialog.checkBoxPrompt(R.string.enable_auto_boot, "Enable Auto Boot",
            isCheckedDefault = bootKodi) {
        }
        // The checkbox callback is empty, so the value is saved only on Yes; No or dismissing
        // leaves the stored flag unchanged.
        dialog.positiveButton(click = {
            MyUtil.saveBoolean(
                this@KodiToolsActivity,
                "auto_boot",
                it.isCheckPromptChecked()
            )
        })
           dialog.show()
    }

    fun openKodi() {
        try {
            val packageName = "org.xbmc.kodi"
            // getLaunchIntentForPackage returns null when Kodi is not installed. The !! then
            // throws, and the catch below tells the user.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)!!
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            startActivity(launchIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this,"Kodi not installed",Toast.LENGTH_LONG).show()
        }

    }

    private fun forceCloseKodi() {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.force_close)
        dialog.message(R.string.close_kodi_content)
        dialog.positiveButton(R.string.yes)
        dialog.negativeButton(R.string.no)
        dialog.positiveButton {
            try {
                val mActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                // The success toast appears whenever this call returns without throwing, whether
                // or not a Kodi process was running; a thrown exception is only printed.
                mActivityManager.killBackgroundProcesses("org.xbmc.kodi")
                Toast.makeText(this,"Closed Kodi Sucessfully!",Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        dialog.show()
    }

    fun loadAd() {
        // A new instance gets a new listener, so its ended flag starts false and the next showing
        // can act again.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.tools_interestial_ad_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            // Leaving the app through the ad and closing it end the same showing: only the first acts.
            private var ended = false

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLoaded() {

            }

            // The first of the two callbacks queues the next ad and then runs the stored action.
            override fun onAdLeftApplication() {
                if (ended) return
                ended = true
                loadAd()
                performAction()
            }

            // Runs the same steps as onAdLeftApplication, so whichever callback arrives second
            // returns without reloading or acting twice.
            override fun onAdClosed() {
                if (ended) return
                ended = true
                loadAd()
                performAction()
            }

            override fun onAdOpened() {

            }
        }
    }

    /**
     * Maps the stored code to its action; for example, tapping Open Kodi with an ad loaded sets
     * ACTION to 3, and closing the ad then reaches openKodi here. Any other value shows a toast
     * instead.
     */
    fun performAction() {
        if(ACTION == BOOT_KODI)
            bootKodi()
        else if (ACTION == FORCE_CLOSE)
            forceCloseKodi()
        else if (ACTION == OPEN_KODI)
            openKodi()
        else if (ACTION == RESET_KODI)
            resetKodi()else
            Toast.makeText(this,"Undefined action",Toast.LENGTH_SHORT).show()

    }
}
