/*
 * Shows a bottom sheet of fixed sample homework photos, grouped under score captions, for the
 * vacation image flow. Visibility comes entirely from the shared VM's camera state. The closing
 * paths shown here (dismissing the sheet, the close icon and the confirm button) each dispatch
 * ShowSampleDialog(false) and do not hide the sheet locally. The photos sit in a two-column grid,
 * where each group is one full-width caption row followed by two half-width images.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog

@Composable
fun VacationPhotoSampleDialog() {
    val vm = LocalVacationImageVM.current
    // collectAsState subscribes to cameraState, so the sheet recomposes on each emission, and the
    // by delegate always reads the latest value.
    val state by vm.cameraState.collectAsState()
    // Both conditions must hold. If isShowSample is true while loading is not available(), the
    // sheet stays hidden until loading becomes available.
    BottomDialog(
        state.isShowSample && state.loading.available(),
        onDismiss = {
            vm.dispatch(VacationImageIntent.ShowSampleDialog(false))
        },
    ) {
        // heightIn caps the sheet at 500dp, and the grid's weight(1f) lets it take the leftover
        // height and scroll, which keeps the header and button in view. Only the top corners are
        // rounded because the sheet rises from the bottom edge.
        Column(
            Modifier.fillMaxWidth().heightIn(max = 500.dp).background(
                Color.White,
                RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                Modifier.fillMaxWidth().padding(16.dp, 16.dp, 16.dp, 0.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // align(Center) overrides the Box's TopStart default for the title, while the icon
                // uses CenterEnd, so both share one row.
                Text(
                    "拍作业示例",
                    Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.titleMedium
                )
                // With a null contentDescription, accessibility services get no label for the
                // icon. The tint borrows the title style's color so the icon matches the title.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd).size(22.dp).clickIntervalNoRipple {
                        vm.dispatch(VacationImageIntent.ShowSampleDialog(false))
                    },
                    tint = MaterialTheme.typography.titleMedium.color
                )
            }
            // Captions span 2 and photos span 1 in the two fixed columns. Each group of two photos
            // therefore fills exactly two rows, with the caption in the first row and the photos
            // in columns 1 and 2 of the second. A third photo in a group would wrap onto a row by
            // itself.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // run only scopes photoList so that each group can reuse the name. It adds nothing
                // to the grid itself.
                run {
                    val photoList = arrayOf(
                        com.jalrenex.homework.R.drawable.img_sample_1_1,
                        com.jalrenex.homework.R.drawable.img_sample_1_2,
                    )
                    item(span = { GridItemSpan(2) }) { Text("95分-书写认真") }
                    items(
                        photoList,
                        span = { GridItemSpan(1) }
                    ) {
                        ImageItem(it)
                    }
                }
                run {
                    val photoList = arrayOf(
                        com.jalrenex.homework.R.drawable.img_sample_2_1,
                        com.jalrenex.homework.R.drawable.img_sample_2_2,
                    )
                    item(span = { GridItemSpan(2) }) { Text("81分-可独立完成作业，建议改正错别字，完成的五星") }
                    items(
                        photoList,
                        span = { GridItemSpan(1) }
                    ) {
                        ImageItem(it)
                    }
                }
                run {
                    val photoList = arrayOf(
                        com.jalrenex.homework.R.drawable.img_sample_3_1,
                        com.jalrenex.homework.R.drawable.img_sample_3_2,
                    )
                    item(span = { GridItemSpan(2) }) { Text("100分，完成质量高，难得的优等生哦") }
                    items(
                        photoList,
                        span = { GridItemSpan(1) }
                    ) {
                        ImageItem(it)
                    }
                }
            }
            // The divider and the button sit outside the grid, so they stay fixed below the
            // scrolling samples.
            Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
                HorizontalDivider()
                // Modifier order shapes the button. The outer padding insets the pill, the
                // background draws the primary-colored capsule, and the inner vertical padding
                // gives the text its height. Because clickable comes last, taps in the outer
                // 40/20dp padding do not register.
                Text(
                    text = "知道了",
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(40.dp, 20.dp).fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple {
                            vm.dispatch(VacationImageIntent.ShowSampleDialog(false))
                        }
                )
            }
        }
    }
}


@Composable
private fun ImageItem(image: Int) {
    // Coil treats an Int model as a drawable resource id. FillWidth scales each photo to its
    // column width, and wrapContentHeight lets the height follow the photo's aspect ratio.
    AsyncImage(
        model = image,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        contentScale = ContentScale.FillWidth
    )
}
