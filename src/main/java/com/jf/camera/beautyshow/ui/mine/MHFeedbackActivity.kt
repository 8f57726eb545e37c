package com.jf.camera.beautyshow.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.util.ToastUtil
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.model.MHFeedbackViewModel
import com.jf.camera.beautyshow.ui.base.BaseMHVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈页
 */
class MHFeedbackActivity : BaseMHVMActivity<MHFeedbackViewModel>() {

    override fun getLayoutId(): Int = R.layout.mh_activity_feedback

    override fun createViewModel(): MHFeedbackViewModel = getViewModel()

    override fun initObserver() {
        // 提交成功后提示并关闭页面
        mViewModel.resultData.observe(this) {
            ToastUtil.show("提交成功")
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        ViewClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        ViewClickBinder.bind(findViewById<View>(R.id.tv_feedback_submit)) {
            val content = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
            // 没有填写反馈内容时不提交
            if (content.isEmpty()) return@bind
            val contact = findViewById<EditText>(R.id.et_feedback_contact).text.toString().trim()
            mViewModel.getFeedback(MHFeedback().apply {
                this.content = content
                this.contact = contact
            })
        }
    }
}
