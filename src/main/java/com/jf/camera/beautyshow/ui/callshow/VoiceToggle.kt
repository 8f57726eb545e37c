/*
 * Flips the mute setting each time it is invoked. The stored isNoVoice flag picks a branch, which
 * sets the player volume, swaps the voice icon and saves the opposite flag.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.widget.ImageView
import app.location.client.config.core.CacheStore
import com.jf.camera.beautyshow.R

class VoiceToggle(private val activity: VideoListActivity) : () -> Unit {

    override fun invoke() {
        try {
            // While isNoVoice is true, invoking unmutes to volume 1; otherwise it mutes to volume
            // 0.
            if (CacheStore.getBoolean("isNoVoice")) {
                MyVideoPlayer.setVolume(1)
                activity.findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.ic_voices_open)
                CacheStore.put("isNoVoice", false)
            } else {
                MyVideoPlayer.setVolume(0)
                activity.findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.ic_voices_close)
                CacheStore.put("isNoVoice", true)
            }
        } catch (e: Exception) {
        }
    }
}
