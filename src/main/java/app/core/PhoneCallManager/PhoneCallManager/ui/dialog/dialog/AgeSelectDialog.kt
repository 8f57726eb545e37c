/*
 * Shows a wheel of ages from 5 to 70 above a banner ad. The wheel's listener records the age the
 * user picks. The confirm button passes that age to the callback and then dismisses the dialog.
 * Cancel only dismisses.
 */
package app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.core.PhoneCallManager.PhoneCallManager.core.BaseDialog
import app.core.PhoneCallManager.PhoneCallManager.app.AdUtils
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.huoshan.view.WheelView

class AgeSelectDialog(context: Context) : BaseDialog(context) {
    /**
     * Ages are stored as strings from 5 through 70 inclusive, so wheel index i maps to age i + 5;
     * for example, index 25 is age 30.
     */
    private var ageItems = (5..70).map { it.toString() }
    /**
     * Starts at the first item's value, so confirming without scrolling reports 5.
     */
    private var selectedAge = 5

    var callback:Callback ?= null

    private var dialogContext = context

    override fun layoutResId() = R.layout.mh_dialog_age_select

    override fun titleView(): Void? = null

    /**
     * Takes a wheel index, not an age, so an age of 30 must be passed as 25.
     */
    fun selectAge(position: Int){
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(position)
    }

    override fun setupViews() {
        (dialogContext as Activity?)?.let {
            val adContainer =  findViewById<FrameLayout>(R.id.fl_container)
            AdUtils.showBannerAd(it,adContainer)
        }

        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(ageItems)
        findViewById<WheelView>(R.id.scroll_age_select_age).onWheelViewListener =
            object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    // The item text always comes from ageItems, so it parses to an age between 5
                    // and 70.
                    selectedAge = item.toInt()
                }
            }

        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            callback?.onAgeSelected(selectedAge)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener { dismiss() }
    }

    override fun widthRatio() = 0.8f

    override fun footerView(): Void? = null

    interface Callback{
        fun onAgeSelected(age: Int)
    }

}
