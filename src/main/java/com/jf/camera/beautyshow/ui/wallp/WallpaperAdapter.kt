package com.jf.camera.beautyshow.ui.wallp

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.lib.core.ImageLoader
import app.common.core.core.lib.util.RoundedCornersTransform
import com.jf.camera.beautyshow.R

class WallpaperAdapter : BaseQuickAdapter<String, BaseViewHolder>
        (R.layout.item_wallpaper) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // An empty or null URL skips loading, so a recycled row keeps the image it last showed.
        if (!TextUtils.isEmpty(item)) {
            ImageLoader.instance().load(item).apply {
                centerCrop()
                // Center crop fills the view first, and then a corner radius of 5 rounds the
                // cropped result.
                transform(RoundedCornersTransform(5))
                into(holder.getView<ImageView>(R.id.iv_bg))
            }
        }
    }
}
