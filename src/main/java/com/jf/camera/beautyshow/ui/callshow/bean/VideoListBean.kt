/*
 * Parsed video list; ClassifyVideoActivity shows its data entries in the grid and passes them to
 * the player screen.
 */
package com.jf.camera.beautyshow.ui.callshow.bean

/**
 * 视频列表
 */
class VideoListBean {
    var data: List<DataDTO>? = null

    class DataDTO {
        var id: String? = null
        var nm: String? = null
        var url: String? = null
        var pvurl: String? = null
        var song: SongDTO? = null
        var selected: Boolean = false

        class SongDTO {
            var name: String? = null
            var singer: String? = null
        }
    }
}
