/*
 * Encode reads a whole file into one unwrapped base64 line. Decode writes the bytes to a new cache
 * file and returns its path.
 */
package camera.beauty.common.lib.util

import android.util.Base64
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import java.io.File

/**
 * 文件与 base64 文本互转
 */
object Base64Util {

    /**
     * 文件内容的 base64
     */
    fun encode(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)

    /**
     * 把 base64 内容写入缓存文件，返回文件路径
     */
    fun decode(data: String): String {
        // nanoTime keeps repeated calls from reusing a name, and the file always gets a .jpg
        // suffix whatever the bytes are.
        val file = File(SSXFastMyApplication.instance.cacheDir, "b64_" + System.nanoTime() + ".jpg")
        file.writeBytes(Base64.decode(data, Base64.DEFAULT))
        return file.absolutePath
    }
}
