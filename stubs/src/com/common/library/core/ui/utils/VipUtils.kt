// Stand-in for the membership (VIP) SDK, which is outside the project: the user is unpaid unless a test sets it.
package com.common.library.core.ui.utils

import android.app.Activity
import android.content.Context

object VipUtils {
    private var paid = false

    fun isVip(context: Context): Boolean = paid

    fun check(activity: Activity, block: () -> Unit) {
        if (paid) block()
    }

    fun checkSave(activity: Activity, block: () -> Unit) {
        if (paid) block()
    }

    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }
}
