package com.jf.camera.beautyshow.ui.callshow

import ValneLix.app.module.main.phone.dialog.ViewClickBinder as ActionBinder

/**
 * Callback that does nothing on action.
 */
class EmptyClick : ActionBinder.Callback {
    override fun onAction() {}
}
