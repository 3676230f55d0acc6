/*
 * Shows the view model's workbench list in a horizontal pager and reports the page the user
 * settles on back to the view model. Only the page matching the view model's page index is
 * interactive. Its image is scaled and translated through a graphics layer driven by the
 * imageScale and imageOffset state, and a custom transform gesture updates both. After each
 * gesture event, the image's last measured bounds are compared with the pager's bounds. From that
 * comparison a correction centres an image smaller than the pager or closes a gap at one edge, and
 * scrollEdge records which horizontal case applied.
 */
package com.jalrenex.marking.ui.image

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.driver.kernal.WorkbenchIntent
import com.jalrenex.marking.emuns.ImageEdge
import com.jalrenex.marking.ui.marking.kernel.detectCustomTransformGestures
import com.jalrenex.marking.vm.MarkingVM

/**
 * Pager of workbench images; the current page supports pinch-zoom and pan.
 */
@Composable
fun MarkImage(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // Scoped to the passed owner, so composables using the same owner share one MarkingVM
    // instance.
    val vm = viewModel<MarkingVM>(owner)
    val imageState by vm.internalState.collectAsState()
    val workbenchState by vm.workbenchState.collectAsState()
    val pageIndex = workbenchState.pageIndex
    // Starts on the view model's page; the page count is read from workbenchList through the
    // lambda, so it follows the list's current size.
    val pagerState = rememberPagerState(
        initialPage = pageIndex,
        initialPageOffsetFraction = 0f,
        pageCount = { vm.workbenchList.size }
    )
    val index = pagerState.currentPage
    val isScrolling = pagerState.isScrollInProgress
    // Restarts whenever the current page or the scrolling flag changes, and reports the page to
    // the view model only once scrolling has stopped, so pages passed mid-swipe are not
    // dispatched.
    LaunchedEffect(index, isScrolling) {
        if (!pagerState.isScrollInProgress) {
            vm.dispatchWorkbench(WorkbenchIntent.PagerManual(pagerState.currentPage))
        }
    }
    // Pager bounds relative to its parent, refreshed on every layout; the gesture code below uses
    // its size and edges as the viewport.
    var parentRegion by remember { mutableStateOf(Rect.Zero) }
    // Bounds of the checked image in its page box, with the layout size multiplied by imageScale;
    // gesture corrections read the value from the latest layout, so it trails the zoom applied in
    // the same event.
    var imageRegion: Rect by remember { mutableStateOf(Rect.Zero) }
    var imageScale: Float by remember { mutableFloatStateOf(1f) }
    // Stored in unscaled units; the graphics layer multiplies it by imageScale before translating.
    var imageOffset: Offset by remember { mutableStateOf(Offset.Zero) }
    // Which horizontal correction case the last gesture event hit; it starts at BOTH.
    var scrollEdge by remember {
        mutableStateOf(
            ImageEdge.BOTH
        )
    }
    // A newly checked page starts unzoomed and centred.
    LaunchedEffect(pageIndex) {
        imageScale = 1f
        imageOffset = Offset.Zero
    }
    LaunchedEffect(scrollEdge) {
        // Logs edge changes in debug builds only.
        if (ClientUtil.isDebug()) {
            Log.i("EdgeWTF", "edge -> ${scrollEdge.name}")
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = modifier.onGloballyPositioned {
            parentRegion =
                Rect(
                    offset = it.positionInParent(),
                    size = Size(it.size.width.toFloat(), it.size.height.toFloat())
                )
        },
    ) { page ->
        val isChecked = page == workbenchState.pageIndex
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(if (isChecked) 1f else 0f),
            contentAlignment = Alignment.TopStart
        ) {
            val imageInfo = vm.workbenchList[page]
            val request = ImageRequest.Builder(context)
                .data("https://c-ssl.duitang.com/uploads/item/201901/25/20190125101638_eGZS4.jpeg")
                .listener(onSuccess = { request, result ->
                    if (!isChecked) return@listener
                    val imageWidth = result.drawable.intrinsicWidth
                    val imageHeight = result.drawable.intrinsicHeight
                })
                .build()
            // Only the checked page gets the transform layer and gesture handling; other pages
            // show the image centred and untouched.
            val imageModifier = if (isChecked) {
                Modifier
                    .align(Alignment.Center)
                    .graphicsLayer {
                        scaleX = imageScale
                        scaleY = imageScale
                        // With imageScale 2 and an offset x of 10, the image moves 20 px right.
                        translationX = imageOffset.x * imageScale
                        translationY = imageOffset.y * imageScale
                    }
                    .onGloballyPositioned {
                        imageRegion = Rect(
                            offset = it.positionInParent(),
                            size = Size(it.size.width * imageScale, it.size.height * imageScale)
                        )
                    }
                    .pointerInput("transform") {
                        detectCustomTransformGestures { centroid, pan, zoom, rotation ->
                            imageScale *= zoom

                            // Vertical correction: an image shorter than the pager is centred,
                            // otherwise a gap above or below is closed. Example: pager height
                            // 1000, image height 600 at top 100 gives 400 / 2 - 100 = 100, moving
                            // the top to 200.
                            val adjustY =
                                if (imageRegion.height <= parentRegion.height) {
                                    (parentRegion.height - imageRegion.height) / 2f - imageRegion.top
                                } else if (imageRegion.top > 0) {
                                    // top to zero point
                                    -imageRegion.top
                                } else if (imageRegion.bottom < parentRegion.height) {
                                    // bottom to zero point
                                    parentRegion.height - imageRegion.bottom
                                } else {
                                    0f
                                }
                            // Same cases horizontally, also recording the case in scrollEdge.
                            // Example: pager width 1080, image width 2000 at left 50 is wider, so
                            // LEFT is chosen and the correction is -50.
                            val adjustX = when {
                                imageRegion.width <= parentRegion.width -> {
                                    scrollEdge = ImageEdge.BOTH
                                    (parentRegion.width - imageRegion.width) / 2f - imageRegion.left
                                }
                                imageRegion.left > 0 -> {
                                    scrollEdge = ImageEdge.LEFT
                                    -imageRegion.left
                                }
                                imageRegion.right < parentRegion.width -> {
                                    scrollEdge = ImageEdge.RIGHT
                                    parentRegion.width - imageRegion.right
                                }
                                else -> {
                                    scrollEdge = ImageEdge.NONE
                                    0f
                                }
                            }
                            // When the image overhangs both sides, the pan is applied as is. The
                            // correction is divided by imageScale so that, after the graphics
                            // layer scales it back, the image moves by exactly the corrected
                            // pixels: at scale 2, -50 becomes -25 in offset.
                            if (scrollEdge == ImageEdge.NONE) {
                                imageOffset += pan + Offset(adjustX, adjustY) / imageScale
                            } else {
                                // Horizontal pan is dropped when dragging left with the image's
                                // left edge at or left of the pager's left, or dragging right with
                                // its right edge at or beyond the pager's right; otherwise it gets
                                // the same scaled correction.
                                val leftPan = if ((pan.x < 0 && imageRegion.left <= parentRegion.left) ||
                                    (pan.x > 0 && imageRegion.right >= parentRegion.right)
                                ) {
                                    0f
                                } else {
                                    pan.x + adjustX / imageScale
                                }
                                // Same rule for vertical drag against the pager's top and bottom.
                                val topPan =
                                    if ((pan.y < 0 && imageRegion.top <= parentRegion.top) || (pan.y > 0 && imageRegion.bottom >= parentRegion.bottom)) {
                                        0f
                                    } else {
                                        pan.y + adjustY / imageScale
                                    }

                                imageOffset += Offset(leftPan, topPan)
                            }
                            // Result passed back to the gesture detector: true only when the image
                            // overhangs both horizontal sides.
                            scrollEdge == ImageEdge.NONE
                        }
                    }
            } else {
                Modifier.align(Alignment.Center)
            }
            // Fit scaling keeps the whole image visible in the box at scale 1 with its aspect
            // ratio preserved.
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = imageModifier,
                contentScale = ContentScale.Fit,
            )
            // debug
            if (isChecked) {
                // Outlines the measured imageRegion with a 5 px stroke, drawn only on the checked
                // page.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawRect(
                        color = Color(color = 0xFFFF00FF),
                        topLeft = imageRegion.topLeft,
                        size = imageRegion.size,
                        style = Stroke(width = 5f),
                    )
                }
            }
            // One-based page number over the list size, pinned to the bottom-left corner.
            Text(
                "页码：${page + 1}/${vm.workbenchList.size}",
                modifier = Modifier
                    .padding(8.dp)
                    .align(Alignment.BottomStart),
                fontSize = 12.sp
            )

        }
    }
}
