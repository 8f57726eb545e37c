// Stand-in for the AI image service client (camera.beauty.common.lib.cartoon.remote.service),
// which is not served. It posts to the stand-in server's route POST cartoon at ApiSettings.baseUrl:
//   request  JSON {"image":"<base64>","cartoon_type":"<style or effect key>","age":<int>,"ak":"...","sk":"..."}
//            (ak/sk are the keys the splash stored in the prefs store)
//   answer   HTTP 200 {"code":200,"image":"<base64 result>"}; anything else calls error()
// Runs on a worker thread; the callback is called on that thread.
package camera.beauty.common.lib.cartoon.remote.service

import app.location.client.config.core.CacheStore
import app.network.api.internal.error.ApiSettings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class CartoonApi {

    fun requestCartoon(version: Int, image: String, imageUrl: String, cartoonType: String, age: Int,
                       extra: String, callback: CartoonCallback) {
        Thread {
            val result = try {
                val body = JsonObject().apply {
                    addProperty("image", image)
                    addProperty("cartoon_type", cartoonType)
                    addProperty("age", age)
                    addProperty("ak", CacheStore.get("ak"))
                    addProperty("sk", CacheStore.get("sk"))
                }
                val connection = URL(ApiSettings.baseUrl + "cartoon").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                if (connection.responseCode != 200) null else {
                    val json = InputStreamReader(connection.inputStream, Charsets.UTF_8).use {
                        JsonParser().parse(it).asJsonObject
                    }
                    json.get("image")?.asString?.takeIf { json.get("code")?.asInt == 200 && it.isNotEmpty() }
                }
            } catch (e: Exception) {
                null
            }
            if (result == null) callback.error() else callback.onSuccess(result)
        }.start()
    }
}
