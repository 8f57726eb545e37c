/*
 * Binds local videos into item_cs_video rows. It shows a MediaStore mini thumbnail with rounded
 * corners, the duration as minutes and seconds, and a badge on the video whose content URI matches
 * the "CallPhoneVideo" value. For non-VIP users, that value is reset on each bind before the
 * check.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.location.client.config.core.CacheStore
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ValneLix.app.module.main.phone.dialog.VideoInfo
import com.common.library.core.ui.utils.VipUtils
import com.jf.camera.beautyshow.R

class CSVideoLocalListAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_cs_video) {
    override fun convert(holder: BaseViewHolder, item: VideoInfo) {
        if (item.contentUri != null) {
            // The thumbnail is looked up by the item's id, and only when it has a content URI;
            // when no bitmap is returned, the image view is left unchanged.
            val thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, item.id,
                MediaStore.Video.Thumbnails.MINI_KIND, null)
            if (thumbnail != null) {
                Glide.with(context).load(thumbnail).transform(
                    RoundedCorners(12)
                ).into(holder.getView<ImageView>(R.id.ivVideo))
            }
        }
        // Minutes and seconds of the duration, so 75000 ms shows "01:15".
        val seconds: Int = ((item.duration / 1000) % 60)
        // Minutes are not wrapped at 60: 3700000 ms gives 61 minutes and 40 seconds, shown as
        // "61:40".
        val minutes: String = (item.duration / 60000).toString().padStart(2, '0')
        // Seconds are zero-padded by hand, so 65000 ms gives 5 seconds and "01:05".
        if (seconds < 10) {
            holder.setText(R.id.tvDesc, minutes + ":0" + seconds)
        } else {
            holder.setText(R.id.tvDesc, minutes + ":" + seconds)
        }
        if(!VipUtils.isVip(context)){
            CacheStore.put("CallPhoneVideo","")
        }
        if(item.contentUri.toString() == CacheStore.get("CallPhoneVideo")){
            holder.setVisible(R.id.llVideoVip,true)
        }else{
            holder.setVisible(R.id.llVideoVip,false)
        }
    }
}
