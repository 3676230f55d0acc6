/*
 * Compose screens for the register flow: a name and exam-number form, an answer-sheet picker and a
 * phone form, plus the sheet card they list. Only RegisterNameScreen reads a view model, taking
 * RegisterVM from the given owner and turning each edit or tap into a RegisterUiBehavior dispatch;
 * the other two screens get their data and callbacks from the caller. All three stack their
 * content over a whiteF7 background, take text through the shared RegisterInputRow, and end in
 * RegisterButton.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.account.RegisterSheetEntity
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

/**
 * First register page: the student's name and exam number; submitting looks up the schools that
 * know this student (RegisterVM.requestSchoolList), which leads on to the school page.
 */
@Composable
fun RegisterNameScreen(owner: ViewModelStoreOwner) {
    // viewModel scoped to owner returns the same RegisterVM for every call with that owner, so
    // screens given the same owner share one state.
    val viewModel = viewModel<RegisterVM>(viewModelStoreOwner = owner)
    // collectAsState recomposes the screen on every uiState emission; the fields below show only
    // what the view model holds.
    val state by viewModel.uiState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = whiteF7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)) {
            // Each keystroke goes to the view model; the field displays state.name, so typed text
            // appears only once the view model puts it in state.
            RegisterInputRow(
                label = "姓名",
                value = state.name,
                hint = "请输入学生姓名",
                onValueChange = { viewModel.dispatch(RegisterUiBehavior.InputName(it)) },
            )
            // The Number keyboard is a hint to the input method; it does not filter what reaches
            // onValueChange.
            RegisterInputRow(
                label = "考号",
                value = state.examNumber,
                hint = "请输入考号",
                keyboardType = KeyboardType.Number,
                onValueChange = { viewModel.dispatch(RegisterUiBehavior.InputExamNumber(it)) },
            )
        }
        // A name of only spaces is blank, so the button stays disabled; while isLoadingSchoolList
        // is true it is disabled too, so tapping cannot dispatch a second request.
        RegisterButton(
            text = "提交",
            enabled = state.name.isNotBlank() && state.examNumber.isNotBlank() && !state.isLoadingSchoolList,
            onClick = { viewModel.dispatch(RegisterUiBehavior.RequestSchoolList) },
        )
    }
}

/**
 * Answer-sheet page: each sheet shows its name, time and picture; a tap selects it, "更换" asks for
 * another sheet in its place, the picture opens full size, and "确定" confirms the selected one.
 */
@Composable
fun RegisterSheetScreen(
    sheetLoading: LoadingState,
    sheetList: List<RegisterSheetEntity>,
    onSearch: (Int) -> Unit,
    onSelected: (Int) -> Unit,
    onConfirm: (Int) -> Unit,
    onNext: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = whiteF7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty list shows EmptyView, given sheetLoading; weight(1f) in both branches takes the
        // free height so the button stays at the bottom.
        if (sheetList.isEmpty()) {
            EmptyView(modifier = Modifier
                .fillMaxWidth()
                .weight(1f), loadingState = sheetLoading)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(all = 16.dp),
                verticalArrangement = Arrangement.spacedBy(space = 12.dp),
            ) {
                val content = RegisterSheetItemContent(sheetList, onSearch, onSelected, onConfirm)
                // The key lambda joins userID and index: user 42 at indices 0 and 3 yields 42_0
                // and 42_3, so keys stay distinct when userIDs repeat.
                items(
                    count = sheetList.size,
                    key = RegisterSheetItemKey({ index, item -> "${item.userID}_$index" }, sheetList),
                    contentType = RegisterSheetItemType(sheetList),
                ) { idx -> content(this, idx) }
            }
        }
        // Enabled only when at least one sheet is selected; an empty list gives false. Tapping
        // calls onNext.
        RegisterButton(text = "确定", enabled = sheetList.any { it.isSelected }, onClick = onNext)
    }
}

/**
 * Phone page: the number to bind; an illegal number shows the error line under the field.
 */
@Composable
fun RegisterBindScreen(
    phoneNumber: String,
    onInputNumber: (String) -> Unit,
    onNext: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = whiteF7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The white background is passed in ahead of the row's own modifiers, so it covers the
        // whole row including its 16 dp horizontal padding.
        RegisterInputRow(
            modifier = Modifier.background(Color.White),
            label = "手机号",
            value = phoneNumber,
            hint = "请输入手机号",
            keyboardType = KeyboardType.Phone,
            onValueChange = onInputNumber,
        )
        // The error shows once all 11 digits are typed and they are not a legal number.
        if (phoneNumber.length >= 11 && !phoneNumber.isPhoneLegal()) {
            // The check uses >= 11, so longer input is checked too: 10 characters show nothing,
            // and 12 characters that fail isPhoneLegal show the line.
            Text("手机号码不正确，请确认后重新输入！", Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.Red, fontSize = 12.sp)
        }
        // The button needs only non-blank input; a number that shows the error line still enables
        // it.
        RegisterButton(text = "下一步", enabled = phoneNumber.isNotBlank(), onClick = onNext)
    }
}

/**
 * One answer sheet: name and time, the "更换" action (disabled while a change is running), the
 * sheet's last picture (tappable once loaded), and the selection mark.
 */
@Composable
fun RegisterSheetItem(
    modifier: Modifier = Modifier,
    item: RegisterSheetEntity,
    onChangeSelectItem: () -> Unit,
    onSelected: () -> Unit,
    onClickPic: () -> Unit,
) {
    // Keyed on urlList, the flag resets to false whenever the list changes, so a new picture is
    // not tappable until onSuccess reports it loaded.
    val imgEnabled = remember(item.urlList) { mutableStateOf(false) }
    Column(
        modifier = modifier
            .border(
                width = 1.dp,
                color = if (item.isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(onClick = ClickNoRippleSelectAction(onSelected)),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = item.name, fontSize = 14.sp, color = fontTitleColor)
                Text(text = item.time, fontSize = 12.sp, color = fontDescColor)
            }
            // While isChanging, the label reads 更换中, turns grey and ignores taps, so
            // onChangeSelectItem cannot run again until the item leaves that state.
            Text(
                text = if (item.isChanging) "更换中" else "更换",
                modifier = Modifier
                    .clickable(enabled = !item.isChanging, onClick = onChangeSelectItem)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                fontSize = 12.sp,
                color = if (item.isChanging) fontDescColor else MaterialTheme.colorScheme.primary,
            )
            // An Unspecified tint draws the check drawables in their own colours.
            Icon(
                modifier = Modifier.size(16.dp),
                painter = painterResource(
                    id = if (item.isSelected) R.drawable.ic_check_v2_s else R.drawable.ic_check_v2_n
                ),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        // The fixed 160 dp height keeps the card the same size whether or not the picture has
        // loaded.
        Box(modifier = ClickNoRippleModifierFactory(onClickPic, imgEnabled)(Modifier
            .fillMaxWidth()
            .height(160.dp)
            .background(whiteF7, RoundedCornerShape(4.dp)))) {
            // Only the last URL is shown; an empty list gives a null model, so onSuccess never
            // runs and the picture stays untappable. Fit scales the whole picture into the box
            // without cropping.
            AsyncImage(
                model = item.urlList.lastOrNull(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                onSuccess = { imgEnabled.value = true },
            )
        }
    }
}

/**
 * The label is fixed at 72 dp wide so the fields of stacked rows start at the same x; the
 * single-line field takes the rest of the 52 dp row.
 */
@Composable
private fun RegisterInputRow(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, modifier = Modifier.size(width = 72.dp, height = 20.dp), fontSize = 14.sp, color = fontTitleColor)
        CustomTextField(
            modifier = Modifier.weight(1f),
            value = value,
            onValueChange = onValueChange,
            hint = hint,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        )
    }
}

/**
 * Full-width pill button; when disabled it keeps the primary hue at 40% alpha, and the text stays
 * white in both states because its colour is set directly.
 */
@Composable
private fun RegisterButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        shape = CircleShape,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
        ),
        contentPadding = PaddingValues(vertical = 10.dp),
    ) {
        Text(text = text, fontSize = 16.sp, color = Color.White)
    }
}
