/*
 * Adds a view model to BaseMHActivity: initPage creates mViewModel and registers observers before
 * initData and initView run.
 */
package com.jf.camera.beautyshow.ui.base

import android.os.Bundle
import android.view.View
import com.jf.camera.beautyshow.model.base.MHBaseViewModel

/**
 * Activity基类
 */
abstract class BaseMHVMActivity<VM: MHBaseViewModel> : BaseMHActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    lateinit var mViewModel: VM

    override fun initPage(savedInstanceState: Bundle?) {
        // Reading mViewModel before this assignment throws, because it is lateinit.
        mViewModel = createViewModel()
        initObserver()
        super.initPage(savedInstanceState)
    }
    
    abstract fun initObserver()
    abstract fun createViewModel(): VM
}
