/*
 * Plain holder: state starts at 0, text fields at null and both coordinates at 0.0.
 */
package com.jf.camera.beautyshow.bean

/**
 * 定位得到的城市信息，state 为 1 表示成功
 */
class MHCityBean {
    var state: Int = 0
    var city: String? = null
    var code: String? = null
    var province: String? = null
    var district: String? = null
    var aoiName: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
