/*
 * Small static helpers for the app. Integers and booleans are kept in the private "APP" shared
 * preferences, where getters fall back to 0 or false for missing keys. Other helpers delete a file
 * tree, check for an active connection and send a "BUILD" analytics event describing a chosen
 * build.
 */
package com.teltavex.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class MyUtil
{
  public static String EXO = "http://apps.example/files/exo-tv.apk";
  public static Boolean SHOW_EXO_TV = false;

  /**
   * apply updates the in-memory preferences at once and writes to disk in the background, so a
   * following getInteger already sees the value.
   */
  public static void saveInteger(Context context, String key, int value)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * A key never saved reads as 0; for DEVICE_TYPE that equals KODICONSTANTS.NOT_SELECTED.
   */
  static int getInteger(Context context, String key)
  {
    return context.getSharedPreferences("APP", Context.MODE_PRIVATE).getInt(key, 0);
  }

  /**
   * Children are deleted depth first, then the file itself. Only the result of deleting the given
   * file is returned, and that is false if any child remained.
   */
  public static boolean deleteRecursive(File file)
  {
    if (file.isDirectory())
    {
      try
      {
        for (File child : file.listFiles()) {
          if (child.exists()) {
            deleteRecursive(child);
          } else {
            Log.e("deletion_child", "Deletion failed");
          }
        }
      }
      catch (Exception e)
      {
        // An exception while walking the children is printed, and the final delete below is still
        // attempted.
        e.printStackTrace();
      }
    }

    return file.delete();
  }

  static void saveBoolean(Context context, String key, boolean value)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  static boolean getBoolean(Context context, String key)
  {
    return context.getSharedPreferences("APP", Context.MODE_PRIVATE).getBoolean(key, false);
  }

  /**
   * True only when a connectivity manager exists and its active network reports connected; no
   * active network gives false.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;

    if (connectivityManager != null)
    {
      networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * The build's id, name and URL go into the event's "item_id", "item_name" and "source"
   * parameters.
   */
  public static void logBuild(Context context, Build build) {
	  Bundle bundle = new Bundle();

	  bundle.putString("item_id", build.getId());
	  bundle.putString("item_name",build.getName());
	  bundle.putString("source", build.getUrl());
	  FirebaseAnalytics.getInstance(context).logEvent("BUILD", bundle);
  }
}
