/*
 * Plain holder: protocolType starts at 0 and protocolUrl at null.
 */
package com.jf.camera.beautyshow.bean

/**
 * 协议配置：类型与地址
 */
class MHAgreementConfig {
    var protocolType: Int = 0
    var protocolUrl: String? = null
}
