/*
 * Provides helpers for network work. safeApiCall runs a suspending request and turns any ordinary
 * exception into an MHCommonResultData.Error, but it still lets coroutine cancellation through.
 * isNetworkAvailable asks the system ConnectivityManager whether a usable connection exists, and
 * it uses a different API on older Android versions.
 */
package app.location.client.config.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.jf.camera.beautyshow.app.SSXFastMyApplication
import com.jf.camera.beautyshow.bean.MHCommonResultData

import java.io.IOException
import kotlinx.coroutines.CancellationException

// Kotlin 挂起函数，用来捕获请求结果异常
suspend fun <T : Any>  safeApiCall(call: suspend () -> MHCommonResultData<T>):MHCommonResultData<T>{
    return try {
        // Any exception from the call becomes an Error result wrapped in an IOException;
        // coroutine cancellation is passed on so the cancelled caller stops.
        call()
    }catch (e:CancellationException){
        // CancellationException is itself an Exception, so this catch must come before the general
        // one or cancellation would be turned into an Error result.
        throw e
    }catch (e:Exception){
        MHCommonResultData.Error(IOException("Failed to ad" + e))
    }
}

// 检查是否有网络连接
fun isNetworkAvailable(): Boolean {
    // If the service lookup gives null, either branch returns false through the elvis return.
    val connectivityManager = SSXFastMyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Android 6.0 (API level 23) 及更高版本
        val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // Only Wi-Fi, cellular or Ethernet transports count; a network with only another transport
        // returns false.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        // Android 6.0 之前的版本
        val networkInfo = connectivityManager?.activeNetworkInfo ?: return false
        // On this older path Ethernet is not checked, so an Ethernet-only connection returns
        // false.
        return networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}
