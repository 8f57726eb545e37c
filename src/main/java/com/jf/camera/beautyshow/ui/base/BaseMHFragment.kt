/*
 * Base fragment that inflates its layout and runs initView then initData once per view, on the
 * first onResume while it is not hidden. The hasLoaded flag is reset when the view is destroyed,
 * so a recreated view loads again.
 */
package com.jf.camera.beautyshow.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

@Suppress("DEPRECATION")
abstract class BaseMHFragment : Fragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var hasLoaded = false

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hasLoaded = false
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when it resumes is not loaded here; onResume is the only place
        // that triggers loading.
        if (!hasLoaded && !isHidden) {
            lazyLoad()
            hasLoaded = true
        }
    }

    protected open fun lazyLoad() {
        initView()
        initData()
    }

    protected open fun clearViewCache() {
        viewCache.clear()
    }
}
