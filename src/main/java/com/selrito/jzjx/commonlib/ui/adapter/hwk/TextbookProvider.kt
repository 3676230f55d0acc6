/*
 * Draws every row of a textbook tree. A node's rank sets bold text at rank 1 and a left indent of
 * 16 dp per rank. The plus or minus icon reflects the expanded state and is hidden for leaves.
 * Tapping the row expands or collapses nodes that have children. Tapping the action view reports
 * the node through TextbookAdapter's onSelected.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.invisible
import com.selrito.jzjx.commonlib.utils.visible

class TextbookProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.tree_textbook

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as HwkSourceNode

        val name = helper.getView<TextView>(R.id.textbookName)
        name.text = item.name
        // Both typefaces are set explicitly so a recycled view does not keep bold from an earlier
        // rank-1 row.
        if (item.rank == 1) name.setTypeface(null, Typeface.BOLD)
        else name.setTypeface(null, Typeface.NORMAL)

        val root = helper.getView<LinearLayoutCompat>(R.id.textbookRoot)
        setRootPadding(root, item.rank)

        val image = helper.getView<ImageView>(R.id.textbookImgExpand)
        if (item.isExpanded) image.setImageResource(R.drawable.ic_tree_minus)
        else image.setImageResource(R.drawable.ic_tree_plus)

        if (item.childNode.isNullOrEmpty()) image.invisible()
        else image.visible()

        // The listener is set on each bind and routes to onChildClick by hand, using the holder's
        // position at click time.
        helper.getView<View>(R.id.textbookAction).setOnClickListener {
            onChildClick(helper, it, item, helper.adapterPosition)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)

        data as HwkSourceNode
        val adapter = getAdapter() ?: return

        // Leaves stop here, so tapping them does nothing beyond the base handling.
        if (data.childNode.isNullOrEmpty()) return

        // With a null payload the row goes through the full convert, which swaps the plus and
        // minus icon.
        adapter.expandOrCollapse(position, true, true, null)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onChildClick(helper, view, data, position)

        if (view.id == R.id.textbookAction) {
            val nodeAdapter = getAdapter()
            // Clicks are ignored unless the adapter is a TextbookAdapter and the item is an
            // HwkSourceNode.
            if (nodeAdapter !is TextbookAdapter || data !is HwkSourceNode) return

            nodeAdapter.onSelected?.invoke(data)
        }
    }

    /**
     * Example: rank 2 gives a 32 dp left padding and rank 0 gives none. The right padding is
     * always 16 dp, and the vertical padding is 0.
     */
    private fun setRootPadding(container: LinearLayoutCompat, rank: Int) {
        container.setPadding(
            DimenUtil.dpToPx(context, rank * 16f),
            0,
            DimenUtil.dpToPx(context, 16f),
            0
        )
    }
}
