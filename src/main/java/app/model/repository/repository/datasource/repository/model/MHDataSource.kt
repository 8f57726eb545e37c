/*
 * Sends update-check and feedback requests through the service from ApiClient(2) and turns each
 * response into an MHCommonResultData. Each public entry point runs its request method inside
 * safeApiCall, and that request method maps a response code of 200 to Success carrying the
 * response data and any other code to Error.
 */
package app.model.repository.repository.datasource.repository.model

import com.jf.camera.beautyshow.bean.MHCommonResultData
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.bean.MHUpdateBean
import com.jf.camera.beautyshow.bean.MHUpdateRequest
import app.location.client.config.api.ApiClient
import app.location.client.config.core.safeApiCall
import java.io.IOException

class MHDataSource {

    /**
     * Wraps updateStatu in safeApiCall, so callers get a result object instead of handling the request
     * themselves.
     */
    suspend fun getUpdateStatu(body: MHUpdateRequest): MHCommonResultData<MHUpdateBean> = safeApiCall {
        updateStatu((body))
    }

    suspend fun updateStatu(request: MHUpdateRequest): MHCommonResultData<MHUpdateBean>{
        // Builds a new ApiClient on every call.
        val result = ApiClient(2).getService().checkUpdate(request)
        // Only code 200 counts as success, so a 201 or 204 response still becomes an Error.
        return if (result.code == 200){
            MHCommonResultData.Success(result.data)
        }else{
            MHCommonResultData.Error(IOException("Failed to ad" + result.message))
        }
    }


    suspend fun feedback(beanWm: MHFeedback): MHCommonResultData<String> = safeApiCall {
        requestFeedback((beanWm))
    }

    /**
     * Like updateStatu, this builds a fresh ApiClient per call and checks only the response code,
     * not whether data is present.
     */
    suspend fun requestFeedback(request: MHFeedback): MHCommonResultData<String>{
        val result = ApiClient(2).getService().submitFeedback(request)
        return if (result.code == 200){
            MHCommonResultData.Success(result.data)
        }else{
            MHCommonResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

}
