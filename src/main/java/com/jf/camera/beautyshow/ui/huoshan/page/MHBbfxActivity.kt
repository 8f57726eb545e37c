package com.jf.camera.beautyshow.ui.huoshan.page

/**
 * 百变发型 (type 8): the same one-picture effect page with its key.
 */
class MHBbfxActivity : MHLzpxfActivity()
