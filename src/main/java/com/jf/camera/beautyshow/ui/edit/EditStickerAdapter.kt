package com.jf.camera.beautyshow.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Each item is a drawable resource id shown as-is in the item image.
 */
class EditStickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(2131427438) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(2131231059, item)
    }
}
