/*
 * List adapter that writes each string item into the tvDesc text of an item_cs_sms row.
 */
package com.jf.camera.beautyshow.ui.callshow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R

class CSSmsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cs_sms) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvDesc, item)
    }
}
