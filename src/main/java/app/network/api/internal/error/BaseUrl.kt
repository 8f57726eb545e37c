/*
 * Maps a service type code to the host string used as a Retrofit base URL. Codes 2 through 5 all
 * resolve to ApiSettings.baseUrl.
 */
@file:JvmName("BaseUrl")

package app.network.api.internal.error

/**
 * 按类型返回对应服务的baseUrl，未知类型抛出UninitializedPropertyAccessException
 */
fun baseUrl(type: Int): String {
    lateinit var host: String
    when (type) {
        2 -> {
            host = ApiSettings.baseUrl
        }

        3 -> {
            host = ApiSettings.baseUrl
        }

        4 -> {
            host = ApiSettings.baseUrl
        }

        5 -> {
            host = ApiSettings.baseUrl
        }
    }
    return host
}
