package app.network.api.internal.error

/**
 * 接口地址设置：应用启动时从 manifest 的 api_base_url 读入，测试时指向本地替身服务，以 "/" 结尾
 */
object ApiSettings {
    /**
     * Reading it before the application's onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseUrl: String
}
