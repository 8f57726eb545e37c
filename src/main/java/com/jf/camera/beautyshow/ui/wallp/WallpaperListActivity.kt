package com.jf.camera.beautyshow.ui.wallp

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.util.ToastUtil
import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

/**
 * 壁纸页：显示点中的壁纸，按钮把它设为手机壁纸
 */
class WallpaperListActivity : BaseMHActivity() {
    private var url: String? = null

    companion object {
        fun start2(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, WallpaperListActivity::class.java).putExtra("url", url))
        }
    }

    override fun getLayoutId(): Int = R.layout.mh_activity_wallpaper

    override fun initData(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
    }

    override fun initView() {
        ViewClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_wallpaper))
        ViewClickBinder.bind(findViewById<View>(R.id.tv_set_wallpaper)) { setWallpaper() }
    }

    /**
     * 在工作线程下载图片并设为壁纸
     */
    private fun setWallpaper() {
        val context = applicationContext
        Thread {
            val success = try {
                val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
                WallpaperManager.getInstance(context).setBitmap(bitmap)
                true
            } catch (e: Exception) {
                false
            }
            ToastUtil.show(if (success) "设置成功" else "设置失败")
        }.start()
    }
}
