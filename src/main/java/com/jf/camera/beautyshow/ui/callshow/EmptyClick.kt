/*
 * A result dialog callback whose action does nothing when invoked.
 */
package com.jf.camera.beautyshow.ui.callshow

import ValneLix.app.module.main.phone.dialog.ResultDialog
class EmptyClick : ResultDialog.Callback {
    override fun onAction() {}
}
