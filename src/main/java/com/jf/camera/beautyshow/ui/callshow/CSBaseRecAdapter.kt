package com.jf.camera.beautyshow.ui.callshow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the list instance it is given, so rows appended to that list show after a notify.
 */
abstract class CSBaseRecAdapter<T, VH : CSBaseRecViewHolder>(private val data: MutableList<T>?) :
    RecyclerView.Adapter<VH>() {

    lateinit var mContext: Context

    private var parent: ViewGroup? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // mContext is set only here, so getViewByRes must not run before the first view holder is
        // created.
        mContext = parent.context
        this.parent = parent
        return onCreateViewHolder()
    }

    abstract fun onCreateViewHolder(): VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        // getOrNull passes null for a position past the end of the list, or when data is null.
        onBindViewHolder(holder, data?.getOrNull(position), position)
    }

    abstract fun onBindViewHolder(holder: VH?, t: T?, position: Int)

    /**
     * Inflated with the list as parent, so the row has layout params to size.
     */
    fun getViewByRes(@LayoutRes res: Int): View =
        LayoutInflater.from(mContext).inflate(res, parent, false)

    override fun getItemCount(): Int = data?.size ?: 0
}
