/*
 * Main menu that leads to the builds, Kodi tools and about screens, plus an optional external
 * link. The three in-app rows share one ad gate: with an ad loaded, the row stores its target in
 * mIntent and shows the ad, and the listener starts that screen once the ad ends and loads the
 * next ad; with no ad ready, the screen starts directly. The external row is shown only when
 * MyUtil.SHOW_EXO_TV is true and opens MyUtil.EXO without any ad.
 */
package com.teltavex.setup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class MenuActivity : AppCompatActivity() {

    /**
     * Assigned by loadAd in onCreate and replaced after each showing.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    // Screen to open once the interstitial ad is dismissed
    private lateinit var mIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Has to come before the listeners below, since each reads mInterstitialAd.isLoaded.
        loadAd()

        findViewById<RelativeLayout>(R.id.kodiBuilds).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                mIntent = Intent(this, BuildActivity::class.java)
                mInterstitialAd.show()
            } else {
                startActivity(Intent(this, BuildActivity::class.java))
            }
        }

        // The click listener below is attached either way, but a GONE row cannot be tapped.
        if (MyUtil.SHOW_EXO_TV)
            findViewById<RelativeLayout>(R.id.exoTV).visibility = View.VISIBLE
        else
            findViewById<RelativeLayout>(R.id.exoTV).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.exoTV).setOnClickListener {
            // This row opens its link with ACTION_VIEW straight away and never shows the ad.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(MyUtil.EXO))
            startActivity(browserIntent)
        }

        findViewById<RelativeLayout>(R.id.kodiTools).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                mIntent = Intent(this, KodiToolsActivity::class.java)
                mInterstitialAd.show()
            } else {
                startActivity(Intent(this, KodiToolsActivity::class.java))
            }

        }

        findViewById<RelativeLayout>(R.id.aboutUs).setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                mIntent = Intent(this, AboutUsActivity::class.java)
                mInterstitialAd.show()
            } else {
                startActivity(Intent(this, AboutUsActivity::class.java))
            }
        }
    }

    fun loadAd() {
        // A fresh instance and listener per load reset the ended flag for the next ad.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.menu_interestial_ad_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            // Leaving the app through the ad and closing it end the same showing: only the first acts.
            private var ended = false

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLoaded() {

            }

            override fun onAdLeftApplication() {
                if (ended) return
                ended = true
                loadAd()
                // Every click path that shows the ad assigns mIntent first, so it is set when
                // either callback runs.
                startActivity(mIntent)
            }

            override fun onAdClosed() {
                if (ended) return
                ended = true
                loadAd()
                startActivity(mIntent)
            }

            override fun onAdOpened() {

            }
        }
    }

}
