/*
 * Extracts a zip archive into a folder on an AsyncTask. startUnzipper passes the extract folder
 * and the zip path as the task's two string parameters and returns before extraction finishes.
 * doInBackground streams each entry to disk in 1024-byte chunks and returns "Done" or "Failed".
 * The callback overrides are empty, so that result reaches no caller.
 */
package com.teltavex.setup

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class UnzipUtil {
    val TAG = "Unzipper"
    fun startUnzipper(context: Context, zipPath: String, extractPath: String) {
        Log.d(TAG, "Begining unzip operation")
        // The order here matters: doInBackground reads the folder from params[0] and the zip from
        // params[1].
        Unzip().execute(extractPath, zipPath)
    }
    // params[0] is the extract folder, params[1] the zip file
    class Unzip : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String {
            var dir:File = File(params[0])
            // Parent folders are created too, so a nested extract path works.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            var buffer=ByteArray(1024)
            try {
                var zipFile=File(params[1])
                var fis=FileInputStream(zipFile)
                ZipInputStream(fis).use { zis ->
                        var ze :ZipEntry? = zis.nextEntry

                    while (ze!=null){

                        var filename =ze.name
                        // With dir "/x", entry "a/b.txt" maps to "/x/a/b.txt", while "../c"
                        // resolves to "/c" and fails the check below; the trailing separator in
                        // that check also rejects a sibling such as "/xy".
                        var file=File(dir.path+ File.separator+filename)

                        // Entries whose path leaves the extract folder are skipped
                        if (file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                            System.out.println("Unzipping to "+ file.absolutePath);

                            if (ze.isDirectory) {
                                file.mkdirs()
                            } else {
                                // Parent folders are created because a file entry can arrive
                                // without its directory entry coming first.
                                var file_dir=File(file.parent)
                                file_dir.mkdirs()
                                FileOutputStream(file).use { fos ->
                                    var len = zis.read(buffer)
                                    // read returns -1 at the end of the current entry, which ends
                                    // the copy for that file.
                                    while (len > 0) {
                                        fos.write(buffer, 0, len)
                                        len = zis.read(buffer)
                                    }
                                }
                            }
                        }
                        // Runs for skipped entries too, so the stream always moves on to the next
                        // entry.
                        zis.closeEntry()
                        ze = zis.nextEntry

                    }

                     zis.closeEntry()
                }
            }catch (e:IOException){
                // Any IOException ends the whole extraction; files written before it stay on disk.
                e.printStackTrace()
                return "Failed"
            }


            return "Done"
        }



        override fun onPreExecute() {
        }

        override fun onProgressUpdate(vararg values: Int?) {
        }

        override fun onPostExecute(result: String) {
        }
    }

}
