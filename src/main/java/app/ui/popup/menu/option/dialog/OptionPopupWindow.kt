/*
 * Shows a popup menu of six checkable options, inflated from a layout, and reports the option
 * picked as a number from 1 to 6. The constructor runs initView, which inflates the content, sets
 * up the window, looks up the six option views and wires each one to dismiss the popup and notify
 * the callback. setSelectedOption marks one option checked and clears the rest. showAt anchors the
 * popup over a view. The callback can be set through setCallback or the field directly; while it
 * is null, a click only closes the popup.
 */
package app.ui.popup.menu.option.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import com.jf.camera.beautyshow.R

class OptionPopupWindow(ctx: Context) : PopupWindow(ctx) {

    @JvmField
    var contentRoot: View? = null

    @JvmField
    var option1: CheckedTextView? = null

    @JvmField
    var option2: CheckedTextView? = null

    @JvmField
    var option3: CheckedTextView? = null

    @JvmField
    var option4: CheckedTextView? = null

    @JvmField
    var option5: CheckedTextView? = null

    @JvmField
    var option6: CheckedTextView? = null

    /**
     * Null until assigned, in which case option clicks just dismiss without reporting anything.
     */
    @JvmField
    var callback: Callback? = null

    init {
        // Running from init means the views and listeners exist as soon as construction ends;
        // calling initView again would inflate a fresh layout and replace every view field.
        initView(ctx)
    }

    fun initView(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // With no parent and no attaching, the inflated view sits outside any hierarchy until it
        // becomes the popup's content.
        contentRoot = layoutInflater.inflate(R.layout.popup_option, null, false)
        contentView = contentRoot

        animationStyle = android.R.style.Animation_Dialog
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Focusable together with outside-touchable lets taps outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bg_popup_min))

        // If an id is missing from the layout, the field stays null and the safe calls below skip
        // that option.
        option1 = contentRoot?.findViewById(R.id.option1)
        option2 = contentRoot?.findViewById(R.id.option2)
        option3 = contentRoot?.findViewById(R.id.option3)
        option4 = contentRoot?.findViewById(R.id.option4)
        option5 = contentRoot?.findViewById(R.id.option5)
        option6 = contentRoot?.findViewById(R.id.option6)

        // Each option closes the popup and reports its number to the callback
        option1?.setOnClickListener {
            // The popup is already closed by the time the callback runs.
            dismiss()
            callback?.onSelected(1)
        }
        option2?.setOnClickListener {
            dismiss()
            callback?.onSelected(2)
        }
        option3?.setOnClickListener {
            dismiss()
            callback?.onSelected(3)
        }
        option4?.setOnClickListener {
            dismiss()
            callback?.onSelected(4)
        }
        option5?.setOnClickListener {
            dismiss()
            callback?.onSelected(5)
        }
        option6?.setOnClickListener {
            dismiss()
            callback?.onSelected(6)
        }
    }

    /**
     * Exactly one option ends up checked, e.g. 3 checks option3 and unchecks 1, 2, 4, 5 and 6;
     * values outside 1 to 6 match no branch and leave every state as it was.
     */
    fun setSelectedOption(option: Int) {
        when (option) {
            1 -> {
                option1?.isChecked = true
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }

            2 -> {
                option1?.isChecked = false
                option2?.isChecked = true
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }

            3 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = true
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }

            4 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = true
                option5?.isChecked = false
                option6?.isChecked = false
            }

            5 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = true
                option6?.isChecked = false
            }

            6 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = true
            }
        }
    }

    fun showAt(parent: View) {
        // Skips a second show while the popup is already open.
        if (!isShowing) {
            // The default drop-down places the popup below the anchor's bottom edge, so a y offset
            // of minus the height minus 10 lifts it above that edge: for a 48 px anchor, y is -58
            // and the popup's top sits 10 px above the anchor's top, also shifted 10 px left.
            showAsDropDown(parent, -10, -parent.height - 10)
        }
    }

    fun setCallback(callBack: Callback) {
        callback = callBack
    }

    /**
     * Receives the number of the clicked option, matching option1 through option6.
     */
    interface Callback {

        fun onSelected(option: Int)
    }
}
