/*
 * Shows the papers in a ViewPager2 hosted in Compose and keeps it in step with MarkingVM both
 * ways. Pages the user selects are sent to the view model as PagerManual intents, and pageIndex
 * from the workbench state is pushed back into the pager. Add, remove and refresh operations on
 * papers reach the adapter through a PagerAdapterCollector fed by the view model's paper flow. A
 * private HorizontalPager variant syncs the same way from its pager state. A gesture detector
 * reports pan, zoom and rotation only once a touch has passed the touch slop.
 */
package com.jalrenex.marking.ui.marking.kernel

import android.view.ViewGroup
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.viewpager2.widget.ViewPager2
import coil.compose.AsyncImage
import com.jalrenex.marking.driver.kernal.WorkbenchIntent
import com.jalrenex.marking.entity.marking.MarkingEntity
import com.jalrenex.marking.vm.MarkingVM
import kotlin.math.PI
import kotlin.math.abs

@Composable
fun Workbench(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner,
) {
    val vm = viewModel<MarkingVM>(owner)
    val state = vm.workbenchState.collectAsState()
    // Created once per composition from vm.paperList and kept in state, so the collector and the
    // ViewPager2 factory share one adapter instance.
    val pagerAdapter = remember { mutableStateOf(MarkPagerAdapter(vm.paperList)) }
    val onPageChangeCallback = remember {
        mutableStateOf(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Fires for swipes and for setCurrentItem calls alike, so the view model's
                    // pageIndex follows whichever page is shown.
                    vm.dispatchWorkbench(WorkbenchIntent.PagerManual(position))

                }
            }
        )
    }
    // 接收卷子操作
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once and stays suspended here until Workbench leaves
        // the composition.
        vm.paperFlow.collect(PagerAdapterCollector(pagerAdapter))
    }

    // update reruns whenever the workbench state changes and jumps to pageIndex without animation;
    // ViewPager2 does nothing when asked for the page it already shows.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            ViewPager2(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // An empty transformer moves no page; while any transformer is set, ViewPager2
                // turns off its data-set change animations.
                setPageTransformer { _, _ -> }
                adapter = pagerAdapter.value
                // The same remembered callback object is unregistered in onRelease, so
                // registration and removal match.
                registerOnPageChangeCallback(onPageChangeCallback.value)
            }
        },
        onRelease = {
            it.unregisterOnPageChangeCallback(onPageChangeCallback.value)
        },
        update = {
            it.setCurrentItem(state.value.pageIndex, false)
        }
    )
}


@Composable
private fun WorkPager(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner
) {
    val vm = viewModel<MarkingVM>(owner)
    val ui = vm.internalState.collectAsState()
    val workbenchState = vm.workbenchState.collectAsState()
    // pageCount is a lambda, so the pager reads the list size again on each recomposition instead
    // of fixing it here.
    val pagerState = rememberPagerState(
        initialPage = workbenchState.value.pageIndex,
        pageCount = { vm.workbenchList.size }
    )
    // Dispatches only once scrolling stops. For example, a swipe from page 2 to 3 changes
    // currentPage mid-drag and is skipped, then the rerun after the scroll ends sends
    // PagerManual(3). It also sends the initial page on first composition.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress) {
            vm.dispatchWorkbench(WorkbenchIntent.PagerManual(pagerState.currentPage))
        }
    }

    HorizontalPager(state = pagerState, modifier = modifier) { index ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            when (val entity = vm.workbenchList[index]) {
                is MarkingEntity.Paper -> {
                    // Inside shrinks an image larger than the page to fit and leaves a smaller one
                    // at its own size.
                    AsyncImage(
                        model = entity.imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Inside
                    )
                }
                is MarkingEntity.PaperHolder -> {
                    Text("回评占位:index -> $index")
                }
                is MarkingEntity.Error -> {}
            }
        }
    }
}

/**
 * Calls onGesture with the centroid and the per-event pan, zoom factor and rotation in degrees.
 */
suspend fun PointerInputScope.detectCustomTransformGestures(
    panZoomLock: Boolean = false,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float) -> Boolean
) {
    awaitEachGesture {
        var rotation = 0f
        var zoom = 1f
        var pan = Offset.Zero
        var pastTouchSlop = false
        val touchSlop = viewConfiguration.touchSlop
        var lockedToPanZoom = false

        // The gesture starts even when another handler has already consumed the down event.
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event = awaitPointerEvent()
            // Once any change is consumed elsewhere, this event is ignored and the loop ends.
            val canceled = event.changes.any { it.isConsumed }
            if (!canceled) {
                val zoomChange = event.calculateZoom()
                val rotationChange = event.calculateRotation()
                val panChange = event.calculatePan()

                // Before the slop is passed, changes accumulate and are not reported. Zoom becomes
                // arc length at the centroid radius: a zoom of 1.1 over a centroid size of 100
                // gives 10 px. Rotation is converted from degrees: 5 degrees at size 100 gives
                // about 8.7 px.
                if (!pastTouchSlop) {
                    zoom *= zoomChange
                    rotation += rotationChange
                    pan += panChange

                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                    val zoomMotion = abs(1 - zoom) * centroidSize
                    val rotationMotion = abs(rotation * PI.toFloat() * centroidSize / 180f)
                    val panMotion = pan.getDistance()

                    if (zoomMotion > touchSlop ||
                        rotationMotion > touchSlop ||
                        panMotion > touchSlop
                    ) {
                        pastTouchSlop = true
                        // Decided once: with panZoomLock, a gesture that passed slop without
                        // enough rotation reports zero rotation to its end.
                        lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                    }
                }

                if (pastTouchSlop) {
                    val centroid = event.calculateCentroid(useCurrent = false)
                    val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                    val byGesture =
                        if (effectiveRotation != 0f ||
                            zoomChange != 1f ||
                            panChange != Offset.Zero
                        ) {
                            onGesture(centroid, panChange, zoomChange, effectiveRotation)
                        } else true
                    event.changes.forEach {
                        // With a single pointer, consumption is left to onGesture's result and
                        // only moved pointers are consumed; with two or more pointers, every
                        // change is consumed.
                        if (event.changes.size < 2) {
                            if (byGesture && it.positionChanged()) {
                                it.consume()
                            }
                        } else {
                            it.consume()
                        }
                    }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })
    }
}
