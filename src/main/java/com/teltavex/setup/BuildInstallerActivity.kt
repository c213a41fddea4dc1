/*
 * Downloads a zip archive from the URL in the starting intent, extracts it into the configured
 * install folder and reports each stage through the percentage text, the status text and a swapped
 * animation. Control runs one way: onCreate calls download, its completion listener starts the
 * Unzip task, and Unzip's onPostExecute shows the outcome and deletes the archive. On a failed
 * download the handler branches on the error detail and the device's network state, and only when
 * a network is reported does checkInternet probe an outside site to choose the failure message.
 * The request tag "build" links the download to the cancel in the toolbar handler.
 */
package com.teltavex.setup

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result

import java.io.File

import kotlinx.android.synthetic.main.activity_build_installer.*

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

class BuildInstallerActivity : AppCompatActivity() {

    protected var mWakeLock: PowerManager.WakeLock? = null
    var cancelled = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_installer)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The launch intent lookup returns null when the package is absent, so the non-null
        // assertion throws, and the catch turns that into a toast instead of a crash.
        openKodiButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                try{
                    val launchIntent = packageManager.getLaunchIntentForPackage("org.xbmc.kodi")
                    launchIntent!!.addCategory(Intent.CATEGORY_LAUNCHER)
                    startActivity(launchIntent)
                }catch (e:Exception) {
                    e.printStackTrace()
                    Toast.makeText(this@BuildInstallerActivity,"Kodi not installed",Toast.LENGTH_LONG).show()
                }
            }
        })
        // The download starts as soon as the screen is created, with no user action needed.
        download()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                cancelled = true
                // Cancels every request started with the "build" tag, and the error handler below
                // matches the detail string "requestCancelledError" for this case.
                AndroidNetworking.cancel("build")
                onBackPressed()
            }

        }
        return super.onOptionsItemSelected(item)
    }
    fun download() {
        // The archive is always saved as temp.zip in this folder, so the folder has to exist
        // before the download begins.
        if (!File(KODICONSTANTS.TEMP_LOCATION + "/").exists()) {
            File(KODICONSTANTS.TEMP_LOCATION + "/").mkdirs()
        }
        percentage.text="Connecting"
        statusTv.text="Contacting with our servers please wait..."
        animation_view.setAnimation(R.raw.drop)
        animation_view.playAnimation()
       AndroidNetworking.download(intent.getStringExtra("url"),KODICONSTANTS.TEMP_LOCATION + "/","temp.zip")
            .setTag("build")
            .setPriority(Priority.HIGH)
            .build()
            .setDownloadProgressListener(object : DownloadProgressListener {
                override fun onProgress(downloadedBytes: Long, totalBytes: Long) {
                    Log.e("DOwnload", "Total " + totalBytes + " Downloaded " + downloadedBytes)
                    // The text still reads Connecting only until the first callback overwrites it
                    // with a percentage, so this switch of animation and message happens once.
                    if (percentage.text.toString().equals("Connecting")) {
                        animation_view.setAnimation(R.raw.download)
                        animation_view.playAnimation()
                        statusTv.text="Please wait we are downloading and installing your build..."
                    }
                    // Totals below 10, including zero or a negative value, show 0%, which also
                    // keeps the division below from dividing by zero.
                    if (totalBytes< 10) {
                        percentage.text = "0%"
                    } else {
                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, shown as 25%.
                        val percent = downloadedBytes * 100 / totalBytes
                        percentage.text = "$percent" + "%"
                    }
                }
            })
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    // The thread-pool executor keeps the extraction from waiting behind other
                    // AsyncTasks on the default serial executor.
                    Unzip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, KODICONSTANTS.location, KODICONSTANTS.TEMP_LOCATION + "/temp.zip")
                }

                override fun onError(error: ANError) {
                    // handle error
                    Log.e("Error", "Download failed "+ error.errorDetail+"URL : "+ intent.getStringExtra("url") + " Code: "+ error.errorCode)
                    // This is checked first so that a user cancel is never reported as a network
                    // failure.
                    if (error.errorDetail.equals("requestCancelledError")) {
                        animation_view.setAnimation(R.raw.fail)
                        percentage.text = "Installation Cancelled"
                        statusTv.text="Download cancelled by user"
                    } else if(!MyUtil.isNetworkAvailable(this@BuildInstallerActivity)){
                        animation_view.setAnimation(R.raw.antenna)
                        percentage.text="Installation Failed"
                        statusTv.text="Your are not connected to internet, we will really need it to setup your Kodi"
                    }else{
                        // Reached only when the device reports a network but the download still
                        // failed; the probe's outcome picks the final message.
                        checkInternet()
                    }
                }
            })

    }

    // Tells a missing internet connection apart from an unreachable build server
    fun checkInternet(){
        "http://google.com".httpGet().responseString { request, response, result ->
            when (result) {
                is Result.Failure -> {
                    // The outside site could not be reached either, so the failure is put down to
                    // the connection even though the network check passed.
                    statusTv.text="Your are not connected to internet, we will really need it to setup your Kodi"
                    animation_view.setAnimation(R.raw.antenna)
                    percentage.text="Installation Failed"

                }

                is Result.Success -> {
                    // The outside site answered, so the failure is put on the build URL or its
                    // server, with the same animation but a different message.
                    animation_view.setAnimation(R.raw.antenna)
                    percentage.text="Installation Failed"
                    statusTv.text="Looks like this build is offline or may be it is some system issue, try again later or contact support!"


                }
            }
        }
    }


    inner class Unzip : AsyncTask<String, Int, String>() {
        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs only after
         * doInBackground returns, so the UI sees the final value.
         */
        var error = false
        override fun onPreExecute() {
            animation_view.setAnimation(R.raw.dna_like_loader)
            animation_view.playAnimation()
            percentage.text="Installing Build"
            statusTv.text="Patching your kodi with new Build. Installation may take a while..."
        }

        // params[0] is the target folder (wiped first), params[1] the downloaded zip
        override fun doInBackground(vararg params: String): String {
            try {
                val output = File(params[0])
                // Wipes the whole target folder before extracting, so no file from an earlier
                // build is left behind; the result is only logged.
                var d= output.deleteRecursively()
                Log.d("Exraction","Delete all files $d")
                if (!output.exists()) {
                    output.mkdirs()
                    var d = output.mkdirs()
                    Log.d("MKDIR", "output $d")
                }

                // A ZipException from opening or extracting sets the error flag instead of ending
                // the task, and the archive path is still returned.
                val zipFile = ZipFile(params[1])
                zipFile.extractAll(params[0])
            } catch (e: ZipException) {
                e.printStackTrace()
                error = true
            }

            // Returning the archive path passes it to onPostExecute, which deletes it on both
            // success and failure.
            return params[1]
        }

        override fun onPostExecute(result: String?) {
            if(error){
                animation_view.setAnimation(R.raw.error)
                animation_view.playAnimation()
                percentage.text="Installation Failed"
            }else{
                animation_view.setAnimation(R.raw.success)
                animation_view.playAnimation()
                percentage.text="Installation Completed"
                openKodiButton.visibility=View.VISIBLE
            }
            File(result).delete()
        }
    }
}
