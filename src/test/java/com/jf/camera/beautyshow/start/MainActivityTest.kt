/*
 * Checks MainActivity's bottom tabs and back handling. Tab pages are fragments in
 * frame_main_content. Tests click tab views, idle the main looper so fragment transactions run,
 * and compare, by identity, which fragments exist and which are not hidden. Together these show
 * that each tab fragment is added once and afterwards only shown or hidden. The recreate test
 * checks that after restoration exactly one fragment sits in the container, and it is the camera
 * tab.
 */
package com.jf.camera.beautyshow.start

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.callshow.NewHomeFragment
import com.jf.camera.beautyshow.ui.camera.MHHomeCameraFragment
import com.jf.camera.beautyshow.ui.wallp.WallpaperFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets a fresh
     * activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only fragments in the main container count, so fragments elsewhere are ignored.
     */
    private fun tabs() = main.supportFragmentManager.fragments.filter { it.id == R.id.frame_main_content }

    private fun shown() = tabs().filter { !it.isHidden }

    @Test
    fun tabsCreateEachFragmentOnceThenShowIt() {
        val camera = shown().single()
        assertTrue(camera is MHHomeCameraFragment)
        tap(R.id.ll_two)
        val home = shown().single()
        assertTrue(home is NewHomeFragment)
        tap(R.id.ll_three)
        assertTrue(shown().single() is WallpaperFragment)
        tap(R.id.ll_one)
        assertSame(camera, shown().single())
        tap(R.id.ll_two)
        assertSame(home, shown().single())
        // Five taps leaving three fragments shows that returning to a tab reuses its fragment.
        assertEquals(3, tabs().size)
        assertTrue(main.findViewById<View>(R.id.ll_two).isSelected)
        assertFalse(main.findViewById<View>(R.id.ll_one).isSelected)
    }

    @Test
    fun recreationKeepsOneTabInTheContainer() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() rebuilds the activity from saved state; the restored activity is back on the
        // camera tab even though the second tab was chosen.
        val again = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.fragments.single { it.id == R.id.frame_main_content } is MHHomeCameraFragment)
    }

    @Test
    fun twoBackPressesWithin2sFinish() {
        // The first press only toasts and the second finishes; both presses happen without
        // advancing the clock, so they fall inside the 2 s window.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
