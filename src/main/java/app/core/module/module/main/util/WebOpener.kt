/*
 * Starts MHH5Activity, passing url, title and type as Intent extras, with type defaulting to 0.
 */
package app.core.module.module.main.util

import android.content.Context
import android.content.Intent
import com.jf.camera.beautyshow.ui.web.MHH5Activity

object WebOpener {

    fun openWeb(context: Context?, url: String?, title: String?, type: Int = 0) {
        Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
            // The !! throws NullPointerException for a null context, so nothing is started then.
            setClass(context!!, MHH5Activity::class.java)
            // The context is smart-cast to non-null after the !! above.
            context.startActivity(this)
        }
    }

}
