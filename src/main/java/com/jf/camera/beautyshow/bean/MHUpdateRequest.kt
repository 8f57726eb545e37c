/*
 * Plain request holder of three nullable strings, all null until set.
 */
package com.jf.camera.beautyshow.bean

/**
 * 版本更新请求体
 */
class MHUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
