// Stand-in for the AI image service's callback (camera.beauty.common.lib.cartoon.remote.service),
// which is not served: error() on any failure, onSuccess with the result image as base64.
package camera.beauty.common.lib.cartoon.remote.service

interface CartoonCallback {
    fun error()
    fun onSuccess(filename: String)
}
