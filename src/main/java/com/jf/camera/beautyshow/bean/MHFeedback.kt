/*
 * Plain request holder; content and contact both start null.
 */
package com.jf.camera.beautyshow.bean

/**
 * 意见反馈请求体
 */
class MHFeedback {
    var content: String? = null
    var contact: String? = null
}
