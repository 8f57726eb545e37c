/*
 * Shows the first-launch privacy dialog. Its text embeds two tappable titles that open web pages
 * whose addresses are read from CacheStore. Its two buttons dismiss the dialog and then hand the
 * user's choice to the caller's Callback. The dialog is not cancelable, so back presses and
 * outside touches leave it open.
 */
package shared.module.core.base.widget.privacy

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.core.module.module.main.util.WebOpener
import app.location.client.config.core.CacheStore
import com.jf.camera.beautyshow.R

/**
 * 首次启动的隐私政策对话框，必须选择同意或不同意
 */
class PrivacyDialog(private val activity: Activity, private val callback: Callback) : Dialog(activity) {

    interface Callback {
        fun onRefuse()
        fun onAgree()
    }

    companion object {
        fun showPrivacyDialog(activity: Activity, callback: Callback) {
            PrivacyDialog(activity, callback).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        val content = findViewById<TextView>(R.id.tv_privacy_content)
        val text = SpannableStringBuilder("欢迎使用本应用！请阅读并同意")
        appendLink(text, "《用户协议》", "user_agreement")
        text.append("和")
        appendLink(text, "《隐私政策》", "privacy_agreement")
        text.append("后开始使用。")
        content.text = text
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // render but do nothing.
        content.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.tv_privacy_agree).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback can start another
            // screen or finish the activity without this dialog still showing.
            dismiss()
            callback.onAgree()
        }
        findViewById<TextView>(R.id.tv_privacy_refuse).setOnClickListener {
            dismiss()
            callback.onRefuse()
        }
    }

    /**
     * Marks exactly the appended range clickable. The address is looked up by key when the link is
     * tapped, not when the dialog is built. The page title drops the brackets, so 《用户协议》 becomes
     * 用户协议.
     */
    private fun appendLink(text: SpannableStringBuilder, title: String, key: String) {
        val start = text.length
        text.append(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebOpener.openWeb(activity, CacheStore.get(key), title.trim('《', '》'))
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
