/*
 * Shows each item's image string in the item_wallpaper cell's iv_bg view, loaded by Glide as a
 * cropped, round-cornered picture.
 */
package com.jf.camera.beautyshow.ui.wallp

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jf.camera.beautyshow.R

class WallpaperAdapter : BaseQuickAdapter<String, BaseViewHolder>
        (R.layout.item_wallpaper) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Empty strings start no load.
        if (!TextUtils.isEmpty(item)) {
            Glide.with(context).load(item).apply {
                // Order matters: the corners (radius 5 pixels) are cut after cropping, so they sit
                // on the visible edges.
                transform(CenterCrop(), RoundedCorners(5))
                into(holder.getView<ImageView>(R.id.iv_bg))
            }
        }
    }
}
