/*
 * Binds video category tabs: the selected tab gets a black title and repeats its name in
 * tvDescSelected, while the other tabs get a grey title and an empty tvDescSelected.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.bean.VideoSubBean

class CSVideoSubAdapter : BaseQuickAdapter<VideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(R.layout.item_cs_video_sub) {
    override fun convert(holder: BaseViewHolder, item: VideoSubBean.DataDTO.ColsDTO) {
        // Items with an empty name are not bound, so the row keeps its earlier text and colour.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tvTitle, item.name)
            // Both branches set the colour and the text, so recycled rows take on the current
            // selection state.
            if(item.isSelected){
                holder.setTextColor(R.id.tvTitle,context.resources.getColor(R.color.black00))
                holder.setText(R.id.tvDescSelected,item.name)
            }else{
                holder.setTextColor(R.id.tvTitle,context.resources.getColor(R.color.grey82))
                holder.setText(R.id.tvDescSelected,"")
            }
        }
    }
}
