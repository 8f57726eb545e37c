/*
 * Parsed response holding province, city and sp, each null when absent.
 */
package com.jf.camera.beautyshow.ui.callshow.bean

/**
 * 号码归属地
 */
class PhoneAddressBean {
    var data: DataDTO? = null

    class DataDTO {
        var province: String? = null
        var city: String? = null
        var sp: String? = null
    }
}
