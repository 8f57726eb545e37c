/*
 * Binds remote call-show videos into item_cs_video rows: a rounded preview image, the name, and a
 * badge on the video stored under "CallPhoneVideo". For non-VIP users, that stored value is reset
 * on every bind before the comparison.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.location.client.config.core.CacheStore
import app.media.storage.storage.download.VideoDownloader
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.library.core.ui.utils.VipUtils
import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean

class CSVideoListAdapter : BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_cs_video) {
    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        val ivVideo = holder.getView<ImageView>(R.id.ivVideo)
        // With no preview URL, no image request is made and the view keeps what it had.
        if (!TextUtils.isEmpty(item.pvurl)) {
            val request = Glide.with(context).load(item.pvurl)
            request.transform(RoundedCorners(12))
            request.into(ivVideo)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tvDesc, item.nm)
        }
        if(!VipUtils.isVip(context)){
            CacheStore.put("CallPhoneVideo","")
        }
        // The item's download path is compared with the stored value; both branches set the badge,
        // so a recycled row never keeps a stale one.
        if(VideoDownloader.videoPath(item.url) == CacheStore.get("CallPhoneVideo")){
            holder.setVisible(R.id.llVideoVip,true)
        }else{
            holder.setVisible(R.id.llVideoVip,false)
        }
    }
}
