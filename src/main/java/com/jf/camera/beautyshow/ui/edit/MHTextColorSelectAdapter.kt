/*
 * Shows each ColorItem as a colored card for text color choice, with a check mark visible only on
 * items whose selected flag is true.
 */
package com.jf.camera.beautyshow.ui.edit

import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.beautyshow.R
import app.core.module.module.main.app.ColorItem

class MHTextColorSelectAdapter : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.mh_item_text_color) {

    override fun convert(holder: BaseViewHolder, item: ColorItem) {

        val cvColor = holder.getView<CardView>(R.id.cv_color)
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // "#FF0000" with a missing "#".
        cvColor.setCardBackgroundColor(Color.parseColor(item.color))
        // selected must be non-null, because the !! throws a NullPointerException otherwise.
        holder?.setVisible(R.id.iv_selected, item.selected!!)
    }
}
