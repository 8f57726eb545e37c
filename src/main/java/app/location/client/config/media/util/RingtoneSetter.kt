/*
 * Makes an audio file the device's default ringtone through MediaStore and RingtoneManager. The
 * path is first mapped with VideoDownloader.ringPath. A media row whose _data column equals that
 * path is looked up and its id is reused; if there is no such row, a new row flagged as a ringtone
 * is inserted. onSuccess on the optional callback runs only after the default is set, and failures
 * show a toast instead.
 */
package app.location.client.config.media.util

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import app.location.client.config.core.LogUtils
import app.media.storage.storage.download.VideoDownloader
object RingtoneSetter {
    /**
     * There is no failure method, so callers only hear about success.
     */
    public interface Callback {
        fun onSuccess();
    }
    /**
     * 设置系统铃声
     */
    fun setRingtone(activity: Activity?, path: String?, title: String?, artist: String?, callback: Callback?) {
        var cursor: Cursor? = null
        try {
            val getPath = VideoDownloader.ringPath(path)
            // If this returns null, the query and the insert are both skipped, and the failure
            // toast is shown.
            val ringtoneUri: Uri? = MediaStore.Audio.Media.getContentUriForPath(getPath)
            if (ringtoneUri != null) {
                // activity!! throws on a null activity, and the catch handles it.
                cursor = activity!!.getContentResolver()
                    .query(ringtoneUri, arrayOf("_id"), "_data=? ", arrayOf(getPath), null)
            }
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used, and its _id is read as an int and turned
                // into a string.
                val id : String = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)).toString()

                // Appending the id gives the URI of that single row; for example, an id of 42 adds
                // /42 to the table URI.
                val uri = Uri.withAppendedPath(ringtoneUri, "$id")

                LogUtils.debug("ring uri 111$uri")

                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Writing the system default needs the WRITE_SETTINGS permission; if it is
                    // refused, the call throws and the catch handles it.
                    RingtoneManager.setActualDefaultRingtoneUri(activity,
                        RingtoneManager.TYPE_RINGTONE, uri)
                    callback?.onSuccess()
                }

            } else {
                val values: ContentValues = ContentValues()
                // The row is keyed by its file path in DATA, so a later call with the same path
                // finds it in the query above.
                values.put(MediaStore.MediaColumns.DATA, getPath)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // The new row is flagged as a ringtone and as music, but not as a notification or
                // alarm sound.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)

                // Only a present activity with no resolver is stopped here; a null activity
                // reaches the !! below and its exception ends in the catch.
                if (activity != null && activity.getContentResolver() == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }

                // The insert runs only when a table URI was found; otherwise uriNew is null.
                val uriNew = ringtoneUri?.let {
                    activity!!.getContentResolver().insert(it, values)
                }

                LogUtils.debug("ring uri 222$uriNew")

                if (uriNew == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity,
                        RingtoneManager.TYPE_RINGTONE, uriNew)
                    callback?.onSuccess()
                }
            }

            // The cursor is closed here on the normal path, and in the catch if anything above
            // throws.
            if (cursor != null) {
                cursor.close()
            }

        } catch (e: Exception) {
            cursor?.close()
            // The toast needs a context, so nothing is shown when activity is null.
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        }
    }
}
