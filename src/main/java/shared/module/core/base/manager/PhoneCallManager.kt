/*
 * Reads and writes the privacy-acceptance flag as one boolean in CacheStore under a single fixed
 * key.
 */
package shared.module.core.base.manager

import app.location.client.config.core.CacheStore

/**
 * 隐私政策同意状态
 */
object PhoneCallManager {
    private const val KEY = "privacy_accepted"

    fun isAccepted(): Boolean = CacheStore.getBoolean(KEY)

    fun setAccepted(accepted: Boolean) {
        CacheStore.put(KEY, accepted)
    }
}
