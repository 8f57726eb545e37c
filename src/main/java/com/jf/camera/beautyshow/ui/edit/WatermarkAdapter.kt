/*
 * Binds watermark items to the same row layout that EditWatermarkAdapter uses, but it only sets
 * the preview image. Each type from 1 to 15 maps to the drawable whose name ends in that number.
 * No name label is set, so tv_name keeps the text from the layout or from the holder's earlier
 * use.
 */
package com.jf.camera.beautyshow.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R
import app.core.module.module.main.app.WatermarkItem

class WatermarkAdapter : BaseQuickAdapter<WatermarkItem, BaseViewHolder>(R.layout.mh_item_watermark) {

    /**
     * Checks the type one branch after another, so for example type 9 falls through eight failed
     * comparisons before mh_watermark_9 is set. A type outside 1..15 matches no branch, and iv_pic
     * keeps its previous image.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkItem) {

        if (item.type == 1) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_1)

        } else if (item.type == 2) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_2)

        } else if (item.type == 3) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_3)

        } else if (item.type == 4) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_4)

        } else if (item.type == 5) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_5)

        } else if (item.type == 6) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_6)

        } else if (item.type == 7) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_7)

        } else if (item.type == 8) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_8)

        } else if (item.type == 9) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_9)

        } else if (item.type == 10) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_10)

        } else if (item.type == 11) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_11)

        } else if (item.type == 12) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_12)

        } else if (item.type == 13) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_13)

        } else if (item.type == 14) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_14)

        } else if (item.type == 15) {
            // Type 15 is the last case handled; a new watermark type needs both its own branch
            // here and a matching mipmap drawable.
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_watermark_15)

        }
    }
}
