/*
 * Binds watermark items to the shared watermark row layout, setting a preview image and a name
 * label for types 4, 6 and 7 only.
 */
package com.jf.camera.beautyshow.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R
import app.core.module.module.main.app.WatermarkItem

class EditWatermarkAdapter : BaseQuickAdapter<WatermarkItem, BaseViewHolder>(R.layout.mh_item_watermark) {

    /**
     * Any type other than 4, 6 or 7 sets neither the image nor the text, so the holder shows
     * whatever it last displayed or the layout default.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkItem) {

        if (item.type == 4) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_edit_watermark_4)
            holder.setText(R.id.tv_name, "会议记录")

        } else if (item.type == 7) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_edit_watermark_7)
            holder.setText(R.id.tv_name, "专属日历")

        } else if (item.type == 6) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.mh_edit_watermark_6)
            holder.setText(R.id.tv_name, "时间水印")
        }
    }
}
