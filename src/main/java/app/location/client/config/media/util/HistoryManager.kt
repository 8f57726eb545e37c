/*
 * Keeps a history list of DataDTO entries as one JSON string in CacheStore under the key
 * history_manager. Each read parses the whole string with Gson, and addHistory reads the full
 * list, appends one entry and writes the full list back.
 */
package app.location.client.config.media.util

import android.text.TextUtils
import app.location.client.config.core.CacheStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean.DataDTO

object HistoryManager {
    fun addHistory(historyEntity: DataDTO) {
        val historys = getHistory()
        // The entry is appended at the end with no check for an equal one, so duplicates are kept.
        historys.add(historyEntity)
        saveHistory(historys)
    }

    fun getHistory(): MutableList<DataDTO> {
        val stringList = CacheStore.get("history_manager")
        var historys : MutableList<DataDTO>?
        if(TextUtils.isEmpty(stringList)){
            historys = mutableListOf()
        }else{
            // TypeToken keeps the generic element type, so Gson builds DataDTO objects rather than
            // plain maps.
            val listType = object : TypeToken<List<DataDTO>>() {}.type
            historys = Gson().fromJson(stringList, listType)
        }
        return historys!!
    }

    fun saveHistory(list: MutableList<DataDTO>) {
        // An empty list is never written, so the stored JSON keeps its previous contents.
        if(list.isEmpty()){
            return
        }
        CacheStore.put("history_manager", Gson().toJson(list))
    }
}
