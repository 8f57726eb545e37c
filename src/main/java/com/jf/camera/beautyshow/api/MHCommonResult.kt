package com.jf.camera.beautyshow.api

/**
 * 接口统一返回结构：code 为 200 时 data 有值
 */
class MHCommonResult<T>(
    var code: Int,
    var message: String?,
    var data: T
)
