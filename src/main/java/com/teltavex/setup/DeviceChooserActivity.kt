/*
 * Lets the user choose a phone or TV layout, stores the choice as an integer under the device-type
 * key and opens the matching menu screen. It then finishes itself so that back does not return
 * here. Write-storage permission is requested each time the screen is created, tagged with a fixed
 * request code. One of two notice views is shown depending on the platform version.
 */
package com.teltavex.setup

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.activity_device_chooser.*

class DeviceChooserActivity : AppCompatActivity() {
    private val MY_PERMISSIONS: Int =667

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_chooser)
        setSupportActionBar(toolbar)
        requestSDPermission()
        mobiles.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MyUtil.saveInteger(this@DeviceChooserActivity,KODICONSTANTS.DEVICE_TYPE,KODICONSTANTS.MOBILE)
                startActivity(Intent(this@DeviceChooserActivity,MenuActivity::class.java))
                finish()
            }
        })
        tv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MyUtil.saveInteger(this@DeviceChooserActivity,KODICONSTANTS.DEVICE_TYPE,KODICONSTANTS.TV)
                startActivity(Intent(this@DeviceChooserActivity,TVMenuActivity::class.java))
                finish()
            }
        })
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        // Android 11 and later
            not_avl.visibility=View.VISIBLE
            avl.visibility=View.GONE
        }else{
            not_avl.visibility=View.GONE
            avl.visibility=View.VISIBLE
        }
    }

    private fun requestSDPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            MY_PERMISSIONS
        )
    }

    // Asks only when the permission is not already granted, whereas requestSDPermission asks every
    // time onCreate runs.
    internal fun checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                MY_PERMISSIONS)

        }
    }

}
