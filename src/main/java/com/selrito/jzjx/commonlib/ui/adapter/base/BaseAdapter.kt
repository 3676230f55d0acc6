/*
 * Makes subclasses report a view type for each position through onItemViewType.
 */
package com.selrito.jzjx.commonlib.ui.adapter.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    abstract fun onItemViewType(position: Int): Int
}
