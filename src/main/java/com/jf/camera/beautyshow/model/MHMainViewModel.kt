/*
 * Fetches update status from MHDataSource on an IO thread and publishes a successful result
 * through LiveData; any other outcome only shows a toast.
 */
package com.jf.camera.beautyshow.model

import androidx.lifecycle.MutableLiveData
import app.model.repository.repository.datasource.repository.model.MHDataSource
import app.location.client.config.util.ToastUtil
import com.jf.camera.beautyshow.bean.MHCommonResultData
import com.jf.camera.beautyshow.bean.MHUpdateBean
import com.jf.camera.beautyshow.bean.MHUpdateRequest
import com.jf.camera.beautyshow.model.base.MHBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MHMainViewModel(private val maRepository: MHDataSource) : MHBaseViewModel() {

    val mainUpdate = MutableLiveData<MHUpdateBean>()

    fun getMainUpdate(body: MHUpdateRequest) = launchUI {
        // withContext suspends until the repository call finishes on Dispatchers.IO, then resumes
        // in launchUI's context.
        val data = withContext(Dispatchers.IO) {
            maRepository.getUpdateStatu(body)
        }
        // Only Success assigns mainUpdate, via setValue, which LiveData allows only on the main
        // thread.
        when (data) {
            is MHCommonResultData.Success -> mainUpdate.value = data.data

            else -> ToastUtil.show("您已是最新版本")
        }
    }

}
