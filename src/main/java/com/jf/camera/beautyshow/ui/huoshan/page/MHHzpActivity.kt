package com.jf.camera.beautyshow.ui.huoshan.page

/**
 * 活照片 (type 5) and 希区柯克 (type 9): the same one-picture effect page with their keys.
 */
class MHHzpActivity : MHLzpxfActivity()
