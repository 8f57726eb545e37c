package com.jf.camera.beautyshow.ui.wallp

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.core.module.module.main.bean.TopItem
import com.jf.camera.beautyshow.R

/**
 * Each row shows the title of one TopItem, and its colour marks which entry is currently selected.
 */
class VTopAdapter : BaseQuickAdapter<TopItem, BaseViewHolder>(R.layout.item_video_top) {

    // The selected entry uses the theme colour, all others are grey.
    override fun convert(holder: BaseViewHolder, item: TopItem) {
        // checked is a nullable flag, and the !! makes a null value throw here instead
        // of being treated as unselected.
        if (item.checked!!) {
            holder.setText(R.id.tvText, item.title)
            holder.setTextColor(R.id.tvText, ContextCompat.getColor(context, R.color.theme_yellow))
        } else {
            holder.setText(R.id.tvText, item.title)
            holder.setTextColor(R.id.tvText, Color.parseColor("#999999"))
        }
    }
}
