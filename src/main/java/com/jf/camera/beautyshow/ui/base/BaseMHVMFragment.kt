/*
 * Adds a view model to BaseMHFragment, created in each lazyLoad before observers and the page
 * hooks run.
 */
package com.jf.camera.beautyshow.ui.base

import android.view.View
import com.jf.camera.beautyshow.model.base.MHBaseViewModel

@Suppress("DEPRECATION")
abstract class BaseMHVMFragment<VM : MHBaseViewModel> : BaseMHFragment() {
    private val boundViews = mutableMapOf<Int, View>()

    lateinit var mViewModel: VM

    abstract fun createViewModel(): VM
    abstract fun initObserver()

    override fun lazyLoad() {
        // A new view model is created on every lazy load, so each recreated view gets a fresh one.
        mViewModel = createViewModel()
        initObserver()
        super.lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // super.onDestroyView also calls this override through BaseMHFragment.
        clearViewCache()
    }

    override fun clearViewCache() {
        boundViews.clear()
    }
}
