// Stand-in for the image compressor's listener (imagetools.compress.core), which is not served.
package imagetools.compress.core

import java.io.File

interface CompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable)
}
