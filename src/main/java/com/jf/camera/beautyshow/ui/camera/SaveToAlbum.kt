/*
 * Restores the camera, shows a saved-to-album toast, waits 500 ms, then finishes the save.
 */
package com.jf.camera.beautyshow.ui.camera

import kotlinx.coroutines.delay

import app.location.client.config.util.ToastUtil

suspend fun saveToAlbum(fragment: MHHomeCameraFragment) {
    fragment.restoreCamera()
    ToastUtil.show("已保存到相册")
    delay(500)
    fragment.finishSave()
}
