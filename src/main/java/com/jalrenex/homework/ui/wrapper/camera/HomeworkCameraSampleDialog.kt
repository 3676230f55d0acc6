/*
 * Shows a bottom sheet of sample photos with a header row (centred title plus close icon), a
 * two-column grid of three captioned image pairs from bundled drawables, and a footer button. The
 * composable keeps no state of its own: it is visible only while the caller's isShow is true. The
 * close icon, the footer button and the dialog's own dismissal all call onDismiss, so the caller
 * must set isShow to false for the sheet to close.
 */
package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog

@Composable
fun HomeworkCameraSampleDialog(
    isShow: Boolean,
    onDismiss: () -> Unit,
) {
    // BottomDialog's dismissal is forwarded to the same onDismiss callback that the close icon and
    // footer button use.
    BottomDialog(
        isShow = isShow,
        onDismiss = { onDismiss() },
    ) {
        // The 500dp cap bounds the whole sheet. Only the top corners are rounded, which suits a
        // panel anchored to the bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 500.dp)
                .background(Color.White, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp)
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "拍作业示例",
                    style = MaterialTheme.typography.titleMedium
                )
                // The icon is tinted with the title style's colour so it matches the title text.
                // It uses the same 800L interval as the footer button.
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .clickIntervalNoRipple(time = 800L) { onDismiss() },
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    tint = MaterialTheme.typography.titleMedium.color
                )
            }
            // The grid has weight(1f), so the header and footer keep their natural height while
            // the grid takes the remaining space under the 500dp cap. The grid scrolls when its
            // rows do not fit.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each array holds two drawables, and each image spans one column, so a pair fills
                // exactly one row. A third image would wrap onto a row of its own.
                val images1 = arrayOf(
                    com.jalrenex.homework.R.drawable.img_sample_1_1,
                    com.jalrenex.homework.R.drawable.img_sample_1_2
                )
                val images2 = arrayOf(
                    com.jalrenex.homework.R.drawable.img_sample_2_1,
                    com.jalrenex.homework.R.drawable.img_sample_2_2
                )
                val images3 = arrayOf(
                    com.jalrenex.homework.R.drawable.img_sample_3_1,
                    com.jalrenex.homework.R.drawable.img_sample_3_2
                )
                // A caption spans both columns, which forces it onto its own row above its pair.
                // The grid therefore lays out six rows in the order caption, image pair, caption,
                // image pair, caption, image pair.
                item(span = { GridItemSpan(2) }) {
                    Text(text = "示例一", style = MaterialTheme.typography.titleSmall)
                }
                items(images1, span = { GridItemSpan(1) }) { image ->
                    ImageItem(image)
                }
                item(span = { GridItemSpan(2) }) {
                    Text(text = "示例二", style = MaterialTheme.typography.titleSmall)
                }
                items(images2, span = { GridItemSpan(1) }) { image ->
                    ImageItem(image)
                }
                item(span = { GridItemSpan(2) }) {
                    Text(text = "示例三", style = MaterialTheme.typography.titleSmall)
                }
                items(images3, span = { GridItemSpan(1) }) { image ->
                    ImageItem(image)
                }
            }
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                HorizontalDivider()
                // Modifier order shapes this button. The outer padding leaves 40dp side margins
                // outside the background, and the pill background is drawn inside them. The 8dp
                // inner padding comes before the click modifier, so the top and bottom 8dp bands
                // of the pill do not respond to taps.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 40.dp, vertical = 20.dp)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(time = 800L) { onDismiss() },
                    text = "知道了",
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Coil loads the drawable resource id as its model. Because of fillMaxWidth with
 * ContentScale.FillWidth, the image scales to the cell width, and wrapContentHeight lets the
 * height follow the image's aspect ratio.
 */
@Composable
private fun ImageItem(image: Int) {
    AsyncImage(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        model = image,
        contentDescription = null,
        contentScale = ContentScale.FillWidth
    )
}
