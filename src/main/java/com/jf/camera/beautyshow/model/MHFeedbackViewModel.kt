/*
 * Sends a user feedback object to the data source and publishes the returned string to observers
 * of resultData.
 */
package com.jf.camera.beautyshow.model

import androidx.lifecycle.MutableLiveData
import app.model.repository.repository.datasource.repository.model.MHDataSource
import com.jf.camera.beautyshow.bean.MHCommonResultData
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.model.base.MHBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 意见反馈
 */
class MHFeedbackViewModel(private val feedbackRepository: MHDataSource) : MHBaseViewModel() {
    val resultData = MutableLiveData<String?>()


    /**
     * 提交用户反馈
     * @param beanWm 用户反馈的对象
     */
    fun getFeedback(beanWm: MHFeedback) = launchUI {
        // The repository call runs on the IO dispatcher, and execution returns to the launchUI
        // context before resultData is written.
        val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(beanWm)
        }
        // Only a Success result updates resultData; any other result leaves the earlier value
        // unchanged.
        if (data is MHCommonResultData.Success) {
            resultData.value = data.data
        }
    }
}
