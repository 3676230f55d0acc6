/*
 * Shows a mixed list of local records in a RecyclerView and picks one of five row kinds for each
 * element. getItemViewType maps an element's class to a view-type constant, and for
 * LocalAnswerData it also uses the element's type field. onCreateViewHolder turns that constant
 * into the matching holder through getViewHolder(). onBindViewHolder reads the element again and
 * hands it to the holder only when the holder kind and the data class agree. An element of an
 * unrecognised class, or an answer with an unrecognised type, gets the text row.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.data.local.LocalOffLineTagData
import com.selrito.jzjx.commonlib.data.local.LocalUserInfoData
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.AudioViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.HeaderViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.ImageViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.TabViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.TextViewHolder
import com.selrito.jzjx.commonlib.utils.DimenUtil

class OfflineQADetailAdapter(val dataList: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemDecoration:RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Puts 8dp above and 8dp below every row, so two neighbouring rows end up 16dp apart,
            // with no side gap.
            outRect.set(
                0,
                DimenUtil.dpToPx(parent.context, 8f),
                0,
                DimenUtil.dpToPx(parent.context, 8f)
            )
        }
    }

    companion object {
        const val ITEM_TYPE_TEXT = 1
        const val ITEM_TYPE_IMAGE = 2
        const val ITEM_TYPE_AUDIO = 3
        const val ITEM_TYPE_HEADER = 4
        const val ITEM_TYPE_TAB = 5
    }

    /**
     * Any view type other than 2 to 5 builds a text holder, which matches the fallbacks in
     * getItemViewType.
     */
    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_TYPE_IMAGE -> ImageViewHolder(parent).getViewHolder()
            ITEM_TYPE_AUDIO -> AudioViewHolder(parent).getViewHolder()
            ITEM_TYPE_HEADER -> HeaderViewHolder(parent).getViewHolder()
            ITEM_TYPE_TAB -> TabViewHolder(parent).getViewHolder()
            else -> TextViewHolder(parent).getViewHolder()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Looks the element up by the holder's current adapter position instead of the position
        // argument.
        val data = dataList[holder.adapterPosition]
        // Each branch checks the data class again, so a holder paired with data of another class
        // is left unbound.
        when (holder) {
            is HeaderViewHolder.ViewHolder -> {
                if (data is LocalUserInfoData)
                    holder.setItem(data)
            }

            is AudioViewHolder.ViewHolder -> {
                if (data is LocalAnswerData)
                    holder.setItem(data)
            }

            is ImageViewHolder.ViewHolder -> {
                if (data is LocalAnswerData)
                    holder.setItem(data)
            }

            is TextViewHolder.ViewHolder -> {
                if (data is LocalAnswerData)
                    holder.setItem(data)
            }

            is TabViewHolder.ViewHolder -> {
                if (data is LocalOffLineTagData)
                    holder.setItem(data)
            }
        }

    }

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int {
        return when (val data = dataList[position]) {
            is LocalUserInfoData -> ITEM_TYPE_HEADER
            is LocalAnswerData -> {
                // An answer's type decides its row. Type 2 gives the image row and type 3 gives
                // the audio row. Any other value, such as 0 or 1, gives the text row. For example,
                // type 3 returns ITEM_TYPE_AUDIO (3), and onCreateViewHolder builds an
                // AudioViewHolder for it.
                when (data.type) {
                    2 -> ITEM_TYPE_IMAGE
                    3 -> ITEM_TYPE_AUDIO
                    else -> ITEM_TYPE_TEXT
                }
            }

            is LocalOffLineTagData -> ITEM_TYPE_TAB
            else -> ITEM_TYPE_TEXT
        }
    }

}
