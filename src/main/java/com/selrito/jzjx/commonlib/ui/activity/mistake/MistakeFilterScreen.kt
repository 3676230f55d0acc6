/*
 * Shows a two-column grid of subject cards built from the mistake view model's subjectFilterList,
 * and reports the tapped card's subject id to the caller through clickSubject. The view model
 * comes from the LocalMistakeVM composition local, so a provider must be in scope above this
 * screen. Each card shows the subject name, a mistake line chosen by a profile setting, and an
 * icon. The filterState flow is used only for the loading flag passed to the mask drawn after the
 * grid.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeVM

@Composable
fun MistakeFilterScreen(clickSubject: (Int) -> Unit) {
    val vm = LocalMistakeVM.current
    // collectAsState makes this composable recompose on each filterState emission, although only
    // the loading field is read.
    val uiState by vm.filterState.collectAsState()

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Cards are emitted by index over the list's size, so an empty list yields a grid with
        // only its padding and no cards.
        val subjectFilterList = vm.subjectFilterList
        items(subjectFilterList.size) { index ->
            val entity = subjectFilterList[index]
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(entity.colorDef, RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .clickIntervalNoRipple(time = 800L) {
                        // The callback receives the entity's id, not its grid index, so the caller
                        // gets the same id however the list is ordered.
                        clickSubject(entity.id)
                    }
            ) {
                Column(
                    modifier = Modifier.align(Alignment.CenterStart),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = entity.name,
                        style = MaterialTheme.typography.titleMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // This profile flag picks the mistake line: the labelled count when it is set,
                    // otherwise only a zero-mistakes notice.
                    if (ProfileCache.isDisplayMistakeCount) {
                        Text(
                            text = buildAnnotatedString {
                                // For number 3 this builds "错题：3", with the label in the default
                                // color and only the digits styled accent5.
                                append("错题：")
                                withStyle(SpanStyle(color = accent5)) {
                                    append(entity.number.toString())
                                }
                            },
                            style = MaterialTheme.typography.bodyMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        // When counts are hidden, only a count of zero shows "无错题". Any other
                        // count gives an empty string, so the card does not reveal the number.
                        Text(
                            text = if (entity.number == 0) "无错题" else "",
                            style = MaterialTheme.typography.bodyMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // Unspecified tint keeps the drawable's own colors. The null contentDescription
                // marks the icon as decorative, so the name text is the only label.
                Icon(
                    painter = painterResource(entity.iconDef),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(50.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }

    // The mask is emitted after the grid, so it is laid out after the grid in the parent, and it
    // receives the loading flag from the collected filterState.
    LoadingMask(uiState.loading)
}
