/*
 * One shared registry of activities, kept in the order they were added. getActivity returns the
 * most recently added live one of the given class. finishActivity drops an activity from the list
 * and finishes it.
 */
package com.androidx.utilcode

import android.app.Activity

/**
 * 记录已打开的 Activity，可按类查找或关闭
 */
class CoreAppActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * The class must match exactly, so a subclass instance is not returned for its parent class.
     */
    fun getActivity(cls: Class<*>): Activity? =
        activities.lastOrNull { it.javaClass == cls && !it.isFinishing && !it.isDestroyed }

    companion object {
        private val instance = CoreAppActivityUtil()

        @JvmStatic
        fun getInstance(): CoreAppActivityUtil = instance
    }
}
