/*
 * Declares the Retrofit endpoints as suspend functions. Each relative path resolves against the
 * base URL of the Retrofit instance built from this interface. Config, feedback and agreement
 * calls exchange JSON and come back wrapped in MHCommonResult. Video and phone lookups pass a
 * free-form query map and return their beans directly. The image-process calls post form-encoded
 * fields and return MHComicBean.
 */
package app.network.api.internal.error

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import com.jf.camera.beautyshow.api.MHCommonResult
import com.jf.camera.beautyshow.bean.MHAgreementConfig
import com.jf.camera.beautyshow.bean.MHComicBean
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.bean.MHUpdateBean
import com.jf.camera.beautyshow.bean.MHUpdateRequest
import com.jf.camera.beautyshow.ui.callshow.bean.PhoneAddressBean
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import com.jf.camera.beautyshow.ui.callshow.bean.VideoSubBean

internal interface ApiService {

    /**
     * 检测版本更新
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun checkUpdate(@Body request: MHUpdateRequest): MHCommonResult<MHUpdateBean>

    /**
     * 反馈
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun submitFeedback(@Body feedback: MHFeedback): MHCommonResult<String>

    /**
     * 查询短视频列表详情
     */
    @GET("p/q_col_sub")
    suspend fun querySubVideos(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): VideoSubBean

    @GET("p/q_colres_vr")
    suspend fun queryColResVr(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): VideoListBean

    @GET("phonearea.php")
    suspend fun getPhoneArea(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PhoneAddressBean

    // =====================ai接口===============================
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
    ): MHComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun selfieAnime(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
    ): MHComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun contrastEnhance(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
    ): MHComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun dehaze(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
    ): MHComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun styleTrans(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
    ): MHComicBean

    /**
     * Takes no parameters and returns a list inside MHCommonResult, so callers unwrap it the same
     * way as checkUpdate.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): MHCommonResult<List<MHAgreementConfig>>
}
