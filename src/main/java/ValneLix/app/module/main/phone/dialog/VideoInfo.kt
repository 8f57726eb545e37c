/*
 * Holds a video's id, duration and content Uri, with a toString that lists all three.
 */
package ValneLix.app.module.main.phone.dialog

import android.net.Uri

class VideoInfo {
    var id: Long = 0
    var duration: Int = 0
    var contentUri: Uri? = null

    override fun toString(): String {
        return "VideoInfo(id=$id, duration=$duration, contentUri=$contentUri)"
    }
}
