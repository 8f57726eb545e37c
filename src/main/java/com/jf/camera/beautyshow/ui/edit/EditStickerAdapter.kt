/*
 * Binds a list of drawable resource ids to the sticker item layout, one image per row.
 */
package com.jf.camera.beautyshow.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R

class EditStickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.mh_item_edit_sticker) {

    /**
     * item is used directly as the drawable resource id for the row's image.
     */
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_edit_sticker, item)
    }
}
