/*
 * Fetches the device's current location once through the AMap location client and passes it on as
 * an MHCityBean. The lazily created singleton runs initLocation in its constructor, which builds
 * the client with one-shot, high-accuracy, address-returning options. Each setListener call stores
 * the callback and restarts a request. The location listener then fills the shared bean, calls the
 * callback and stops the client. The same bean is reused for every result, so fields that one
 * branch does not set keep their values from earlier results.
 */
package app.location.client.config.core

import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import com.jf.camera.beautyshow.bean.MHCityBean

class LocationManager private constructor() {

    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Only one listener is held, so a later setListener call replaces the earlier callback.
     */
    private var cityListener: CityListener? = null // 城市结果回调

    /**
     * Every callback receives this same instance; callers holding a reference will see it change
     * on the next result.
     */
    private val cityBean=MHCityBean()

    // 定位回调监听
    private val locationListener = AMapLocationListener { location ->
        if (location != null) {
            // A nonzero error code skips all field updates and only sets state to 0, so city and
            // coordinates from a previous fix remain.
            if (location.errorCode == 0) {

                Log.e("123:","province:" + location.province + "=city:" + location.city + "=district"+location.district)
                Log.e("123:","poiName:" + location.poiName + "=aoiName:" + location.aoiName)
                Log.e("123:","amapLocation:" + location)

                // An empty adCode also marks state 0 without clearing the other fields.
                if (TextUtils.isEmpty(location.adCode)){
                    cityBean.state=0
                }else{
                    // Cities whose name contains Hong Kong or Macau get a fixed code instead of
                    // adCode, and province, district and aoiName are left as they were.
                    if (location.city.contains("香港")){
                        cityBean.city=location.city
                        cityBean.state=1
                        cityBean.code="810000"
                        cityBean.latitude=location.latitude
                        cityBean.longitude=location.longitude
                    }else if (location.city.contains("澳门")){
                        cityBean.city=location.city
                        cityBean.state=1
                        cityBean.code="820000"
                        cityBean.latitude=location.latitude
                        cityBean.longitude=location.longitude
                    }else{
                        // For all other places every field is copied and adCode becomes the code.
                        cityBean.province=location.province
                        cityBean.city=location.city
                        cityBean.district=location.district
                        cityBean.aoiName=location.aoiName
                        cityBean.latitude=location.latitude
                        cityBean.longitude=location.longitude
                        cityBean.state=1
                        cityBean.code=location.adCode
                    }
                }
            }else{
                cityBean.state=0
            }

            // 回调定位结果
            cityListener?.onCityResult(cityBean)

        }
        // 停止定位
        mLocationClient?.stopLocation()
    }

    // 初始化定位客户端
    private fun initLocation() {
        // The application instance is the context, so the client is not tied to any screen.
        mLocationClient = AMapLocationClient(SSXFastMyApplication.instance)
        mLocationClient.setLocationListener(locationListener)
        // 设置选项
        mLocationOption = AMapLocationClientOption()

        // 设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // 设置为单次定位
        mLocationOption.isOnceLocation=true

        // 设置定位同时是否需要返回地址描述
        mLocationOption.isNeedAddress=true

        // 设置是否强制刷新WIFI
        mLocationOption.isWifiActiveScan=true

        // 10秒定位1次
        mLocationOption.interval=10000

        // The options must be on the client before setListener calls startLocation.
        mLocationClient?.setLocationOption(mLocationOption)

    }

    /**
     * A stopLocation before startLocation makes each call begin a fresh single request.
     */
    fun setListener(listener: CityListener) {
        if (mLocationClient != null) {
            this.cityListener = listener
            mLocationClient.stopLocation()
            mLocationClient?.startLocation()
        }
    }

    interface CityListener {
        fun onCityResult(cityBean: MHCityBean)
    }


    /**
     * Runs on first access to instance, so the client exists before setListener can be called.
     */
    init {
        initLocation()
    }

    /**
     * Synchronized lazy creation means at most one client is built, even when threads race on
     * first access.
     */
    companion object {
        // 单例
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ LocationManager() }
    }

}
