/*
 * Shows an introduction screen for one of nine photo features, picked by the integer "type" intent
 * extra, filling in a title, a message and a Lottie animation from that feature's assets folder.
 * initData reads the extra into displayType, fills the views and binds the back and use buttons.
 * The use button passes through ActionHelper.runKeyedAction and then runAction before it launches
 * MHSelectPictureBaseVMActivity with the same type and closes this screen. initView shows a banner
 * ad, and the lifecycle overrides pause, replay and cancel the animation.
 */
package com.jf.camera.beautyshow.ui.huoshan.page

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import app.location.client.config.helper.ActionHelper
import app.core.PhoneCallManager.PhoneCallManager.app.AdUtils
import app.location.client.config.core.CacheStore
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import com.airbnb.lottie.LottieAnimationView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.huoshan.camera.MHSelectPictureBaseVMActivity
import java.io.File

class MHFunctionalDisplayActivity: BaseMHActivity() {

  /**
   * Every view id looked up in this class must exist in this layout, because the results of
   * findViewById are used without null checks.
   */
  override fun getLayoutId(): Int {
      return R.layout.mh_view_functional_display
  }

  override fun initData(savedInstanceState: Bundle?) {
      // The "isFirst" flag is set to true each time this screen initialises, whatever the feature
      // type.
      CacheStore.put("isFirst", true)
      StatusBarHelper.setup(this, findViewById(R.id.ll_functional_display_all))
      // The button bindings sit inside this block as well, so neither button gets a listener when
      // the activity has no intent.
      intent?.also {
          // A missing extra falls back to 1, so starting the screen without "type" shows the first
          // feature. Any value outside 1 to 9 matches no branch below: the title, message and
          // animation keep their layout values, but the value is still stored and later forwarded
          // to the picker.
          displayType = it.getIntExtra("type", 1)
          when(displayType){
              1 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                  findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                  // In each branch the images folder is set before setAnimation, so the
                  // composition loaded from "<folder>/data.json" finds its images under
                  // "<folder>/images". For example, type 1 loads display_mhl/data.json with its
                  // images taken from display_mhl/images.
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_mhl${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              2 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                  findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_lzp${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              3 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                  findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_znbm${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              4 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                  findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_nlbh${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              5 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                  findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_hzp${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              6 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                  findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxkt${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              7 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                  findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxrh${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              8 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                  findViewById<TextView>(R.id.functional_display_message).text = "百变造型，超多发型随心换！"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_bbfx${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
              9 -> {
                  findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                  findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk${File.separator}images"
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk${File.separator}data.json")
                  findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
              }
          }
          // Back only closes this screen and starts nothing.
          ViewClickBinder.bind(findViewById(R.id.functional_display_back)){
              finish()
          }
          // The picture picker only opens from inside the runKeyedAction callback, keyed by
          // "isFirstStorage". Calling startSelectPicture directly would skip that step.
          ViewClickBinder.bind(findViewById(R.id.tv_functional_display_immediate_use)){
              ActionHelper.runKeyedAction(this,"isFirstStorage"){
                  startSelectPicture()
              }
          }
      }
  }

    /**
     * Holds the feature type between initData and the button tap. It starts at 1 when the activity
     * is constructed and is overwritten from the intent, so startSelectPicture always forwards the
     * value the screen was opened with.
     */
    private var displayType = 1

    /**
     * The launch and the finish run only inside the ActionHelper.runAction callback, so nothing
     * happens if that callback never fires. The picker receives the same "type" and
     * isCameraToGallery set to false. Finishing afterwards removes this screen from the back
     * stack, so pressing back in the picker does not return here.
     */
    private fun startSelectPicture(){
        ActionHelper.runAction(this) {
            startActivity(Intent(this, MHSelectPictureBaseVMActivity::class.java).apply {
                putExtra("type",displayType)
                putExtra("isCameraToGallery",false)
            })
            finish()
        }
    }

    /**
     * Loads a banner ad into the fl_a_native container. The ad is independent of the feature type.
     */
    override fun initView() {
        val adContainer = findViewById<FrameLayout>(R.id.fl_a_native)
        AdUtils.showBannerAd(this, adContainer)
    }

    /**
     * Stops the animation for good when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    /**
     * Pausing keeps the current frame, so the animation does not run while the screen is partly or
     * fully hidden.
     */
    override fun onPause() {
        super.onPause()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    /**
     * onRestart runs only after the activity was stopped. If it was paused but never stopped, this
     * method is not called and the animation stays paused when the screen comes back to the front.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
