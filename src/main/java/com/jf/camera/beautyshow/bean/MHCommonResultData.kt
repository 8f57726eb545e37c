/*
 * Sealed, so a when over Success and Error needs no else branch. Error uses Nothing so that it
 * fits any T.
 */
package com.jf.camera.beautyshow.bean

/**
 * 请求结果：成功带数据，失败带异常
 */
sealed class MHCommonResultData<out T : Any> {

    data class Success<out T : Any>(val data: T) : MHCommonResultData<T>()

    data class Error(val exception: Exception) : MHCommonResultData<Nothing>()
}
