/*
 * Shows mixed search results in one RecyclerView. Each item's dataItemType picks the row layout,
 * and binding then branches first on the holder kind and then on the item's concrete record class.
 * The search input given to the constructor is passed, along with every bound name, to
 * WidgetUtil.setTextHighlightColor. Class-record rows and teacher rows report taps through two
 * nullable callbacks, which a caller fills through the setters or the public properties. The
 * nested ItemDecoration adds vertical spacing around each row and is attached to the RecyclerView
 * separately.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultItem
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultClassDataRecord
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultTeacherDataLive
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultTeacherDataRecord
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsSearchResultClassBinding
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsSearchResultTagBinding
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsSearchResultTeacherBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.WidgetUtil

/**
 * dataList is read by position in both getItemViewType and onBindViewHolder, so a row's layout and
 * its bound content always come from the same item.
 */
class LiveClsSearchResultAdapter(
    private val inputContent: String?,
    val dataList: List<LocalLiveClsSearchResultItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with a class record's id when its row is tapped. It is null until set, and the safe
     * call makes taps before then do nothing.
     */
    var onClassItemClick: ((classId: Int) -> Unit?)? = null

    /**
     * Called with a teacher record's id when its action button is tapped. Like onClassItemClick,
     * it may stay null, in which case taps are ignored.
     */
    var onTeacherFocusClick: ((teacherId: Int) -> Unit?)? = null

    /**
     * Inflates a layout chosen from the value getItemViewType returned. The holder class created
     * here decides which branch of onBindViewHolder runs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // view types: 2 = teacher, 4 = tag, anything else = class
        when (viewType) {
            4 -> {
                val binding = ItemLiveClsSearchResultTagBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = TageViewHolder(binding)
            }
            2 -> {
                val binding = ItemLiveClsSearchResultTeacherBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = TeacherViewHolder(binding)
            }
            else -> {
                val binding = ItemLiveClsSearchResultClassBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                holder = ClassViewHolder(binding)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item's concrete class is checked below. A class that has no branch for this holder
        // leaves the row's views as they were.
        val item = dataList[holder.adapterPosition]
        when (holder) {
            is ClassViewHolder -> {   // 班课
                // Class rows accept two record types: plain class records, which are clickable,
                // and live class entries from a teacher, which are not.
                when (item) {
                    is LiveClsSearchResultClassDataRecord -> {   // 班课-班课列表
                        CoilUtil.loadImg(holder.binding.itemLiveClsImg, item.imgCover)
                        WidgetUtil.setTextHighlightColor(
                            holder.binding.itemLiveClsName,
                            R.color.text_color_black,
                            R.color.theme_color_old,
                            item.name.toString(),
                            inputContent
                        )
                        // The lambda captures this item but reads onClassItemClick at tap time, so
                        // a listener set after binding still receives the id.
                        holder.binding.root.setOnClickListener {
                            onClassItemClick?.invoke(item.id)
                        }
                    }
                    is LiveClsSearchResultTeacherDataLive -> {   // 班课-班课（老师）列表
                        CoilUtil.loadImg(holder.binding.itemLiveClsImg, item.imgCover)
                        // This variant clears the row's click listener, so a recycled row does not
                        // keep the listener from any class record it showed before.
                        holder.binding.root.setOnClickListener(null)
                        // Shows the name and teacher joined by a dash, so name A and teacherName B
                        // give A-B. Highlighting then runs over the joined text.
                        WidgetUtil.setTextHighlightColor(
                            holder.binding.itemLiveClsName,
                            R.color.text_color_black,
                            R.color.theme_color_old,
                            "${item.name}-${item.teacherName}",
                            inputContent
                        )
                    }
                }
            }
            is TeacherViewHolder -> {   // 老师
                // Only teacher records are bound in teacher rows. Other item classes leave the
                // row's views unchanged.
                when (item) {
                    is LiveClsSearchResultTeacherDataRecord -> {
                        // tHead is cast to ImageView before the avatar loads. If the inflated view
                        // were not an ImageView, the cast would throw at bind time.
                        CoilUtil.loadImg(holder.binding.tHead as ImageView, item.avatar)
                        WidgetUtil.setTextHighlightColor(
                            holder.binding.tName,
                            R.color.text_color_black,
                            R.color.theme_color_old,
                            item.name,
                            inputContent
                        )
                        // Only the action button is clickable, not the whole row, and it reports
                        // the teacher id to onTeacherFocusClick.
                        holder.binding.btnAction.setOnClickListener {
                            onTeacherFocusClick?.invoke(item.id)
                        }
                    }
                }
            }
            is TageViewHolder -> {

            }
        }
    }

    /**
     * Returns the item's own dataItemType, so the data list alone decides layouts, using the
     * values listed in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].dataItemType
    }

    override fun getItemCount() = dataList.size

    /**
     * A later call replaces the earlier listener. Rows already bound pick up the new one because
     * their click lambdas read the property when tapped.
     */
    fun setOnClassClickListener(l: (classId: Int) -> Unit) {
        onClassItemClick = l
    }

    fun setOnTeacherFocusClickListener(l: (teacherId: Int) -> Unit) {
        onTeacherFocusClick = l
    }


    inner class TageViewHolder(val binding: ItemLiveClsSearchResultTagBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ClassViewHolder(val binding: ItemLiveClsSearchResultClassBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TeacherViewHolder(val binding: ItemLiveClsSearchResultTeacherBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Puts 8 dp above and below each row and none at the sides. set() replaces whatever super
     * wrote, so two neighbouring rows end up 16 dp apart.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(0, DimenUtil.dpToPx(parent.context, 8f), 0, DimenUtil.dpToPx(parent.context, 8f))
        }
    }
}
