package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.ui.widget.ActionBinder

/**
 * Callback that does nothing on action.
 */
class EmptyClick : ActionBinder.Callback {
    override fun onAction() {}
}
