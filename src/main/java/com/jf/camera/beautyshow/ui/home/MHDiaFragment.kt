package com.jf.camera.beautyshow.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jf.camera.beautyshow.R

/**
 * 加载中对话框：转圈加提示文字
 */
class MHDiaFragment : DialogFragment() {
    @StringRes
    private var textId: Int = 0

    companion object {
        fun newInstance(): MHDiaFragment = MHDiaFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_mh_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (textId != 0) view.findViewById<TextView>(R.id.tv_loading_text).text = getString(textId)
    }

    /**
     * 未显示时显示，已显示时只更新文字
     */
    fun showDialog(fm: FragmentManager, @StringRes textId: Int, cancelable: Boolean) {
        this.textId = textId
        isCancelable = cancelable
        if (isAdded) {
            view?.findViewById<TextView>(R.id.tv_loading_text)?.text = getString(textId)
        } else {
            show(fm, "MHDiaFragment")
        }
    }
}
