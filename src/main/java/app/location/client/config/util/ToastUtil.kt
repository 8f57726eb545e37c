/*
 * Shows a short toast from any thread by posting it to the main looper, with the application
 * instance as context so no Activity is held.
 */
package app.location.client.config.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jf.camera.beautyshow.app.SSXFastMyApplication

/**
 * 在主线程弹出短提示
 */
object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: String) {
        mainHandler.post {
            Toast.makeText(SSXFastMyApplication.instance, text, Toast.LENGTH_SHORT).show()
        }
    }
}
