/*
 * Shows a mixed list of section title rows and question rows, where each question row renders its
 * question in a web view and has an editable score. A score changed by the plus or minus buttons
 * or by typing is held to 0 to 100 and written back into the item's question. The web view's
 * height is measured once its page finishes and saved on the item, and the row is then rebound at
 * that height. Removal and score changes are reported as adapter positions through callbacks that
 * the owner registers.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkPerviewData
import com.selrito.jzjx.commonlib.databinding.ItemHwkPreviewQuBinding
import com.selrito.jzjx.commonlib.databinding.ItemHwkPreviewTitleBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.EnumUtil
import java.text.DecimalFormat

class HwkPreviewAdapter : NotifyAdapter<LocalHwkPerviewData, RecyclerView.ViewHolder>() {
    /**
     * Receives the adapter position of the row whose remove button was tapped; the adapter itself
     * does not take the row out of the data.
     */
    private var onItemRemoveAction: ((Int) -> Unit)? = null
    //监听改变分数后的操作
    private var changeScore: ((Int) -> Unit)? = null
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type of 2 gets a question holder; every other value gets a title holder, although
        // only type 1 is filled in when bound.
        return if (viewType == 2) {
            val binding = ItemHwkPreviewQuBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            QuViewHolder(binding)
        } else {
            val binding = ItemHwkPreviewTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TitleViewHolder(binding)
        }
    }

    override fun onItemViewType(position: Int): Int {
        return data[position].dataType
    }

    override fun onBindItemHolder(holder: RecyclerView.ViewHolder, item: LocalHwkPerviewData) {
        when (holder.itemViewType) {
            1 -> {
                holder as TitleViewHolder
                holder.binding.typeTitle.text = item.typeName
            }

            2 -> {
                holder as QuViewHolder
                // A question row with no question returns at once, so a recycled view keeps
                // whatever its last bind set.
                val quItem = item.qu ?: return
                holder.binding.hwkQuTitle.text = "${item.typeIndex}、"
                holder.binding.hwkQuDifficulty.text = EnumUtil.getDifficulty(quItem.hwkDifficulty).label
                holder.binding.hwkQuWeb.loadHwkQu(quItem.hwkQuID, quItem.hwkQuestion, item.quHeight)
                // A height of 0 means the page has not been measured yet, so 200dp is used; a
                // measured value such as 350 is treated as dp and becomes dpToPx(350f).
                if (item.quHeight == 0) {
                    holder.binding.hwkQuWeb.layoutParams.height = DimenUtil.dpToPx(holder.itemView.context, 200f)
                } else {
                    holder.binding.hwkQuWeb.layoutParams.height = DimenUtil.dpToPx(holder.itemView.context, item.quHeight.toFloat())
                }
                // The id check skips a page finishing for a question this recycled view no longer
                // shows; a match saves the height and rebinds the row.
                holder.binding.hwkQuWeb.setOnPageFinishListener { id, height, width ->
                    if (quItem.hwkQuID == id) {
                        item.quHeight = height
                        notifyItemChanged(holder.adapterPosition)
                    }
                }
                holder.binding.hwkQuAction.setOnClickListener {
                    holder.binding.score.clearFocus()
                    onItemRemoveAction?.invoke(holder.adapterPosition)
                }
                (holder.binding.score.tag as? TextWatcher)?.let { holder.binding.score.removeTextChangedListener(it) }
                holder.binding.score.setText(getScoreStr(quItem.hwkScore))
                holder.binding.plusBtn.setOnClickListener {
                    val oScore = quItem.hwkScore
                    // Steps by one and stops at 100, e.g. 99.5 becomes 100; the field is only
                    // rewritten on a real change, and that rewrite runs the watcher, which fires
                    // changeScore.
                    var score = quItem.hwkScore + 1
                    if (score > 100) score = 100.0
                    quItem.hwkScore = score
                    if (oScore != score) {
                        holder.binding.score.setText(getScoreStr(quItem.hwkScore))
                    }
                }
                holder.binding.minusBtn.setOnClickListener {
                    val oScore = quItem.hwkScore
                    var score = quItem.hwkScore - 1
                    if (score < 0) score = 0.0
                    quItem.hwkScore = score
                    if (oScore != score) {
                        holder.binding.score.setText(getScoreStr(quItem.hwkScore))
                    }
                }
                // The new watcher is kept in the tag for removal on the next bind; typed values
                // outside 0 to 100 are stored clamped, e.g. 150 is stored as 100.
                holder.binding.score.tag = holder.binding.score.doAfterTextChanged {
                    // Ignore input that is not a number yet, e.g. a cleared field
                    var newScore = it.toString().trim().toDoubleOrNull() ?: return@doAfterTextChanged
                    if (newScore < 0) {
                        newScore = 0.0
                    } else if (newScore > 100) newScore = 100.0
                    quItem.hwkScore = newScore
                    this.changeScore?.invoke(holder.adapterPosition)
                }
            }

            else -> {}
        }
    }

    private fun getScoreStr(quScore:Double) : String{
        // Shows at most two decimals and no trailing zeros: 85.0 gives "85" and 72.5 gives "72.5".
        val df = DecimalFormat("###0.##")
        return df.format(quScore)
    }

    inner class QuViewHolder(val binding: ItemHwkPreviewQuBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TitleViewHolder(val binding: ItemHwkPreviewTitleBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps a single listener and replaces any earlier one.
     */
    fun setOnRemoveListener(l: ((Int) -> Unit)) {
        this.onItemRemoveAction = l
    }

    /**
     * Fires after a typed or button change to a score, with the row's adapter position.
     */
    fun changeScoreListener(l:(Int)->Unit){
        this.changeScore = l
    }
}
