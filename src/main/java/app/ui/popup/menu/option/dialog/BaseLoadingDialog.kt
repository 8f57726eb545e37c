/*
 * Abstract Dialog base, built with a null context, whose subclasses must supply dismiss.
 */
package app.ui.popup.menu.option.dialog

import android.app.Dialog

abstract class BaseLoadingDialog protected constructor() : Dialog(null) {

    abstract override fun dismiss()
}
