/*
 * Application entry point. It sets the static instance, reads the API base URL from manifest
 * meta-data, and starts Koin with the view-model modules plus one extra module. It initializes the
 * statistics SDK only when consent is already stored.
 */
package com.jf.camera.beautyshow.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.core.common.common.di.MainViewModelInitializer
import app.core.common.di.definitions.SingleQueryLambdaAlt
import app.network.api.internal.error.ApiSettings
import base.common.core.support.util.ChannelUtils
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import shared.module.core.base.manager.PhoneCallManager
import app.main.shared.core.di.ViewModelModules
open class SSXFastMyApplication : Application() {

    companion object {
        lateinit var instance: SSXFastMyApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, because CacheStore, ToastUtil and other helpers reach the application through
        // this field.
        instance = this
        // 接口地址来自清单 meta-data
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        // A missing meta-data bundle or key leaves the base URL as an empty string.
        ApiSettings.baseUrl = metaData?.getString("api_base_url") ?: ""
        startKoin {
            androidContext(this@SSXFastMyApplication)
            modules(ViewModelModules.getModules() + module {
                single(definition = SingleQueryLambdaAlt)
                viewModel(definition = MainViewModelInitializer)
            })
        }
        // 已同意隐私政策时直接初始化第三方 SDK
        if (PhoneCallManager.isAccepted()) {
            // Without stored consent, initSdk has to be called later, once the user agrees.
            initSdk()
        }
    }

    fun getContext(): Context = applicationContext

    /**
     * 用户同意隐私政策后初始化统计 SDK
     */
    fun initSdk() {
        UMConfigure.init(this, null, ChannelUtils.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
