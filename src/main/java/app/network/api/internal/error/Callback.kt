@file:JvmName("Callback")

package app.network.api.internal.error

/**
 * 按类型返回对应服务的baseUrl，未知类型抛出UninitializedPropertyAccessException
 */
fun baseUrl(type: Int): String {
    // lateinit with no default, so reading host for any type other than 2 to 5 throws instead of
    // returning an empty URL.
    lateinit var host: String
    when (type) {
        2 -> {
            host = "https://app-api.service.example/"
        }

        3 -> {
            host = "https://aip.baidubce.com/"
        }

        4 -> {
            host = "https://api.kuyinyun.com/"
        }

        5 -> {
            host = "https://cx.shouji.360.cn/"
        }
    }
    return host
}
