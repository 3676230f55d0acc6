/*
 * Base for BaseQuickAdapter lists whose holders wrap a ViewBinding. The binding class is taken
 * from the subclass's VB type argument, and the i_empty layout becomes the empty view once the
 * adapter is attached.
 */
package com.selrito.jzjx.commonlib.ui.adapter.base

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.ViewBindingUtil

/**
 * The layout id defaults to View.NO_ID because rows are inflated from the binding, not from a
 * layout id.
 */
abstract class BaseBindingQuickAdapter<T, VB : ViewBinding>(layoutResID: Int = View.NO_ID) :
    BaseQuickAdapter<T, BaseVBHolder<VB>>(layoutResID) {


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        setEmptyView(R.layout.i_empty)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVBHolder<VB> {
        // binding type is resolved from the subclass's generic arguments
        return BaseVBHolder(ViewBindingUtil.inflateWithGeneric(this, parent))
    }

    /**
     * Empties the list and redraws, leaving room for the empty view set on attach to show.
     */
    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }
}
