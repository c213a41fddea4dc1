package com.teltavex.setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Launches Kodi once the device has booted, when the Auto Boot tool's "auto_boot" preference is set
 * and Kodi is installed.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED && MyUtil.getBoolean(context, "auto_boot")) {
            val launchIntent = context.packageManager.getLaunchIntentForPackage("org.xbmc.kodi") ?: return
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
        }
    }
}
