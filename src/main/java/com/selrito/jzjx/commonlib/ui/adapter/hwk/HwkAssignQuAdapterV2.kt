/*
 * Renders each homework-assign question as a Compose layout hosted inside a view-binding row of a
 * RecyclerView adapter. Binding first reads whether the question is already in
 * HwkCache.bankQuList, then draws a header (position, type, difficulty, used badge), the question
 * body through QuestionV2, and an optional footer with the source and a select toggle. The body
 * height is stored on the item and only grows as QuestionV2 reports larger heights, with each
 * increase triggering a rebind of that row. Toggle and row clicks go to callbacks registered
 * through the two setter methods, and do nothing until those are set.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemHwkAssignQuV2Binding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class HwkAssignQuAdapterV2 : NotifyAdapter<HwkAssignQuItem, HwkAssignQuAdapterV2.Holder>() {

    /**
     * Receives the requested new state (true means add, false means remove) and the item. It stays
     * null, and toggle clicks do nothing, until setOnActionListener is called.
     */
    private var onAction: ((Boolean, HwkAssignQuItem) -> Unit)? = null
    private var onDetail: ((HwkAssignQuItem) -> Unit)? = null

    /**
     * Read once when the adapter is constructed, so later changes to ProfileCache do not alter
     * rows this adapter draws. It decides whether the select toggle and the footer row appear.
     */
    val isHomework: Boolean = ProfileCache.isHomework

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            ItemHwkAssignQuV2Binding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun onBindItemHolder(holder: Holder, item: HwkAssignQuItem) {
        // Matches bank entries by hwkQuID against the item id. It is computed once per bind, so
        // the toggle label, its styling and the value sent to onAction all reflect the cache at
        // bind time.
        val isAdded = HwkCache.bankQuList.any { bankQu -> bankQu.hwkQuID == item.id }
        // Each bind replaces the whole composition of the hosted view, so state in the composable
        // tree does not carry over between binds.
        holder.binding.hwkQuV2Root.setContent {
            JZJXTheme {
                Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
                    // header
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Only the exact value 1 shows the badge; any other value, including null,
                        // hides it.
                        if (item.isFamousQuestion == 1) {
                            Image(
                                painterResource(R.drawable.ic_famous_school_qu),
                                null,
                                Modifier.width(62.dp),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                        Text(
                            buildString {
                                // bindingAdapterPosition is zero-based, so the first row reads
                                // "1、". A holder without a position (-1) would read "0、".
                                append("${holder.bindingAdapterPosition + 1}、")
                                if (!item.typeName.isNullOrBlank()) {
                                    append(item.typeName)
                                }
                            },
                            color = fontTitleColor,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            "难度：${item.difficulty?.scaleNumber(1)}",
                            color = fontContentColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Takes the leftover width so the used badge sits at the right end of the
                        // header.
                        Spacer(Modifier.weight(1f))
                        // As with the famous badge, only exactly 1 counts as used.
                        if (item.isUsed == 1) {
                            Row(
                                Modifier.background(
                                    MaterialTheme.colorScheme.primaryContainer,
                                    RoundedCornerShape(4.dp)
                                ).padding(horizontal = 6.dp, vertical = 2.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(2.dp)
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
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                    // content
                    QuestionV2(
                        Modifier.fillMaxWidth()
                            .height(if (item.quHeight == 0) 200.dp else item.quHeight.dp),
                        item.id ?: -1,
                        item.question ?: "",
                        remember(item, this@HwkAssignQuAdapterV2, holder) {
                            { id, parseHeight, height ->
                                if (item.id == id && item.quHeight < height) {
                                    // Logging happens only when ClientUtil.isDebug is set.
                                    if (ClientUtil.isDebug) {
                                        Log.i("OldQuHeight", "$id -> $height")
                                    }
                                    // The callback ignores reports for another id and any height
                                    // not larger than the stored one, so the stored height never
                                    // shrinks. For example, from 0 (drawn as a 200dp placeholder)
                                    // a report of 350 is stored and a later 300 is ignored. A
                                    // first report of 150 is also stored and would draw smaller
                                    // than the placeholder.
                                    item.quHeight = height
                                    // Rebinds this row so setContent runs again with the new
                                    // height. The height lives on the item, so it also survives
                                    // view recycling.
                                    notifyItemChanged(holder.bindingAdapterPosition)
                                }
                            }
                        }
                    )
                    // footer
                    if (isHomework || !item.source.isNullOrBlank()) {
                        // The footer appears when the adapter is in homework mode or the item has
                        // a non-blank source.
                        Row(Modifier.padding(top = 12.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            if (!item.source.isNullOrBlank()) {
                                Text(
                                    item.source ?: "",
                                    Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            } else {
                                // Keeps the toggle pushed to the right edge when there is no
                                // source text.
                                Spacer(Modifier.weight(1f))
                            }
                            if (isHomework) {
                                Text(
                                    if (isAdded) "已选" else "选入",
                                    Modifier.run {
                                        // An added question gets a filled circle background with
                                        // white text; otherwise it gets a thin outline with
                                        // primary-colored text.
                                        if (isAdded) {
                                            background(MaterialTheme.colorScheme.primary, CircleShape)
                                        } else {
                                            border(0.5.dp, MaterialTheme.colorScheme.primary, CircleShape)
                                        }
                                    }.padding(horizontal = 8.dp, vertical = 4.dp)
                                        .clickIntervalNoRipple(time = 800L) {
                                            // Sends the inverse of the bind-time state, so tapping
                                            // "已选" asks for removal and tapping "选入" asks for
                                            // addition. The adapter itself never edits HwkCache.
                                            onAction?.invoke(!isAdded, item)
                                        },
                                    color = if (isAdded) Color.White else MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
        }
        // The listener is set again on every bind, so it always holds the item currently bound to
        // this holder.
        holder.itemView.setOnClickListener {
            onDetail?.invoke(item)
        }
    }

    /**
     * Replaces any previously set listener; only one action callback is kept.
     */
    fun setOnActionListener(l: (isAdd: Boolean, item: HwkAssignQuItem) -> Unit) {
        this.onAction = l
    }

    /**
     * Replaces any earlier detail callback; only the latest one receives row clicks.
     */
    fun setOnDetailListener(l: (item: HwkAssignQuItem) -> Unit) {
        this.onDetail = l
    }

    /**
     * Holds the binding so each bind can reach the Compose host view hwkQuV2Root.
     */
    inner class Holder(val binding: ItemHwkAssignQuV2Binding) :
        RecyclerView.ViewHolder(binding.root)
}
