/*
 * Shows a splash screen that stores the app's agreement addresses in CacheStore, asks for privacy
 * consent if it has not been given, and then opens MainActivity. initData first calls
 * checkAgreements. It then either calls jumpAfterDelay right away or shows a PrivacyDialog whose
 * agree callback saves consent and runs initSdk before jumping. jumpAfterDelay asks KeyInfro for
 * account values and posts jumpToMainRunnable on handler. onDestroy clears both handlers, and the
 * back key is blocked for the whole splash.
 */
package com.jf.camera.beautyshow.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.location.client.config.api.ApiClient
import app.ui.popup.menu.option.dialog.BaseLoadingDialog
import shared.module.core.base.manager.PhoneCallManager
import app.location.client.config.core.CacheStore
import base.common.core.support.util.ChannelUtils
import shared.module.core.base.widget.privacy.PrivacyDialog

class SplashActivityZs : BaseMHActivity() {

    val handler = Handler()
    var loadingDialog: BaseLoadingDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Clears any activities above an existing MainActivity in the task, then finishes the splash
     * so that pressing back from MainActivity does not return here.
     */
    private val jumpToMainRunnable: Runnable = Runnable {
        // 跳转到主界面
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including a jumpToMainRunnable
        // still waiting on handler, so the app cannot jump after this screen is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 启动页屏蔽返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * The 5000 ms delay starts when this method is called, so the jump does not wait for the
     * account callbacks to write their values.
     */
    fun jumpAfterDelay() {
        loadAccount()
        loadingDialog?.let { it.dismiss() }

        // 延时 5 秒进入主界面
        handler.postDelayed(jumpToMainRunnable, 5000L)
    }

    fun loadAccount() {
        // The callbacks store their values in CacheStore under "ak", "sk" and "callshow_key"; no
        // code in this class reads them back.
        KeyInfro.getAcccount("mtxx", false, "examplecorp", object : AccountCallBack() {
            override fun zijieInfro(ak: String, sk: String) {
                //字节
                CacheStore.put("ak", ak)
                CacheStore.put(
                    "sk",
                    sk
                )
            }

            override fun jishuInfro(value: String) {
                //技术
                CacheStore.put("callshow_key", value)
            }
        })
    }


    fun checkAgreements() {
        // 百度渠道使用固定的协议地址，其余渠道从接口获取
        if (ChannelUtils.getChannelName(this).equals("baidu")) {
            CacheStore.put("privacy_agreement", "https://h5.examplecorp.example/protocol-config/mtxx/c55473abc84441d294f91cf4663f2e3f.html")
            CacheStore.put("user_agreement", "https://h5.examplecorp.example/protocol-config/mtxx/20d85ec184594238a28637771af7d309.html")
            CacheStore.put("sdk_list_agreement", "https://h5.examplecorp.example/protocol-config/mtxx/422d7ea39afe448898c771c2d5652ef5.html")
            CacheStore.put("detailed_list_agreement", "https://h5.examplecorp.example/protocol-config/mtxx/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // This scope is not tied to the activity, so the request can finish after the jump. Any
        // exception is swallowed, and the four keys keep whatever values they had before.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = ApiClient(2).getService().getAgreementConfig()
                if (result.code == 200 && result.data != null) {
                    // 按协议类型保存对应的协议地址
                    for (item in result.data) {
                        // Only types 1, 2, 7 and 8 are stored, and other types are ignored. A null
                        // item gives null here and is skipped. If several items share a type, the
                        // last one's URL wins.
                        if (item?.protocolType == 1) {
                            CacheStore.put("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 2) {
                            CacheStore.put("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 7) {
                            CacheStore.put("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 8) {
                            CacheStore.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        // The agreement lookup runs before the consent check, so it is already in progress while
        // the privacy dialog is on screen.
        checkAgreements()
        if (PhoneCallManager.isAccepted()) {
            jumpAfterDelay()
        } else {
            PrivacyDialog.showPrivacyDialog(this, object : PrivacyDialog.Callback {
                override fun onRefuse() {
                    // 用户不同意，关闭页面
                    finish()
                }

                override fun onAgree() {
                    // Consent is saved before the jump, so on the next launch isAccepted returns
                    // true and the dialog is skipped.
                    PhoneCallManager.setAccepted(true)
                    SSXFastMyApplication.instance.initSdk()
                    // 用户同意，初始化 SDK 后延时跳转到 MainActivity
                    jumpAfterDelay()
                }
            })
        }
    }

}
