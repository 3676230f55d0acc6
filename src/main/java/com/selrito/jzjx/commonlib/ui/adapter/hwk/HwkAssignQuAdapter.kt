/*
 * Binds homework question items into list rows. Each row has a web view showing the question, a
 * Compose header and a Compose footer. Row height grows in steps: a bind sizes the web view from
 * the item's cached quHeight, or a 200 fallback when none is stored. The page-finish callback then
 * reports a measured height, and if it is larger it is stored on the item and the row is re-bound
 * after 100 ms. Selection state comes from HwkCache.bankQuList at bind time, and taps go to the
 * onDetail and onAction callbacks, which do nothing while unset.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.jalrenex.lib.util.extension.debouncedClick as throttledClick
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.util.TypedValueCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemHwkAssignQuBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class HwkAssignQuAdapter : NotifyAdapter<HwkAssignQuItem, HwkAssignQuAdapter.Holder>() {

    /**
     * Read once when the adapter is built, so later profile changes do not affect rows until a new
     * adapter is created.
     */
    val isHomework = ProfileCache.isHomework()

    private var onDetail: ((item: HwkAssignQuItem) -> Unit)? = null

    /**
     * Receives the requested new selection state, which is the opposite of the state shown when
     * the tap happened.
     */
    internal var onAction: ((selected: Boolean, item: HwkAssignQuItem) -> Unit)? = null

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val binding = ItemHwkAssignQuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindItemHolder(holder: Holder, item: HwkAssignQuItem) {

        holder.binding.hwkQuWeb.loadHwkQu(item.hwkQuID, item.question ?: "", item.quHeight)
        // A zero quHeight means no height has been measured yet, so the view gets 200 times
        // DeviceConfig.defDensity, e.g. 400 px when that factor is 2.
        if (item.quHeight == 0) {
            // Posting applies the new layout params on the view's message queue after this bind
            // returns, rather than during it.
            holder.binding.hwkQuWeb.post {
                val quHeight = (200 * DeviceConfig.defDensity).toInt()
                val layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, quHeight)
                holder.binding.hwkQuWeb.layoutParams = layoutParams
            }
        } else {
            holder.binding.hwkQuWeb.post {
                // quHeight is treated as dp with half a dp added before conversion and truncation,
                // e.g. 300 at density 3 gives 300.5 * 3 = 901.5, so 901 px.
                val quHeightPx = TypedValueCompat.dpToPx(
                    item.quHeight + 0.5f,
                    holder.itemView.context.resources.displayMetrics
                )
                val layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, quHeightPx.toInt())
                holder.binding.hwkQuWeb.layoutParams = layoutParams
            }
        }
        // Reports are ignored unless the id matches this item and the height exceeds the stored
        // one, so a stored height never shrinks and equal reports cause no rebind loop.
        holder.binding.hwkQuWeb.setOnPageFinishListener { quID, height, _ ->
            if (item.id == quID && item.quHeight < height) {
                if (ClientUtil.isDebug()) {
                    Log.i("OldQuHeight", "$quID -> $height")
                }
                // Mutating the item makes the next bind take the else branch above with the larger
                // height.
                item.quHeight = height
                // The position is read when the delayed task runs, not when the report arrives.
                holder.binding.hwkQuWeb.postDelayed({
                    notifyItemChanged(holder.bindingAdapterPosition)
                }, 100)
            }
        }
        holder.itemView.setOnClickListener {
            onDetail?.invoke(item)
        }
        // Taps inside the web view go through its own listener to the same detail callback as taps
        // on the row.
        holder.binding.hwkQuWeb.setOnViewClickListener {
            onDetail?.invoke(item)
        }
        // setContent replaces whatever composition a recycled holder showed for a previous item.
        holder.binding.hwkQuTopCompose.setContent {
            JZJXTheme {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (item.isFamousQuestion == 1) {
                        Image(
                            painterResource(R.drawable.ic_famous_school_qu),
                            null,
                            Modifier.width(62.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    // The number is the row position plus one, e.g. position 0 gives "1、" followed
                    // by the type name when it is not blank.
                    val title = buildString {
                        append(holder.bindingAdapterPosition + 1)
                        append("、")
                        val typeName = item.typeName
                        if (!typeName.isNullOrBlank()) {
                            append(item.typeName)
                        }
                    }
                    Text(
                        text = title,
                        color = fontTitleColor,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    val difficulty = "难度：${item.difficulty?.scaleNumber(1)}"
                    Text(
                        text = difficulty,
                        color = fontContentColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The weighted spacer pushes the optional used badge to the end of the row.
                    Spacer(Modifier.weight(1f))
                    if (item.isUsed == 1) {
                        Row(
                            modifier = Modifier.background(
                                MaterialTheme.colorScheme.primaryContainer,
                                RoundedCornerShape(4.dp)
                            ).padding(horizontal = 6.dp, vertical = 2.dp),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painterResource(R.drawable.ic_flag_used),
                                null,
                                Modifier.width(12.dp),
                                tint = Color.Unspecified
                            )
                            Text(
                                "使用过",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
        // Computed once per bind, and true only when the item has a non-null id that equals some
        // bank entry's hwkQuID. The composition does not observe HwkCache, so the label changes
        // only when the row is bound again.
        val existQu = HwkCache.bankQuList.any { item.id != null && it.hwkQuID == item.id }
        holder.binding.hwkQuBottomCompose.setContent {
            JZJXTheme {
                // When the screen is not a homework one and the item has no source, the footer
                // stays empty.
                if (isHomework || !item.source.isNullOrBlank()) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        if (!item.source.isNullOrBlank()) {
                            Text(
                                text = item.source ?: "",
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            // Keeps the select toggle aligned to the end when there is no source
                            // text.
                            Spacer(Modifier.weight(1f))
                        }
                        if (isHomework) {
                            val modifier = Modifier
                                .then(
                                    if (existQu) Modifier.background(
                                        MaterialTheme.colorScheme.primary,
                                        CircleShape
                                    ) else
                                        Modifier.border(
                                            0.5.dp,
                                            MaterialTheme.colorScheme.primary,
                                            CircleShape
                                        )
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                                .throttledClick {
                                    // An unselected question sends true to add it and a selected
                                    // one sends false to remove it, leaving the cache update to
                                    // the listener.
                                    onAction?.invoke(!existQu, item)
                                }
                            // A selected question gets a filled circle with white text. An
                            // unselected one gets a thin outline with primary-colored text.
                            Text(
                                text = if (existQu) "已选" else "选入",
                                modifier = modifier,
                                color = if (existQu) Color.White else MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier action listener, and is the same as assigning onAction directly.
     */
    fun setOnActionListener(l: (selected: Boolean, item: HwkAssignQuItem) -> Unit) {
        onAction = l
    }

    /**
     * Replaces any earlier detail listener. Row taps and web view taps both use it.
     */
    fun setOnDetailListener(l: (item: HwkAssignQuItem) -> Unit) {
        onDetail = l
    }

    /**
     * Being inner, the holder keeps a reference to the adapter, and it exposes the binding so the
     * bind code can reach the web view and both Compose views.
     */
    inner class Holder(val binding: ItemHwkAssignQuBinding) : RecyclerView.ViewHolder(binding.root)
}
