package com.jf.camera.beautyshow.ui.huoshan.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R

/**
 * Picker grid: the camera cell (type 4) and picture cells (type 1). The list passed in is the
 * adapter's own data, so the activity refills it and only notifies.
 */
class MHChoosePicAdapter(
    private val activity: MHSelectPictureBaseVMActivity,
    data: ArrayList<MHChoosePicBean>,
    pickType: Int
) : BaseMultiItemQuickAdapter<MHChoosePicBean, BaseViewHolder>(data) {

    // Positions whose check mark is on
    private val selected = mutableSetOf<Int>()

    init {
        addItemType(4, R.layout.mh_item_choose_camera)
        addItemType(1, R.layout.mh_item_choose_picture)
        addChildClickViewIds(R.id.fl_mh_camera_root, R.id.btn_check)
    }

    fun clearSelection() {
        selected.clear()
    }

    fun setItemSelected(position: Int, isSelected: Boolean) {
        if (isSelected) selected.add(position) else selected.remove(position)
    }

    // The shot taken for the two-photo type 7 carries the same mark
    fun setCameraSelected(position: Int, isSelected: Boolean) {
        setItemSelected(position, isSelected)
    }

    override fun convert(holder: BaseViewHolder, item: MHChoosePicBean) {
        if (item.itemType == 1) {
            Glide.with(activity).load(item.url).centerCrop().into(holder.getView<ImageView>(R.id.iv_picture))
            holder.getView<ImageView>(R.id.btn_check).isSelected = selected.contains(holder.layoutPosition)
        }
    }
}
