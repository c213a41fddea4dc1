/*
 * Shows the splash screen, reads the "settings" node from Firebase Realtime Database, and decides
 * whether to show an update dialog or move on to DeviceChooserActivity. It stores two of those
 * settings in MyUtil. It then compares the remote version with the installed versionCode and picks
 * a forced dialog, an optional dialog, or a direct redirect. The listener stays attached until
 * onDestroy, so each change to "settings" runs the check again. The top-level isActivityOn flag
 * gates that work: a snapshot that arrives while paused is parked in pending and replayed by
 * onResume.
 */
package com.teltavex.setup

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class SplashActivity : AppCompatActivity() {

    /**
     * Set in getVersion, which onCreate calls, so onResume and onDestroy can use it. It is
     * lateinit, so that call must come before either of them touches it.
     */
    private lateinit var listener: ValueEventListener
    // Settings that arrived while paused, handled on resume
    private var pending: DataSnapshot? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        AndroidNetworking.initialize(applicationContext)
        getVersion()
    }

    private fun getVersion() {
        //Initializing our Database
        val database = FirebaseDatabase.getInstance()
        val databaseReference = database.reference
        val ref = databaseReference.child("settings")
        // Firebase calls onDataChange once with the current data and again on every later change.
        // addValueEventListener returns the same listener object it is given, so onResume can call
        // it directly and onDestroy can remove it.
        listener = ref.addValueEventListener(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Getting the installed version code
                try {
                    // If this lookup throws NameNotFoundException, the catch below only prints the
                    // trace. No dialog is shown and no redirect happens.
                    val currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
                    if (isActivityOn) {
                        // CHECK IF THE APP IS FORCE OR NOT
                        MyUtil.EXO = dataSnapshot.child("exo").value.toString()
                        MyUtil.SHOW_EXO_TV = dataSnapshot.child("showExoTv").value.toString().toBoolean()
                        // The "version" child holds an integer, compared with the installed
                        // versionCode, e.g. 12 > 11 shows the update dialog. A missing or
                        // non-integer one reads as 0 and goes straight on.
                        val version = dataSnapshot.child("version").value.toString().toIntOrNull() ?: 0
                        if (version > currentVersion) {
                            // Only the text "true", in any letter case, counts as forced. A
                            // missing child reads as not forced.
                            val isForced = dataSnapshot.child("forced").value.toString().toBoolean()
                            // When force is TRUE
                            if (isForced) {
                                // The forced dialog cannot be dismissed, and both of its buttons
                                // close this screen. The Exit button finishes without opening the
                                // next screen.
                                val dialog = MaterialDialog(this@SplashActivity)
                                dialog.title(R.string.update_avl)
                                dialog.message(R.string.update_force_content)
                                dialog.cancelable(false)
                                dialog.positiveButton(R.string.update)
                                dialog.negativeButton(R.string.exit)
                                dialog.positiveButton {
                                    try {
                                        startActivity(
                                                Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$packageName")))
                                        finish()
                                    } catch (anfe: ActivityNotFoundException) {
                                        startActivity(
                                                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                                        finish()
                                    }
                                }
                                dialog.negativeButton {
                                    finish()
                                }
                                dialog.show()
                            } else {
                                // When force is FALSE
                                val dialog = MaterialDialog(this@SplashActivity)
                                dialog.title(R.string.update_avl)
                                dialog.message(R.string.update_content)
                                dialog.cancelable(false)
                                dialog.positiveButton(R.string.update)
                                dialog.negativeButton(R.string.continue_text)
                                dialog.positiveButton {
                                    try {
                                        startActivity(
                                                Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$packageName")))
                                        finish()
                                    } catch (anfe: ActivityNotFoundException) {
                                        startActivity(
                                                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                                        finish()
                                    }
                                }
                                // Continue skips the update and goes on exactly as when no newer
                                // version exists.
                                dialog.negativeButton {
                                    continueRedirection()
                                }
                                dialog.show()
                            }
                        } else {
                            continueRedirection()
                        }
                    } else {
                        // Only the newest snapshot is kept while paused, so a later arrival
                        // overwrites an earlier parked one.
                        pending = dataSnapshot
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Without the settings, go on without the update check
                continueRedirection()
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // With the flag false, onDataChange parks snapshots instead of showing dialogs or starting
        // screens.
        isActivityOn = false
    }

    override fun onResume() {
        super.onResume()
        isActivityOn = true
        // pending is cleared before the replay, so each parked snapshot is handled once. Because
        // the flag is already true, the replayed call handles the snapshot instead of parking it
        // again.
        pending?.let {
            pending = null
            listener.onDataChange(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener from the same "settings" path it was added to. Without this, later
        // changes would still reach this finished activity.
        FirebaseDatabase.getInstance().reference.child("settings").removeEventListener(listener)
    }

    /**
     * Calling finish after startActivity removes the splash from the back stack, so Back from the
     * chooser does not return here.
     */
    fun continueRedirection() {
        startActivity(Intent(this, DeviceChooserActivity::class.java))
        finish()
    }
}

/**
 * Shared top-level flag set by onResume and onPause, so snapshots that arrive while this screen is
 * paused show no dialog and start no screen until it resumes.
 */
var isActivityOn: Boolean = false
