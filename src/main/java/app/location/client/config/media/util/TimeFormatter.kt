/*
 * Formats seconds as minutes:seconds with each part padded to two digits; 125 gives 02:05, and
 * 3725 gives 62:05 because minutes are not capped.
 */
package app.location.client.config.media.util

object TimeFormatter {
    fun formatTime(seconds: Int): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val minutesStr = if (minutes < 10) "0$minutes" else "$minutes"
        val secondsStr = if (remainingSeconds < 10) "0$remainingSeconds" else "$remainingSeconds"
        return "$minutesStr:$secondsStr"
    }
}
