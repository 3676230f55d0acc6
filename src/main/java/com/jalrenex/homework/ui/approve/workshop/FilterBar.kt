/*
 * Renders a filter bar with a status spinner and a list of approve-filter options, laid out
 * differently by screen orientation. In landscape it is a narrow vertical column with the spinner
 * pinned as a sticky header above the options; otherwise it is a horizontal row with the spinner
 * at the start and a scrollable chip row after it. Selection is owned by the caller: each option
 * is highlighted by comparing its id with the selected item, and taps are reported through
 * onStatus and onApprove. Opening the spinner dispatches ShowSpinnerMask(true) to the approve view
 * model, and choosing an entry dispatches ShowSpinnerMask(false).
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.res.Configuration
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.widget.SpinnerV2

/**
 * A null statusFilter or approveFilter is accepted; a null approveFilter gives an empty option
 * list, and a null selectedApprove leaves every option unhighlighted.
 */
@Composable
fun FilterBar(
    modifier: Modifier = Modifier,
    statusFilter: FilterEntityV2?,
    selectedStatus: FilterItemEntityV2?,
    approveFilter: FilterEntityV2?,
    selectedApprove: FilterItemEntityV2?,
    onStatus: (FilterItemEntityV2) -> Unit,
    onApprove: (FilterItemEntityV2) -> Unit
) {
    // The view model is read from the LocalApproveVM composition local, so it is whichever
    // instance the enclosing composition provides.
    val vm = LocalApproveVM.current
    val st by vm.internalState.collectAsState()

    // Any orientation other than landscape, including portrait and undefined, takes the horizontal
    // layout below.
    val orientation = LocalConfiguration.current.orientation

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Row(
            modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A thin divider on the leading edge separates the column from whatever sits to its
            // left.
            VerticalDivider(thickness = 0.5.dp, color = colorLine)

            // The column has a fixed 82dp width and fills the available height, so long option
            // names must fit or wrap within that width.
            LazyColumn(
                Modifier
                    .fillMaxHeight()
                    .width(82.dp)
                    .background(Color.White)
            ) {
                // The sticky header keeps the spinner visible while options scroll; its white
                // background stops scrolled items showing through beneath it.
                stickyHeader {
                    val surfaceModifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(vertical = 16.dp)
                    // onStatus runs before the mask is hidden; onShow dispatches only when the
                    // spinner opens, so hiding the mask relies on a selection being made.
                    SpinnerV2(
                        modifier = surfaceModifier,
                        fontStyle = MaterialTheme.typography.titleSmall,
                        filterEntity = statusFilter,
                        selectedEntity = selectedStatus,
                        onSelected = {
                            onStatus(it)
                            vm.dispatch(ApproveEvent.ShowSpinnerMask(false))
                        },
                        onShow = {
                            if (it) vm.dispatch(ApproveEvent.ShowSpinnerMask(true))
                        }
                    )
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                }
                // When approveFilter is null the list is empty and only the sticky header is
                // drawn.
                val children = approveFilter?.children ?: emptyList()
                // Selection matches by id, so a selected item with id 3 highlights the child whose
                // id is 3 even if they are different object instances.
                items(children) { child ->
                    val isSelected = selectedApprove?.let { selectedItem ->
                        child.id == selectedItem.id
                    } ?: false
                    // The background comes before the padding, so the highlight fills the whole
                    // padded cell; the click handler comes after the padding, so it covers the
                    // area inside it.
                    val surfaceModifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (isSelected) Modifier.background(MaterialTheme.colorScheme.primaryContainer)
                            else Modifier.background(Color.Unspecified)
                        )
                        .padding(vertical = 16.dp)
                        .clickIntervalNoRipple {
                            onApprove(child)
                        }
                    Text(
                        child.name,
                        modifier = surfaceModifier,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color,
                        textAlign = TextAlign.Center
                    )
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                }
            }
        }
    } else {
        Row(
            modifier
                .background(Color.White)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SpinnerV2(
                modifier = Modifier.padding(start = 16.dp),
                fontStyle = MaterialTheme.typography.titleSmall,
                filterEntity = statusFilter,
                selectedEntity = selectedStatus,
                onSelected = {
                    onStatus(it)
                    vm.dispatch(ApproveEvent.ShowSpinnerMask(false))
                },
                onShow = {
                    if (it) vm.dispatch(ApproveEvent.ShowSpinnerMask(true))
                }
            )
            // The chip area is composed only when isNullOrEmpty reports false; otherwise the
            // spinner stands alone in the row.
            if (approveFilter.isNullOrEmpty().not()) {
                // weight(1f) gives the chip row whatever width is left after the spinner and the
                // 12dp spacing, and the Box lets the fade overlays sit on top of it.
                Box(Modifier.weight(1f).wrapContentHeight()) {
                    // The 12dp content padding insets the first and last chips at rest, while
                    // still letting them scroll out to the row's edges.
                    LazyRow(
                        Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val children = approveFilter?.children ?: emptyList()
                        items(children) { child ->
                            val isSelected = selectedApprove?.let { selectedItem ->
                                child.id == selectedItem.id
                            } ?: false
                            // Each chip is a pill: CircleShape rounds the background, selected
                            // chips use primaryContainer and the others use the surface color.
                            val surfaceModifier = Modifier
                                .then(
                                    if (isSelected) Modifier.background(
                                        MaterialTheme.colorScheme.primaryContainer,
                                        CircleShape
                                    )
                                    else Modifier.background(
                                        MaterialTheme.colorScheme.surface,
                                        CircleShape
                                    )
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                                .clickIntervalNoRipple {
                                    onApprove(child)
                                }
                            Text(
                                child.name,
                                modifier = surfaceModifier,
                                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color
                            )
                        }
                    }
                    // Drawn after the LazyRow in the same Box, this 20x26dp white-to-transparent
                    // gradient paints over chips scrolling past the start edge, fading them out.
                    Spacer(
                        Modifier
                            .align(Alignment.CenterStart)
                            .size(width = 20.dp, height = 26.dp)
                            .background(
                                Brush.horizontalGradient(listOf(Color.White, Color.Transparent))
                            )
                    )
                    // The mirror fade at the end edge runs from transparent to white so chips cut
                    // off on the right fade into the white bar.
                    Spacer(
                        Modifier
                            .align(Alignment.CenterEnd)
                            .size(width = 20.dp, height = 26.dp)
                            .background(
                                Brush.horizontalGradient(listOf(Color.Transparent, Color.White))
                            )
                    )
                }
            }
        }
    }
}
