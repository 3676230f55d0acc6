/*
 * Renders a student-list report screen for teachers, with subject, class and optional school
 * pickers, a name search field, and a paged table whose rows open a per-student report. Each
 * picker, search and dialog action is dispatched as an intent to StudentVM or TchReportVM, and the
 * screen redraws from the state flows those view models expose. The paged items are refreshed, and
 * the list scrolls back to the top, whenever an exam, school, class, subject, rank or keyword
 * parameter changes or the refresh flag flips. Tapping a row splits the row's class ID and hands
 * the parts to the router.
 */
package com.jalrenex.report.ui.report

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.SearchTextFieldV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.StudentIntent
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.vm.LocalStudentViewModel
import com.jalrenex.report.vm.LocalTchViewModel
import com.jalrenex.report.vm.tch.StudentVM
import com.jalrenex.report.vm.tch.TchReportVM
import kotlinx.coroutines.Dispatchers

@Composable
fun StuScreen() {
    val context = LocalContext.current
    val density = LocalDensity.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val tch: TchReportVM = LocalTchViewModel.current
    // The teacher view model supplies the selected school and the single-school flag, which decide
    // whether the school picker is shown.
    val tchState by tch.internalState.collectAsState()

    val vm: StudentVM = LocalStudentViewModel.current
    val kernalState by vm.kernalState.collectAsState()
    val classInternalState by vm.internalState.collectAsState()
    val filterState by vm.filterState.collectAsState()
    val stuSearchState by vm.stuSearchState.collectAsState()
    val bigTableState by vm.stuBigTableState.collectAsState()
    val refreshState by vm.refreshFlag.collectAsState()

    // Paging data is collected with Dispatchers.IO as the collection context.
    val items = vm.stuPaging.collectAsLazyPagingItems(Dispatchers.IO)
    // filterState is read through its State delegate, so this value recomputes whenever the filter
    // flow emits even though remember has no keys. It is true only when both class lists are
    // non-empty, and it turns on group labels in the class dialog.
    val hasBothClassFilters by remember {
        derivedStateOf {
            !filterState.classFilter.isNullOrEmpty() && !filterState.techClassFilter.isNullOrEmpty()
        }
    }

    val listState = rememberLazyListState()
    // The empty view replaces the table when a refresh finished with zero rows, or when the
    // refresh failed. While a refresh is still Loading this stays false, so the table (and the
    // loading mask) remain visible.
    val showEmpty by remember {
        derivedStateOf {
            items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0
                    || items.loadState.refresh is LoadState.Error
        }
    }

    // The row key is split on "_": first part, second part as a number, last part as a number
    fun openStu(row: Any?, index: Int?, classID: String?) {
        // A null or blank class ID does nothing.
        if (!classID.isNullOrBlank()) {
            // For "A_3_2", classNumber is "A", schoolNumber is 3 and classType is 2. For "A"
            // alone, the first and last part are both "A", so schoolNumber and classType are null
            // and classType is sent as -1.
            val classParts = classID.split("_")
            val classNumber = classParts.firstOrNull()
            val schoolNumber = classParts.getOrNull(1)?.toIntOrNull()
            val classType = classParts.lastOrNull()?.toIntOrNull()

            // The class number is logged only in debug builds.
            if (ClientUtil.isDebug()) {
                Log.i("StuClass", classNumber ?: "!!")
            }

            // The subject key goes through toString and toIntOrNull, so a missing or non-numeric
            // subject key is sent as -1.
            ReportModuleRouter.startStuReportForTch(
                context,
                kernalState.examMode,
                kernalState.statID,
                kernalState.examID,
                kernalState.schoolID,
                classNumber ?: "",
                schoolNumber,
                classInternalState.subject?.key?.toString()?.toIntOrNull() ?: -1,
                classType ?: -1
            )
        }
    }

    // params changed
    LaunchedEffect(
        kernalState.examMode,
        kernalState.statID,
        kernalState.schoolID,
        classInternalState.classNum,
        classInternalState.subject,
        kernalState.isDisplayStudentRank,
        bigTableState.keyword
    ) {
        // This effect also runs on first composition, as the one below does. Scrolling to item 0
        // keeps the old offset from being applied to the new result set.
        items.refresh()
        listState.scrollToItem(0)
    }

    // page refresh
    LaunchedEffect(refreshState) {
        // Runs whenever the view model emits a new refreshFlag value, reloading the same
        // parameters from the first item.
        items.refresh()
        listState.scrollToItem(0)
    }

    // A Box is used so the LoadingMask is drawn over the whole column.
    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pointerInput(Unit) {
                    // A press on the column clears focus and hides the soft keyboard, so the
                    // search field stops editing.
                    detectTapGestures(
                        onPress = {
                            focusManager.clearFocus()
                            keyboard?.hide()
                        },
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .background(Color.White)
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The school picker appears only in union mode with more than one school. Its
                // intent goes to the teacher view model, not the student one.
                if (vm.isModeUnion() && !tchState.isSingleSchool) {
                    // 联考切换学校
                    DropdownSelector(
                        modifier = Modifier.weight(1f),
                        selectedItem = tchState.school,
                        onClick = {
                            tch.dispatch(TchReportIntent.ShowSchoolFilter(true))
                        }
                    )
                }

                // ShowFilter sets a flag in filterState, and the BottomFilterDialogs at the bottom
                // of this function open from that flag.
                DropdownSelector(
                    modifier = Modifier.weight(1f),
                    selectedItem = classInternalState.subject,
                    onClick = {
                        vm.dispatch(StudentIntent.ShowFilter(true, FilterEntityV2.SUBJECT))
                    },
                )

                DropdownSelector(
                    modifier = Modifier.weight(1f),
                    selectedItem = classInternalState.classNum,
                    onClick = {
                        vm.dispatch(StudentIntent.ShowFilter(true, FilterEntityV2.CLASS))
                    },
                )
            }

            ReportDashDivider()
            Spacer(Modifier.height(16.dp))
            // Each keystroke dispatches InputStuSearch, and submitting dispatches
            // ConfirmStuSearch. The refresh effect is keyed on bigTableState.keyword, not on the
            // typed keyword, so typing alone does not reload the table.
            SearchTextFieldV2(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                value = stuSearchState.keyword,
                onValueChange = {
                    vm.dispatch(StudentIntent.InputStuSearch(it))
                },
                placeholder = "请输入考生姓名进行搜索",
                onSearch = {
                    vm.dispatch(StudentIntent.ConfirmStuSearch)
                }
            )
            Spacer(Modifier.height(16.dp))
            if (showEmpty) {
                EmptyView(modifier = Modifier.fillMaxWidth().weight(1f))
            } else {
                // Bottom padding takes the navigation-bar inset when it is positive. With a 0.dp
                // inset, for example with no navigation bar, it falls back to 16.dp.
                val navigationBottom =
                    WindowInsets.navigationBars.asPaddingValues(density).calculateBottomPadding()
                // Row taps pass the row, its index and its class ID to openStu, which routes only
                // on the class ID.
                TableLockHeaderColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paging = items,
                    verticalScrollState = listState,
                    paddings = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = navigationBottom.takeIf { it > 0.dp } ?: 16.dp
                    ),
                    onRowClick = { row, index, classID ->
                        openStu(row, index, classID)
                    }
                )
            }
        }

        // Loading表格数据组
        LoadingMask(bigTableState.loadingState, false)
    }

    // 悬浮提示弹窗
    HintDialog(
        isShow = { stuSearchState.isShowHint },
        onDismiss = { vm.dispatch(StudentIntent.ShowHint(false)) }
    )

    // 班级下拉
    BottomFilterDialog(
        isShow = filterState.isShowClass,
        filters = listOfNotNull(filterState.classFilter, filterState.techClassFilter),
        selectedItems = listOfNotNull(filterState.cls),
        title = "选择班级",
        isShowLabel = hasBothClassFilters,
        onSelected = { item -> vm.dispatch(StudentIntent.SelectFilter(item)) },
        onDismiss = { vm.dispatch(StudentIntent.ShowFilter(false, FilterEntityV2.CLASS)) },
        onConfirm = { vm.dispatch(StudentIntent.ConfirmFilter) }
    )

    // 学科下拉
    BottomFilterDialog(
        isShow = filterState.isShowSubject,
        filters = listOfNotNull(filterState.subjectFilter),
        selectedItems = listOfNotNull(filterState.subject),
        title = "选择学科",
        onSelected = { item -> vm.dispatch(StudentIntent.SelectFilter(item)) },
        onDismiss = { vm.dispatch(StudentIntent.ShowFilter(false, FilterEntityV2.SUBJECT)) },
        onConfirm = { vm.dispatch(StudentIntent.ConfirmFilter) }
    )
}

/**
 * Shows a one-time guide dialog telling the user that tapping a row opens a student's detailed
 * report. The dialog is shown only while the caller's state says so, and dismissing it is reported
 * back through onDismiss.
 */
@Composable
private fun HintDialog(
    isShow: () -> Boolean,
    onDismiss: () -> Unit
) {
    // The lambda is invoked here, so the hint flag is read within this composable rather than by
    // the caller.
    val isShowHint = isShow()

    if (isShowHint) {
        // Both the system dismiss request (back press or outside tap) and the button call
        // onDismiss. The dialog disappears only after the caller's state turns the flag off.
        Dialog(
            onDismissRequest = onDismiss
        ) {
            // dialog content
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Box {
                    Image(
                        modifier = Modifier
                            .width(238.dp)
                            .padding(end = 16.dp),
                        painter = painterResource(R.drawable.img_cutout_guide_up),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth
                    )
                    // The caption is overlaid at the top centre of the image, and the second
                    // segment is set at 18.sp against the 14.sp base.
                    Text(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 28.dp),
                        text = buildAnnotatedString {
                            append("点击行可查看")
                            withStyle(style = SpanStyle(fontSize = 18.sp)) {
                                append("学生详细报告")
                            }
                        },
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }

                // The border is applied before the padding, so the circular outline encloses the
                // 16.dp padding, and the click area covers the whole padded region.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .border(0.5.dp, Color.White, CircleShape)
                        .padding(16.dp)
                        .clickNoRipple { onDismiss() },
                    text = "我知道了",
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }
    }
}
