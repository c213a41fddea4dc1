/*
 * Shared constants: device type codes stored under the DEVICE_TYPE preference key, plus storage
 * paths for temporary files and Kodi's data folder.
 */
package com.teltavex.setup;

import android.os.Environment;

public class KODICONSTANTS
{
  public static int MOBILE = 1;
  /**
   * Zero matches what MyUtil.getInteger returns for a key never saved.
   */
  public static int NOT_SELECTED = 0;
  public static int TV = 2;
  public static String TEMP_LOCATION = Environment.getExternalStorageDirectory().getPath() + "/setkodi/temp";
  public static String DEVICE_TYPE = "device_type";
  public static String location = Environment.getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi";
}
