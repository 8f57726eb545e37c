/*
 * Parsed category tree; ColsDTO nests through cols, and ClassifyVideoActivity flattens one level
 * of it into tabs.
 */
package com.jf.camera.beautyshow.ui.callshow.bean

/**
 * 视频分类
 */
class VideoSubBean {
    var data: DataDTO? = null

    class DataDTO {
        var cols: List<ColsDTO>? = null

        class ColsDTO {
            var id: String? = null
            var name: String? = null
            var cols: List<ColsDTO>? = null
            var isSelected: Boolean = false
        }
    }
}
