package com.jf.camera.beautyshow.ui.camera

import android.content.Intent
import com.jf.camera.beautyshow.ui.huoshan.camera.MHSelectPictureBaseVMActivity
/**
 * Starts MHSelectPictureBaseVMActivity; requireActivity throws if the fragment is not attached.
 */
class OpenChoosePictureAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), MHSelectPictureBaseVMActivity::class.java))
    }
}
