/*
 * Open RecyclerView view holder that subclasses extend to hold an item view.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class CSBaseRecViewHolder(view: View): RecyclerView.ViewHolder(view)
