package com.jf.camera.beautyshow.ui.huoshan.camera

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One cell of the picker grid: itemType 4 is the camera entry (no url), 1 a gallery picture.
 */
class MHChoosePicBean(val url: String, override val itemType: Int) : MultiItemEntity {
    constructor(type: Int) : this("", type)
}
