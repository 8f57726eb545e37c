// Stand-in for the Luban-like image compressor (imagetools.compress.core), which is not served:
// re-encodes the picture as a JPEG in the cache folder on a worker thread, keeping its size (the
// app only asks for gear 4).
package imagetools.compress.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageCompressor private constructor(private val context: Context, private val file: File) {

    fun setGear(gear: Int): ImageCompressor = this

    fun launch(listener: CompressListener) {
        listener.onStart()
        Thread {
            try {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    ?: throw IOException("cannot decode ${file.absolutePath}")
                val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                listener.onSuccess(out)
            } catch (e: Throwable) {
                listener.onError(e)
            }
        }.start()
    }

    companion object {
        fun compress(context: Context, file: File): ImageCompressor = ImageCompressor(context, file)
    }
}
