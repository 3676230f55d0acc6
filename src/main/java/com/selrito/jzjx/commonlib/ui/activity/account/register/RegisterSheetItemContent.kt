/*
 * Renders one row of the register sheet list. For a given index it looks up the entity and hands
 * RegisterSheetItem callbacks bound to that index, which forward to the constructor's per-index
 * handlers.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.account.RegisterSheetEntity

class RegisterSheetItemContent(
    private val items: List<RegisterSheetEntity>,
    private val onChanged: (idx: Int) -> Unit,
    private val onSelected: (idx: Int) -> Unit,
    private val onClickPic: (idx: Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // Throws IndexOutOfBoundsException if idx is outside items, so callers must pass an index
        // below the list size.
        val item = items[idx]
        RegisterSheetItem(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(16.dp),
            item = item,
            onChangeSelectItem = remember(item, onChanged, idx) {
                {
                    // Change requests are dropped while the item reports isChanging, so taps made
                    // during a change never reach onChanged.
                    if (!item.isChanging) {
                        onChanged(idx)
                    }
                }
            },
            onSelected = remember(onSelected, idx) {
                {
                    onSelected(idx)
                }
            },
            onClickPic = remember(onClickPic, idx) {
                {
                    // The index is logged only when ClientUtil.isDebug() is true, and the click is
                    // forwarded either way.
                    if (ClientUtil.isDebug())
                        Log.i("SheetWTF", idx.toString())
                    onClickPic(idx)
                }
            }
        )
    }
}
