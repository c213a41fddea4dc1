/*
 * Shows a static about screen made with the AboutPage builder: a short description, the launcher
 * icon, and a contact group with an email entry and a store entry for this app's own package.
 */
package com.teltavex.setup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mehdi.sakout.aboutpage.AboutPage

class AboutUsActivity : AppCompatActivity() {
    val description = "Hello we are just trying to make your Kodi Setup super easy, please share the app with others if you like it. If you face any issues please contact us before posting any ratings."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
                // The built view becomes the whole content, so no layout resource is inflated for
                // this screen.
                setContentView(AboutPage(this)
                        .isRTL(false)
                        .setDescription(description)
                        .setImage(R.mipmap.ic_launcher).addGroup("Connect with us")
                        .addEmail("contact@support.example")
                        .addPlayStore(packageName)
                        .create())
    }
}
