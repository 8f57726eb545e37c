/*
 * Plain holder of four nullable strings, all null until set.
 */
package com.jf.camera.beautyshow.bean

/**
 * 版本更新信息（与 UpdateDialog 的参数对应）
 */
class MHUpdateBean {
    var version: String? = null
    var description: String? = null
    var url: String? = null
    var closeFlag: String? = null
}
