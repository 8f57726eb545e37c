package com.jf.camera.beautyshow.ui.camera

import android.content.Intent
import com.jf.camera.beautyshow.ui.huoshan.camera.MHSelectPictureBaseVMActivity as MHChoosePictureActivity

/**
 * Starts MHChoosePictureActivity; requireActivity throws if the fragment is not attached.
 */
class OpenChoosePictureAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), MHChoosePictureActivity::class.java))
    }
}
