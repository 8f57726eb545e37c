package com.jf.camera.beautyshow.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R
import app.core.module.module.main.app.WatermarkItem

class WatermarkAdapter : BaseQuickAdapter<WatermarkItem, BaseViewHolder>(2131427439) {

    /**
     * Types 1 to 15 each map to their own preview image. A type outside that range sets nothing,
     * so a reused holder keeps the previous item's image. This uses the same item layout as
     * EditWatermarkAdapter, but here the type numbers pick different images and no name is set.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkItem) {

        if (item.type == 1) {
            holder.setImageResource(R.id.iv_pic, 2131493157)

        } else if (item.type == 2) {
            holder.setImageResource(R.id.iv_pic, 2131493165)

        } else if (item.type == 3) {
            holder.setImageResource(R.id.iv_pic, 2131493167)

        } else if (item.type == 4) {
            holder.setImageResource(R.id.iv_pic, 2131493169)

        } else if (item.type == 5) {
            holder.setImageResource(R.id.iv_pic, 2131493170)

        } else if (item.type == 6) {
            holder.setImageResource(R.id.iv_pic, 2131493171)

        } else if (item.type == 7) {
            holder.setImageResource(R.id.iv_pic, 2131493172)

        } else if (item.type == 8) {
            holder.setImageResource(R.id.iv_pic, 2131493173)

        } else if (item.type == 9) {
            holder.setImageResource(R.id.iv_pic, 2131493174)

        } else if (item.type == 10) {
            holder.setImageResource(R.id.iv_pic, 2131493158)

        } else if (item.type == 11) {
            holder.setImageResource(R.id.iv_pic, 2131493159)

        } else if (item.type == 12) {
            holder.setImageResource(R.id.iv_pic, 2131493160)

        } else if (item.type == 13) {
            holder.setImageResource(R.id.iv_pic, 2131493161)

        } else if (item.type == 14) {
            holder.setImageResource(R.id.iv_pic, 2131493162)

        } else if (item.type == 15) {
            holder.setImageResource(R.id.iv_pic, 2131493163)

        }
    }
}
