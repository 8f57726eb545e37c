/*
 * Performs one launch under Robolectric. It resolves the launcher intent, builds that activity,
 * and clicks the agree view of any dialog still showing. It then advances the main looper five
 * simulated seconds and builds whichever activity the first one started, reporting it with its
 * visible fragment.
 */
package com.jf.camera.beautyshow

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start command (`bash build.sh start`): launches the app as the launcher does and prints each screen shown.
 * Not a test of its own: surefire's default pattern leaves it out of `bash build.sh test`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<SSXFastMyApplication>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get()
        println("Screen shown: ${activity.javaClass.simpleName}")
        // Only a dialog that is still showing is clicked, because the latest dialog may already
        // have been dismissed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog shown: ${dialog.javaClass.simpleName}; agreeing as a first-time user")
            dialog.findViewById<android.view.View>(R.id.tv_privacy_agree).performClick()
        }
        // The five simulated seconds let delayed main-thread work run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Reading nextStartedActivity consumes the intent; null means the first screen started
        // nothing in that time.
        val next: Intent? = shadowOf(activity).nextStartedActivity
        if (next != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get()
            // Names the first visible fragment only when the screen is a FragmentActivity;
            // otherwise the line prints without a tab.
            val tab = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.firstOrNull { it.isVisible }?.javaClass?.simpleName
            println("Screen shown after 5 s: ${activity.javaClass.simpleName}" + (tab?.let { " (tab $it)" } ?: ""))
        } else {
            println("Screen still shown after 5 s: ${activity.javaClass.simpleName}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<Activity>
}
