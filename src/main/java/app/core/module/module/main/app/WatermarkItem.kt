/*
 * Describes one row for a multi-type list adapter, whose itemType reports the constructor's type
 * so the adapter can choose a layout per row.
 */
package app.core.module.module.main.app

import com.chad.library.adapter.base.entity.MultiItemEntity
class WatermarkItem(type: Int, flag: Boolean, title: String) : MultiItemEntity {
    /**
     * Starts at 1 but init always overwrites it with the constructor argument.
     */
    var type = 1
        private set
    var title: String = ""
        private set
    /**
     * Both positions stay -1 until a caller assigns them.
     */
    var startPos = -1
    var endPos = -1
    var flag = false
    override val itemType: Int get() {
        return type
    }

    init {
        this.type = type
        this.flag = flag
        this.title = title
    }
}
