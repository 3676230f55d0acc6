/*
 * Shows a full-screen, swipeable viewer over the view model's captured image list, with a top bar
 * holding a back arrow and a position counter, plus a bottom warning dialog while the shared photo
 * state has isShowWarn set. The navigation controller and the view model come from composition
 * locals, so the screen and its dialog read the same photoState flow. Each change of the pager's
 * current page is sent to the view model as a PageImage intent. The dialog's buttons send
 * SaveImage or DeleteImageDialog for the page shown when it was composed, and a confirmed delete
 * pops the back stack to the "camera" destination.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.nav.LocalVacationImageNavController
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.base.DialogProperties
import com.jalrenex.lib.ui.dialog.BottomDialog
import kotlinx.coroutines.launch

/**
 * defIndex is the zero-based page opened first. It seeds the pager state and is also scrolled to
 * by the effect below.
 */
@Composable
fun VacationPhotoScreen(defIndex: Int = 0) {
    val navController = LocalVacationImageNavController.current
    val vm = LocalVacationImageVM.current
    val uiState by vm.photoState.collectAsState()

    val scope = rememberCoroutineScope()
    // The page count is read from captureImageList.size through a lambda. An empty list gives zero
    // pages, and the counter then reads (1/0) because currentPage stays 0.
    val pageState = rememberPagerState(defIndex) {
        vm.captureImageList.size
    }

    InitSystemBar(true)

    // Keyed on defIndex, so the jump without animation runs on first composition and again only
    // when a different start index is passed in.
    LaunchedEffect(defIndex) {
        scope.launch {
            pageState.scrollToPage(defIndex)
        }
    }

    // Restarts whenever currentPage changes, including the first composition, so the view model
    // always knows the visible index; swiping from page 0 to page 1 dispatches PageImage(1).
    LaunchedEffect(pageState.currentPage) {
        vm.dispatch(VacationImageIntent.PageImage(pageState.currentPage))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Dark top bar whose padding starts below the status bar, so the arrow and counter are not
        // drawn under system icons.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF181818))
                .statusBarsPadding()
                .padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                )
        ) {
            // Tapping the arrow pops one entry off the image navigation back stack.
            Icon(
                painter = painterResource(com.jalrenex.lib.R.drawable.ic_nav_back),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(18.dp)
                    .clickIntervalNoRipple { navController.popBackStack() },
                tint = Color.White
            )

            // The counter is one-based: currentPage 2 with five images in the list reads (3/5),
            // wrapped in full-width parentheses.
            Text(
                text = "（${pageState.currentPage + 1}/${vm.captureImageList.size}）",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                style = MaterialTheme.typography.titleMedium
            )
        }

        // weight(1f) gives the pager all the height left under the top bar. getOrNull turns a
        // position outside the list into a null model instead of an index exception.
        HorizontalPager(
            state = pageState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) { position ->
            AsyncImage(
                model = vm.captureImageList.getOrNull(position)?.availablePath(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth
            )
        }
    }

    // The dialog enters composition only while the flag is set, and it gets the page that is
    // current at this recomposition.
    if (uiState.isShowWarn) {
        ImageIncompleteDialog(position = pageState.currentPage)
    }
}

/**
 * Collects photoState itself, so isShow tracks the same isShowWarn flag as the caller. Back press
 * and outside taps are disabled and onDismiss does nothing, so the dialog's visibility follows
 * that flag alone.
 */
@Composable
private fun ImageIncompleteDialog(position: Int) {
    val navController = LocalVacationImageNavController.current
    val vm = LocalVacationImageVM.current
    val uiState by vm.photoState.collectAsState()

    val properties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false
    )

    BottomDialog(
        isShow = uiState.isShowWarn,
        properties = properties,
        onDismiss = {},
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp
                        )
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Error illustration above the warning text.
                Image(
                    painter = painterResource(R.drawable.img_image_error),
                    contentDescription = null,
                    modifier = Modifier.size(55.dp)
                )

                // Warns that the image may be incomplete or blurry and says which of the two
                // buttons to press in each case.
                Text(
                    text = "图片可能存在不完整或模糊现象。\n若因拍摄原因导致图片不完整或模糊，请点击【重新拍摄】。\n若作业本身内容不完整（如破损），可点击【保留图片】。",
                    style = MaterialTheme.typography.titleMedium
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The keep button sends SaveImage with the index of the page the dialog was
                    // opened for.
                    Text(
                        text = "保留图片",
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                color = MaterialTheme.colorScheme.surface,
                                shape = CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple {
                                // What saving does, and whether it clears isShowWarn, is decided
                                // inside the view model's dispatch.
                                vm.dispatch(
                                    VacationImageIntent.SaveImage(
                                        index = position
                                    )
                                )
                            },
                        color = fontContentColor,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )

                    // The delete button sends DeleteImageDialog with a callback that receives a
                    // Boolean result.
                    Text(
                        text = "删除",
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                color = accent0,
                                shape = CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple {
                                vm.dispatch(
                                    VacationImageIntent.DeleteImageDialog(position) {
                                        // Back to the camera once the image has been deleted
                                        if (it) {
                                            // inclusive = false removes only the entries above
                                            // "camera", leaving the camera screen on top.
                                            navController.popBackStack(
                                                "camera",
                                                inclusive = false
                                            )
                                        }
                                    }
                                )
                            },
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }
    )
}
