/*
 * Shows a list of cities mixed with section titles and a located-city row, all inflated from one
 * layout in which each type shows a different view. Each item's type field drives three steps: the
 * span lookup that sets its width in a grid, the decoration that sets its vertical spacing, and
 * the bind step that chooses which views are visible. Clicks are passed to one listener, which can
 * be set before or after binding because it is read only when a click happens.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.CityItemData
import com.selrito.jzjx.commonlib.databinding.ItemCityBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

// Item types: 0 = city, 1 = section title, 2 = located city
class CityAdapter(private val data: List<CityItemData>) : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    /**
     * Read inside each click handler rather than at bind time, so a listener set after rows are
     * bound still receives their clicks.
     */
    private var cityClickListener: ((CityItemData) -> Unit)? = null

    /**
     * The span lookup is installed only when the RecyclerView already has a GridLayoutManager at
     * attach time; under any other layout manager every item keeps its default size.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With spanCount 4, a title (type 1) or located row (type 2) fills all 4
                    // columns, so it sits alone on its row, while cities (type 0) sit four per
                    // row.
                    return when (data[position].type) {
                        1,
                        2 -> {
                            manager.spanCount
                        }
                        else -> {
                            1
                        }
                    }
                }
            }
        }
    }

    /**
     * Only vertical spacing is set here: left and right stay 0, and horizontal placement is left
     * to the grid.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Uses the view type held by the child's own view holder, which follows the adapter
            // item rather than the child index.
            val itemType = parent.getChildViewHolder(view)?.itemViewType ?: -1
            val left = 0
            val top: Int
            val right = 0
            val bottom: Int


            // A title gets 14dp above and nothing below, which separates it from the city cells
            // before it. Cities and the located row get 6dp above and below. An unknown type,
            // including the -1 fallback, gets no offsets.
            when (itemType) {
                1 -> {
                    top = DimenUtil.dpToPx(parent.context, 14f)
                    bottom = 0
                }
                2,
                0 -> {
                    top = DimenUtil.dpToPx(parent.context, 6f)
                    bottom = DimenUtil.dpToPx(parent.context, 6f)
                }
                else -> {
                    top = 0
                    bottom = 0
                }
            }

            outRect.set(left, top, right, bottom)
        }
    }

    inner class ViewHolder(val binding: ItemCityBinding) : RecyclerView.ViewHolder(binding.root)



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * One layout serves every type, so each branch must set all three views' visibility; a
     * recycled holder may still show the views of the type it held before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is captured here, so a later click reports the item this row was bound to.
        val item = data[holder.adapterPosition]
        when (holder.itemViewType) {
            1 -> {
                holder.binding.cityTv.gone()
                holder.binding.cityLocGroup.gone()
                holder.binding.cityTitle.visible()
                holder.binding.cityTitle.text = item.cityLabel
            }
            2 -> {
                holder.binding.cityTv.gone()
                holder.binding.cityTitle.gone()
                holder.binding.cityLocGroup.visible()
                holder.binding.cityLoc.text = item.cityLabel
            }
            else -> {
                holder.binding.cityTitle.gone()
                holder.binding.cityTv.visible()
                holder.binding.cityLocGroup.gone()
                holder.binding.cityTv.text = item.cityLabel
            }
        }

        holder.itemView.setOnClickListener {
            // Section titles are not clickable
            if (holder.itemViewType != 1) {
                cityClickListener?.invoke(item)
            }
        }

    }

    /**
     * Any type other than 1 or 2 is bound as a plain city row.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnCityClickListener(l: (CityItemData) -> Unit) {
        cityClickListener = l
    }


}
