package com.jf.camera.beautyshow.ui.huoshan.page

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

/**
 * Finish page after an AI effect or edit was saved: shows the saved picture.
 */
class MHCameraFinishActivity : BaseMHActivity() {

    var imageUri: String? = null
        private set

    override fun getLayoutId(): Int = R.layout.mh_activity_camera_finish

    override fun initData(savedInstanceState: Bundle?) {
        imageUri = intent.getStringExtra("imageUri")
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_done).setOnClickListener { finish() }
    }
}
