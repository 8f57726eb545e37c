/*
 * Hosts three bottom tabs, each backed by a fragment in frame_main_content: a camera tab shown
 * first, a home tab and a wallpaper tab. initData drops fragments restored after recreation,
 * creates the camera fragment, shows it through initDefaultTab and wires the three tab layouts to
 * the show methods. Each show method hides every fragment created so far, resets all tab visuals
 * through resetTabs, then adds its fragment on first use or shows the existing one, all in one
 * transaction. The isSelected flags on the tab layouts record which tab is current. Leaving needs
 * a second back press within two seconds.
 */
package com.jf.camera.beautyshow.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.androidx.utilcode.CoreAppActivityUtil
import com.gyf.immersionbar.ImmersionBar
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.callshow.NewHomeFragment
import com.jf.camera.beautyshow.ui.camera.MHHomeCameraFragment
import com.jf.camera.beautyshow.ui.splash.SplashActivityZs
import com.jf.camera.beautyshow.ui.wallp.WallpaperFragment

class MainActivity : BaseMHActivity()  {
    /**
     * Tab fragments are created lazily on first selection and then kept; null means that tab has
     * not been added yet.
     */
    private var cameraFragment: MHHomeCameraFragment? = null
    private var homeFragment: NewHomeFragment? = null
    private var wallpaperFragment: WallpaperFragment? = null
    /**
     * Round-tripped through the saved state under last_position; restore reads 0 when the key is
     * absent.
     */
    private var lastPosition = 0
    /**
     * Zero at start, so the first back press always takes the toast branch.
     */
    private var lastBackPressTime = 0L
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes the splash screen once this activity exists; onNewIntent repeats this when the
        // activity receives a new intent.
        finishSplashActivity(intent)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finishSplashActivity(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onResume() {
        super.onResume()
        Log.v("showInterstitial", "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

    private fun showCameraTab(view: View) {
        // Already the current tab: return before any transaction is begun, so repeat taps neither
        // hide and re-show the fragment nor reset the tab visuals.
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragments(beginTransaction)
        resetTabs()

        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        // First selection adds the fragment to the container; later selections only unhide the
        // instance kept in the field.
        if (cameraFragment == null) {
            cameraFragment = MHHomeCameraFragment()
            beginTransaction.add(R.id.frame_main_content, cameraFragment!!)
        } else {
            beginTransaction.show(cameraFragment!!)
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_color_769fff))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.ic_tab_camera)
        // This flag is what the early return above checks on the next tap.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        beginTransaction.commit()

    }

    private fun showWallpaperTab(view: View) {
        // Same flow as showCameraTab, keyed on ll_three and the wallpaper fragment.
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragments(beginTransaction)
        resetTabs()
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        if (wallpaperFragment == null) {
            wallpaperFragment = WallpaperFragment()
            beginTransaction.add(R.id.frame_main_content, wallpaperFragment!!)
        } else {
            beginTransaction.show(wallpaperFragment!!)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_color_769fff))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.ic_tab_wallpaper)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        beginTransaction.commit()
    }

    private fun showHomeTab(view: View) {
        // Same flow as showCameraTab, keyed on ll_two and the home fragment.
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragments(beginTransaction)
        resetTabs()
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        if (homeFragment == null) {
            homeFragment = NewHomeFragment()
            beginTransaction.add(R.id.frame_main_content, homeFragment!!)
        } else {
            beginTransaction.show(homeFragment!!)
        }
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_color_769fff))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.ic_tab_home)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        beginTransaction.commit()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: with lastBackPressTime 10000, a press at 11500 gives 1500, not over 2000, so
        // the activity finishes; a press at 12500 would show the toast again and restart the
        // window.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        // Fragments never created are skipped; hidden ones stay in the fragment manager, keeping
        // their state for the next show.
        cameraFragment?.let { transaction.hide(it) }
        homeFragment?.let { transaction.hide(it) }
        wallpaperFragment?.let { transaction.hide(it) }
    }

    private fun initDefaultTab() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        // Requires cameraFragment to be set already, which initData does just before calling this;
        // it adds without hiding others or resetting tabs, so it only suits the first display.
        supportFragmentManager.beginTransaction().add(R.id.frame_main_content, cameraFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_color_6692ff))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.ic_tab_camera)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * 初始化选项卡状态
     */
    private fun resetTabs() {
        // Clearing every flag lets the show methods leave exactly one tab selected afterwards.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.black_66))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.black_66))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.black_66))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.ic_tab_camera_unselected)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.ic_tab_home_unselected)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.ic_tab_wallpaper_unselected)
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 默认加载的Fragment
        val loadDelegate: Long = System.currentTimeMillis()
        // After a recreation the fragment manager has restored the old tab fragments; they are
        // removed so the default tab below is the only one in the container.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.frame_main_content }.forEach { restored.remove(it) }
            // Committed before initDefaultTab's own transaction, so the removals are applied
            // before the camera fragment is added.
            restored.commit()
        }
        // Creates the camera fragment only if none is held, so the non-null assertion in
        // initDefaultTab holds.
        if (null == cameraFragment) cameraFragment = MHHomeCameraFragment()
        initDefaultTab()

        // 所有按钮的监听
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            showCameraTab(it)
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            showHomeTab(it)
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            showWallpaperTab(it)
        }
    }

    private fun finishSplashActivity(intent: Intent?) {
        val activity =
            CoreAppActivityUtil.getInstance().getActivity(SplashActivityZs::class.java)
        // Null when no splash activity is found; one already finishing is left alone so finish is
        // not requested twice.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
}
