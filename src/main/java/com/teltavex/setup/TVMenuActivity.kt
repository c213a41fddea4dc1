/*
 * Shows a horizontal list of builds fetched from a server, and offers four buttons that act on the
 * org.xbmc.kodi package: reset its data folder, set an auto-boot preference, launch it and
 * force-close it. Each of those buttons shows an interstitial ad first if one is loaded, storing
 * the chosen code in ACTION, and the ad listener runs performAction once that ad ends. The builds
 * list is created at construction and handed to the adapter in onCreate, and getBuilds appends to
 * that same list, so the adapter must exist before the request's callback arrives.
 */
package com.teltavex.setup

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_tvmenu.*
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException

class TVMenuActivity : AppCompatActivity() {

    /**
     * Created in onCreate over the builds list; getBuilds's callback calls notifyDataSetChanged on
     * it.
     */
    lateinit var adapter : TVBuildsAdapter
    lateinit var builds : ArrayList<Build>
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Created here rather than in onCreate, so the list exists before the adapter wraps it;
     * getBuilds adds to it in place instead of replacing it.
     */
    init {
        builds = ArrayList()
    }

    // Action to run once the interstitial ad is closed or left
    private var ACTION = 0
    /**
     * Codes 1 to 4 name the deferred actions; ACTION starts at 0, which performAction sends to its
     * else branch.
     */
    private val FORCE_CLOSE = 1
    private val BOOT_KODI = 2
    private val OPEN_KODI = 3
    private val RESET_KODI = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvmenu)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The ad loads asynchronously, so a click before it has loaded runs its action at once.
        loadAd()
        adapter = TVBuildsAdapter(this, builds)
        recycler_builds.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_builds.adapter = adapter
        // Called only after the adapter is attached, because the response callback notifies it.
        getBuilds()

        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            // The name is shown with a fixed prefix, so a versionName of "1.2" displays as
            // "Version : V1.2".
            version.let {
                val version = findViewById<TextView>(R.id.version)
                version.text = "Version : V${it}"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (MyUtil.SHOW_EXO_TV) {
            exoTV.visibility = View.VISIBLE
        } else {
            exoTV.visibility = View.GONE
        }

        // This pattern repeats on all four ad-gated buttons: with an ad ready, only ACTION is set
        // and the work waits for the ad to end; otherwise the action runs directly.
        resetKodi.setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = RESET_KODI
                mInterstitialAd.show()
            } else {
                resetKodi()
            }
        }
        bootKodi.setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = BOOT_KODI
                mInterstitialAd.show()
            } else {
                bootKodi()
            }
        }
        openKodi.setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = OPEN_KODI
                mInterstitialAd.show()
            } else {
                openKodi()
            }
        }
        // Opens MyUtil.EXO in whatever app handles ACTION_VIEW for it, with no ad shown first.
        exoTV.setOnClickListener {
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(MyUtil.EXO))
            startActivity(browse)
        }
        forceClose.setOnClickListener {
            if (mInterstitialAd.isLoaded) {
                ACTION = FORCE_CLOSE
                mInterstitialAd.show()
            } else {
                forceCloseKodi()
            }
        }
    }

    fun resetKodi() {
        // Nothing is deleted unless Yes is pressed; No just dismisses the dialog.
        MaterialDialog(this).show {
            title(R.string.reset_kodi)
            message(R.string.content_kodi_reset)
            positiveButton(R.string.yes)
            negativeButton(R.string.no)
            positiveButton(click = {
                // Deletes Kodi's data folder off the UI thread
                object : Thread() {
                    override fun run() {
                        // The folder is skipped when absent, and the deletion result is only
                        // logged, so the user gets no feedback either way.
                        val file =
                            File(Environment.getExternalStorageDirectory().toString() + "/android/data/org.xbmc.kodi/")
                        if (file.exists()) {
                            val isDeleted = MyUtil.deleteRecursive(file)
                            Log.d("File", "Path ${file.path} Deleted $isDeleted")
                        }
                    }
                }.start()
            })
        }
    }

    fun bootKodi() {
        // The stored value pre-checks the box; the empty onToggle means toggling changes nothing
        // until Yes saves it.
        val autoBootKodi = MyUtil.getBoolean(this, "auto_boot")
        MaterialDialog(this).show {
            title(R.string.auto_boot_kodi)
            message(R.string.content_auto_boot)
            positiveButton(R.string.yes)
            negativeButton(R.string.no)
            checkBoxPrompt(
                res = R.string.enable_auto_boot,
                isCheckedDefault = autoBootKodi,
                text = "Enable Auto Boot",
                onToggle = { isChecked ->
                })
            // Saves the checkbox state read from the dialog at the moment Yes is pressed.
            positiveButton(click = {
                MyUtil.saveBoolean(
                    this@TVMenuActivity, "auto_boot",
                    it.isCheckPromptChecked()
                )
            })

        }
    }

    fun openKodi(){
        try {
            // Returns null when the package has no launch intent, for example when it is not
            // installed; the !! then throws, and the catch below shows the toast.
            val mIntent = packageManager.getLaunchIntentForPackage("org.xbmc.kodi")
            mIntent!!.addCategory(Intent.CATEGORY_LAUNCHER)
            startActivity(mIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Kodi not installed", Toast.LENGTH_LONG).show()
        }
    }

    fun forceCloseKodi(){
        MaterialDialog(this).show {
            title(R.string.force_close)
            message(R.string.close_kodi_content)
            positiveButton(R.string.yes)
            negativeButton(R.string.no)
            positiveButton(click = {
                try {
                    // The success toast appears whenever killBackgroundProcesses returns without
                    // throwing.
                    val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    mActivityManager.killBackgroundProcesses("org.xbmc.kodi")
                    Toast.makeText(this@TVMenuActivity, "Closed Kodi Sucessfully!", Toast.LENGTH_SHORT).show()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            })
        }
    }

    fun loadAd() {

        // Each call builds a new ad object with its own listener, so the ended flag below applies
        // to a single showing.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.tv_menu_interestial_ad_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        mInterstitialAd.adListener = object : AdListener() {
            // Leaving the app through the ad and closing it end the same showing: only the first acts.
            private var ended = false

            override fun onAdLoaded() {
            }


            // A failed load leaves isLoaded false, so button clicks run their actions without an
            // ad.
            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
                if (ended) return
                ended = true
                // The next ad is requested before the action runs, so a following click can show
                // it.
                loadAd()
                performAction()
            }

            override fun onAdClosed() {
                if (ended) return
                ended = true
                loadAd()
                performAction()
            }
        }
    }
    /**
     * ACTION is never cleared here, so it keeps the last button's code until another ad-gated
     * click replaces it.
     */
    fun performAction(){
        when (ACTION) {
            FORCE_CLOSE -> {
                forceCloseKodi()
            }
            BOOT_KODI -> {
                bootKodi()
            }
            OPEN_KODI -> {
                openKodi()
            }
            RESET_KODI -> {
                resetKodi()
            }
            else -> {
                Toast.makeText(this@TVMenuActivity, "Undefined action", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun getBuilds() {
        "http://api.buildserver.example/builds".httpGet().responseString() { _, response, result ->
            when (result) {
                is Result.Failure -> {
                    result.getException().printStackTrace()
                    Toast.makeText(this, "Network or server error!", Toast.LENGTH_LONG).show()
                }
                is Result.Success -> {
                    val data = result.get()
                    try {
                        val jsonArray = JSONArray(data)
                        Log.d("Channel Res", data)
                        for (i in 0 until jsonArray.length()) {
                            // Entries with enable false are skipped, so every Build added carries
                            // enable = true.
                            if (jsonArray.getJSONObject(i).getBoolean("enable")) {
                                val name = jsonArray.getJSONObject(i).getString("name")
                                val url = jsonArray.getJSONObject(i).getString("url")
                                val image = "http://api.buildserver.example" + jsonArray.getJSONObject(i)
                                    .getJSONObject("image").getString("url")
                                val enable = jsonArray.getJSONObject(i).getBoolean("enable")
                                // An integer size of 350 becomes the string "350MB"; a missing or
                                // non-numeric size throws JSONException.
                                val size = jsonArray.getJSONObject(i).getInt("size").toString() + "MB"
                                val id = jsonArray.getJSONObject(i).getString("id")
                                val build = Build(name, url, image, enable, size, id)
                                builds.add(build)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this, "Network or server error!", Toast.LENGTH_LONG).show()
                    }
                    // Runs after both a full parse and a parse error, so any builds read before
                    // the error still appear.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
