/*
 * Renders a student's paged list of paper homework with a keyword search field and a subject
 * filter, all driven by a shared StuHomeworkVM. The screen reads two state flows: paperState holds
 * the applied subject and keyword, and paperFilterState holds the values being edited plus the
 * filter dialog's visibility. User actions go back as StuHomeworkIntent values through
 * vm.dispatch, and the list refreshes when the applied values change. Tapping a row routes either
 * to vacation content or to the comment detail screen, depending on the item's vacation value.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.homework.driver.StuHomeworkIntent
import com.jalrenex.homework.entity.StuHomeworkPaperPage
import com.jalrenex.homework.vm.StuHomeworkVM
import com.jalrenex.lib.R
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.wrapper.DropdownSelector
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import kotlinx.coroutines.Dispatchers

@Composable
fun PaperHomeworkScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Uses the owner's default creation extras when it has a default factory, and empty extras
    // otherwise. The view model is scoped to the given owner, so other screens that pass the same
    // owner get the same StuHomeworkVM instance.
    val creationExtras = if (owner is HasDefaultViewModelProviderFactory)
        owner.defaultViewModelCreationExtras else CreationExtras.Empty

    val vm: StuHomeworkVM = viewModel(viewModelStoreOwner = owner, extras = creationExtras)

    val uiState = vm.paperState.collectAsState()
    val filterUiState = vm.paperFilterState.collectAsState()

    // Paging data is collected on Dispatchers.IO instead of the composition's default context.
    val paperPageList = vm.paperPaging.collectAsLazyPagingItems(context = Dispatchers.IO)

    // Keyed on the applied paperState values, not on the filter state that the text field edits.
    // Typing alone therefore does not reload; a refresh happens only when paperState's subject or
    // keyword actually changes. The effect also runs once on first composition, so the list starts
    // with a refresh.
    LaunchedEffect(uiState.value.subject, uiState.value.keyword) {
        paperPageList.refresh()
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // Any press outside the input clears focus and hides the keyboard
            detectTapGestures(onPress = {
                focusManager.clearFocus()
                keyboard?.hide()
            })
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // IntrinsicSize.Min sizes the row to its children's minimum height, and the text field's
        // fillMaxHeight then stretches it to match the dropdown's height.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CustomTextFieldV2(modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
                value = filterUiState.value.keyword,
                onValueChange = { vm.dispatch(StuHomeworkIntent.PaperInputKeyword(it)) },
                placeholderText = "搜索",
                keyboardActions = KeyboardActions(onAny = {
                    vm.dispatch(StuHomeworkIntent.PaperFilterConfirm)
                }),
                singleLine = true,
                trailingIcon = {
                    Icon(painter = painterResource(id = R.drawable.ic_clear_search), contentDescription = null)
                })
            // Shows the applied subject from paperState; the pending choice lives in
            // paperFilterState until it is confirmed.
            DropdownSelector(
                modifier = Modifier.width(98.dp),
                selectedItem = uiState.value.subject,
                onClick = {
                    vm.dispatch(StuHomeworkIntent.ShowPaperFilter(true))
                })
        }

        // Pull-to-refresh reloads the paging source directly, independent of the filter keys
        // watched above.
        SwipeRefreshV2(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            pagingItems = paperPageList,
            onRefresh = { paperPageList.refresh() }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Reading paperPageList[i] also tells Paging which index is in view, which is what
                // triggers further page loads as the user scrolls.
                items(paperPageList.itemCount) { i ->
                    val item = paperPageList[i]
                    // Null means the item is not loaded yet, and nothing is drawn for that slot.
                    if (item != null) {
                        PaperItem(item) {
                            // Any positive vacation value takes this branch, including values
                            // other than 1 and 2 that show no label in PaperItem.
                            if (it.vacation > 0) {
                                HomeworkModuleRouter.startVacationContentStu(
                                    context,
                                    it.homeworkID,
                                    it.groupID,
                                    it.name,
                                    it.startTimestamp,
                                    it.endTimestamp
                                )
                            } else {
                                // The composite subject is set before the detail activity starts,
                                // so it is already in place when that screen opens.
                                HomeworkModuleRouter.setCompositeSubject(subject = it.subject)
                                StuHomeworkCmtDetailActivity.start(
                                    context,
                                    it.homeworkID,
                                    -1,
                                    it.groupID,
                                    false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Copied into locals so the null checks smart-cast them for the dialog call.
    val subjectFilter = filterUiState.value.subjectFilter
    val subject = filterUiState.value.subject
    // The dialog is composed only once both the filter options and a pending subject exist; isShow
    // then controls whether it is visible. Selecting a subject changes only the pending value,
    // confirm applies it, and dismiss just hides the dialog.
    if (subjectFilter != null && subject != null) BottomFilterDialog(isShow = filterUiState.value.isShow,
        filter = subjectFilter,
        selectedItem = subject,
        title = "筛选",
        onSelected = {
            vm.dispatch(StuHomeworkIntent.PaperSelectSubject(it))
        },
        onConfirm = {
            vm.dispatch(StuHomeworkIntent.PaperFilterConfirm)
        }, onDismiss = {
            vm.dispatch(StuHomeworkIntent.ShowPaperFilter(false))
        })


}

/**
 * Draws one paper card and passes the whole entity back through onClick, so routing decisions stay
 * in PaperHomeworkScreen.
 */
@Composable
private fun PaperItem(entity: StuHomeworkPaperPage, onClick: (StuHomeworkPaperPage) -> Unit) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White, RoundedCornerShape(8.dp))
        .padding(8.dp)
        .clickIntervalNoRipple {
            onClick.invoke(entity)
        },
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start) {

        Row(modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            //标签
            if (entity.vacation == 1) {
                CommentLabel(Color(0xFFFE7052), "暑假作业", R.drawable.ic_comment_label_summer)
            } else if (entity.vacation == 2) {
                CommentLabel(Color(0xFF3BA7FB), "寒假作业", R.drawable.ic_comment_label_winter)
            }
            Text(text = entity.subjectName,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 3.dp),
                color = Color.White)
            Text(text = entity.grade,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 3.dp))
        }
        Text(text = entity.name, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
        // tutorialName is nullable; isNullOrBlank smart-casts it, so the Text call gets a non-null
        // String.
        if (!entity.tutorialName.isNullOrBlank()){
            Text(text = entity.tutorialName, style = MaterialTheme.typography.bodyMedium)
        }

        Row(modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            if (entity.scanTime.isNotBlank()) {
                Text(
                    text = "时间：${entity.scanTime}",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The weighted spacer takes up the leftover width, pushing the label or rate text to
            // the right edge even when the time text is absent.
            Spacer(modifier = Modifier.weight(1f))
            // A non-blank recognition label takes priority. The rate is shown only for
            // non-vacation items (vacation == 0), and only when ProfileCache allows displaying the
            // homework rate.
            if (entity.recognitionLabel.isNotBlank()) {
                Text(
                    text = entity.recognitionLabel,
                    color = accent5,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else if (entity.vacation == 0 && ProfileCache.isDisplayHomeworkRate) {
                Text(
                    text = buildAnnotatedString {
                        // rateTitle uses fontTitleColor and rate is drawn in accent5. For example,
                        // a title followed by "80%" shows only the "80%" part in the accent color.
                        append(entity.rateTitle)
                        withStyle(SpanStyle(color = accent5)) {
                            append(entity.rate)
                        }
                    },
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Draws a rounded colored tag with an icon and white text. The padding is tighter at the start
 * because the icon sits against that edge.
 */
@Composable
private fun CommentLabel(color: Color, label: String, icon: Int) {
    Row(modifier = Modifier
        .background(color, RoundedCornerShape(4.dp))
        .padding(start = 2.dp, end = 6.dp, top = 2.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        Icon(painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified)
        Text(label, color = Color.White, style = MaterialTheme.typography.bodySmall)
    }
}
