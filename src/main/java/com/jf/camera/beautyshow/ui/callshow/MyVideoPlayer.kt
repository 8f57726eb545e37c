/*
 * Keeps one volume level in the companion object for all instances and pushes it to whichever
 * player Jzvd.CURRENT_JZVD points at.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * List player whose volume is one level shared by every player: 0 mute, 1 full.
 */
class MyVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Reapplies the shared level once playback is prepared, so a level set while no player was
     * current still takes effect.
     */
    override fun onPrepared() {
        super.onPrepared()
        applyVolume()
    }

    companion object {
        private var volumeLevel = 1

        fun setVolume(level: Int) {
            volumeLevel = level
            applyVolume()
        }

        private fun applyVolume() {
            val level = volumeLevel.toFloat()
            Jzvd.CURRENT_JZVD?.mediaInterface?.setVolume(level, level)
        }
    }
}
