/*
 * Reads the CHANNEL meta-data of the application entry. toString lets numeric values through, and
 * a missing bundle or key gives an empty string.
 */
package base.common.core.support.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道名：读取清单 application 下的 meta-data CHANNEL
 */
object ChannelUtils {

    fun getChannelName(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }
}
