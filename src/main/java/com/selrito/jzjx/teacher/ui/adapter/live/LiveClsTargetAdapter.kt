/*
 * Tree adapter for live-class target nodes whose providers depend on mode: mode 3 registers one
 * provider and any other mode registers two. getItemType maps LiveClsTargetNode1 to 0,
 * LiveClsTargetNode2 to 1 and every other node to 2.
 */
package com.selrito.jzjx.teacher.ui.adapter.live

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode1
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode2
import com.selrito.jzjx.teacher.R

class LiveClsTargetAdapter(val mode:Int): BaseNodeAdapter() {

    init {
        if (mode == 3) {
            addNodeProvider(LiveClsTargetProvider0())
        } else {
            addNodeProvider(LiveClsTargetProvider1())
            addNodeProvider(LiveClsTargetProvider2())
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The empty layout is set once the adapter is attached and appears when there are no nodes
        // to show.
        setEmptyView(R.layout.i_empty)
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when(data[position]){
            is LiveClsTargetNode1-> 0
            is LiveClsTargetNode2-> 1
            else -> 2
        }
    }
}
