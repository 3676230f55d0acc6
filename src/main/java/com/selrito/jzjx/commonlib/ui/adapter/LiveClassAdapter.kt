/*
 * Shows live classes either as a vertical list or as a two-column grid, chosen once by the
 * constructor's type. getItemViewType returns that type for every position, so all rows share one
 * layout. onCreateViewHolder makes a GridHolder for 1 and a VerticalHolder for anything else.
 * Binding fills in the image and name, and in grid mode an access label as well. Two
 * ItemDecoration classes supply the matching spacing; the caller picks the one that fits the mode.
 * A tap hands the bound ILiveClassData object to the optional click listener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.ILiveClassData
import com.selrito.jzjx.commonlib.databinding.ItemLiveClassGBinding
import com.selrito.jzjx.commonlib.databinding.ItemLiveClassVBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil.dpToPx

class LiveClassAdapter(
    val data: List<ILiveClassData>,
    val type: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the data object itself rather than a position.
     */
    private var itemClick: ((ILiveClassData) -> Unit)? = null

    inner class VerticalHolder(val binding: ItemLiveClassVBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class GridHolder(val binding: ItemLiveClassGBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * 列表分割线
     */
    class ItemDecorationV : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // List spacing is converted from dp: 10 dp on each side and 4 dp above and below every
            // row.
            outRect.set(
                dpToPx(parent.context, 10f),
                dpToPx(parent.context, 4f),
                dpToPx(parent.context, 10f),
                dpToPx(parent.context, 4f)
            )
        }
    }

    /**
     * 宫格分割线
     */
    class ItemDecorationG : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The adapter position decides the grid column, so the left/right choice matches it.
            val index = parent.getChildAdapterPosition(view)
            val left: Int
            val right: Int
            // Even indices are the left column: they get a 10 dp outer left edge and a 2 dp inner
            // right edge. Odd indices mirror this, so the gap between the two columns is 4 dp and
            // the outer margins are 10 dp. If the position is -1 (no position), -1 % 2 is -1 in
            // Kotlin, so the item takes the odd-column spacing.
            if (index % 2 == 0) {
                left = dpToPx(parent.context, 10f)
                right = dpToPx(parent.context,  2f)
            } else {
                left = dpToPx(parent.context,  2f)
                right = dpToPx(parent.context, 10f)
            }
            val top = dpToPx(parent.context,  4f)
            val bottom = dpToPx(parent.context,  4f)
            outRect.set(left, top, right, bottom)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so it is always the constructor's type. The
        // value 1 gives the grid layout and every other value gives the vertical layout.
        return if (viewType == 1) {
            GridHolder(
                ItemLiveClassGBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            VerticalHolder(
                ItemLiveClassVBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // All rows use the same view type, so the holder class always matches the type handled in
        // the when below.
        val itemData = data[holder.adapterPosition]

        // Content is bound only for types 0 and 1. For any other type the row receives just the
        // click listener.
        when (holder.itemViewType) {
            0 -> {
                (holder as VerticalHolder).binding.let { binding ->
                    CoilUtil.loadImgCorners(binding.itemLiveClsImg, itemData.clsImg, dpToPx(holder.itemView.context, 4f))
                    binding.itemLiveClsName.text = itemData.clsName
                    binding
                }
            }
            1 -> {
                (holder as GridHolder).binding.let { binding ->
                    CoilUtil.loadImgCorners(binding.itemLiveClsImg, itemData.clsImg, dpToPx(holder.itemView.context, 4f))
                    binding.itemLiveClsName.text = itemData.clsName
                    // The clsViewGroup code becomes an access label: 2 gives "本校", 3 gives "本年级",
                    // 4 gives "本班", and any other value, including unexpected codes, gives "公开".
                    binding.itemLiveClsPrice.text = when (itemData.clsViewGroup) {
                        2 -> "本校"
                        3 -> "本年级"
                        4 -> "本班"
                        else -> "公开"
                    }
                }
            }
        }

        // The click passes the item captured at bind time, not a position looked up when the click
        // happens.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(itemData)
        }
    }


    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        // One view type for all positions ties every row to the mode chosen in the constructor.
        return type
    }

    fun setItemClickListener(l: (ILiveClassData) -> Unit) {
        itemClick = l
    }

}
