package camera.beauty.common.lib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * 图片文件读写：保存位图、按路径解码
 */
object ImageProcessor {

    /**
     * 保存为 JPEG 到外部图片目录，返回文件绝对路径；位图为空返回 ""
     */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String {
        if (bitmap == null) return ""
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // 连续保存（九宫格）时同一毫秒内文件名也不重复
        val file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir)
        // use closes the stream even if compress throws. 100 is the highest JPEG quality.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * A null or empty path returns null without touching the file system.
     */
    fun decodeFile(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)

    fun toFile(path: String?): File = File(toFilePath(path))

    fun toFilePath(path: String?): String = path?.removePrefix("file://") ?: ""
}
