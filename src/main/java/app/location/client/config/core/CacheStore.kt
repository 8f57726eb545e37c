/*
 * Key-value store on one private SharedPreferences file, opened through the application instance.
 * Booleans are stored as booleans and every other value as its toString text. Lists go through
 * Gson as JSON strings.
 */
package app.location.client.config.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.camera.beautyshow.app.SSXFastMyApplication

/**
 * 应用唯一的 SharedPreferences 存储，所有页面共用同一份键值
 */
object CacheStore {
    private const val NAME = "app_cache"

    /**
     * Read through the getter each time, so SSXFastMyApplication.instance must already be set.
     */
    private val prefs: SharedPreferences
        get() = SSXFastMyApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        if (value is Boolean) {
            prefs.edit().putBoolean(key, value).apply()
        } else {
            // A null value removes the key, since putString with null acts like remove. Numbers
            // become text, so 5 reads back from get as "5".
            prefs.edit().putString(key, value?.toString()).apply()
        }
    }

    fun get(key: String): String? = prefs.all[key]?.toString()

    /**
     * Only values stored as Boolean count; a missing key or one stored as text gives false.
     */
    fun getBoolean(key: String): Boolean = prefs.all[key] as? Boolean ?: false

    fun reset(key: String) {
        prefs.edit().remove(key).apply()
    }

    inline fun <reified T> getDataList(key: String): MutableList<T> {
        // A missing key gives a new empty list, and so does JSON that parses to null.
        val json = get(key) ?: return mutableListOf()
        return Gson().fromJson<MutableList<T>>(json, object : TypeToken<MutableList<T>>() {}.type) ?: mutableListOf()
    }

    fun <T> putDataList(key: String, list: List<T>) {
        put(key, Gson().toJson(list))
    }
}
