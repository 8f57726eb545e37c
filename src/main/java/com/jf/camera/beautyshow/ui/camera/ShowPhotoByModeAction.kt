/*
 * Sends the fragment's imageUri to MHHomeCameraFragment.showPhoto, with the target view chosen by
 * the integer photoUri. Mode 0 uses home_camera_preview in the fragment's own view. Modes 1 to 6
 * look up a LinearLayout inside previewRoot. Any other value does nothing.
 */
package com.jf.camera.beautyshow.ui.camera

import android.view.View
import android.widget.LinearLayout
import com.jf.camera.beautyshow.R

class ShowPhotoByModeAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        // For example, photoUri 3 routes the image to home_camera_preview_6_1, and 5 to
        // home_camera_preview_hor_3_1.
        when (fragment.photoUri) {
            // If view is null or the id is absent, the safe call yields null and the non-null cast
            // throws rather than skipping.
            0 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.view?.findViewById<View>(R.id.home_camera_preview) as View
            )

            // Modes 1 to 6 search previewRoot, so it must already hold the matching layout, or the
            // cast throws.
            1 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_9_1) as LinearLayout
            )

            2 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_11_1) as LinearLayout
            )

            3 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_6_1) as LinearLayout
            )

            4 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_3_1) as LinearLayout
            )

            5 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_hor_3_1) as LinearLayout
            )

            6 -> MHHomeCameraFragment.showPhoto(
                fragment, fragment.imageUri,
                fragment.previewRoot?.findViewById<LinearLayout>(R.id.home_camera_preview_hor_6_1) as LinearLayout
            )

            else -> {}
        }

    }
}
