/*
 * Shows a feedback form where the user picks problem types, writes text up to a length limit,
 * attaches photos, enters a school/unit and a phone number, and submits. The screen's data comes
 * from two state flows on one ComplainVM shared by the activity's composables. Composables only
 * read that state and report user actions back as ComplainIntent values through dispatch; the view
 * model decides how state changes. OnCreateContent sends Init when the lifecycle reaches created,
 * enables the submit button from both states, and replaces the form with a success view once
 * isSuccess is true. Loading and image-pick dialogs are layered over the scaffold and driven by
 * flags in the same state.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent0Secondary
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.ImagePickDialog
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.ComplainIntent
import com.selrito.jzjx.commonlib.drive.ComplainUiState
import com.selrito.jzjx.commonlib.vm.ComplainVM
import kotlin.text.take

/**
 * Compose-based activity hosting the feedback form; callers open it through start rather than
 * building the intent themselves.
 */
class FeedbackActivity : ComposeActivity() {

    companion object {

        /**
         * A null context is tolerated: nothing is started.
         */
        fun start(context: Context?) {
            context ?: return
            // The intent carries no extras, because the screen takes all of its data from the view
            // model.
            val intent = Intent(context, FeedbackActivity::class.java)
            context?.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            OnCreateContent()
        }
    }

    @Composable
    private fun OnCreateContent() {
        InitSystemBar()

        // Passing the activity as owner gives every viewModel call in this class the same
        // ComplainVM instance, so FunctionScreen and SchoolCompany read and update the state used
        // here. The instance outlives configuration changes along with the activity's view model
        // store.
        val vm = viewModel<ComplainVM>(viewModelStoreOwner = this)
        val feedbackUiState by vm.feedbackState.collectAsState()
        val schoolUiState by vm.schoolState.collectAsState()
        // remember has no keys, but derivedStateOf still recomputes: feedbackUiState and
        // schoolUiState are State delegates read inside the lambda, so each emission is tracked.
        // For example, content "abc", a non-empty type list, school "X" and phone "" give false,
        // which disables the button. The type check only asks that quTypeList has entries, not
        // that any entry is marked selected.
        val isNormal by remember {
            derivedStateOf {
                feedbackUiState.feedbackContent.isNotBlank() && feedbackUiState.quTypeList.isNotEmpty() && schoolUiState.schoolName.isNotBlank() && schoolUiState.phone.isNotBlank()
            }
        }

        // The observer gets the ON_CREATE catch-up event when it is first added. After a
        // configuration change the activity is recreated while ComplainVM survives, so Init can
        // reach the same view model again.
        LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
            vm.dispatch(ComplainIntent.Init)
        }

        JZJXScaffold {
            Column(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
            ) {
                TitleBar(onBack = {
                    finish()
                }, title = "问题反馈")
                // weight(1f) gives this box all the height left under the title bar, so the
                // scrolling form or success view fills the rest of the screen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Once the view model reports success, the whole form, including the submit
                    // button, is removed from composition.
                    if (feedbackUiState.isSuccess) {
                        SuccessScreen()
                    } else {
                        // The submit button sits inside the scroll column, so on short screens it
                        // scrolls with the form instead of staying pinned.
                        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                            FunctionScreen()
                            // Modifier order matters here: the outer 16dp vertical padding spaces
                            // the button from its neighbours, and the inner 30dp horizontal
                            // padding narrows the 40dp-tall button itself. When disabled, it keeps
                            // the primary colour at 40% alpha.
                            Button(
                                onClick = { vm.dispatch(ComplainIntent.Submit) },
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .padding(horizontal = 30.dp),
                                enabled = isNormal,
                                shape = CircleShape,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    disabledContainerColor = MaterialTheme.colorScheme.primary.copy(
                                        0.4f)
                                )

                            ) {
                                Text(text = "提交")
                            }
                        }

                    }
                }
            }
            // The loading and image-pick dialogs are composed regardless of isSuccess; each shows
            // or hides only from its own flag.
            LoadingDialog(feedbackUiState.isLoading)
            // A picked image is sent as PhotoAdd and dismissal as ShowImagePickDialog(false), so
            // the view model owns both the photo list and the dialog's visibility.
            ImagePickDialog(feedbackUiState.isShowImageDialog,
                onPick = { vm.dispatch(ComplainIntent.PhotoAdd(it)) },
                onDismiss = { vm.dispatch(ComplainIntent.ShowImagePickDialog(false)) })
        }
    }


    /**
     * 功能界面
     */
    @Composable
    private fun FunctionScreen() {
        // Resolves the same activity-scoped view model instance as OnCreateContent and reads the
        // feedback state on its own.
        val vm = viewModel<ComplainVM>(viewModelStoreOwner = this)
        val feedbackUiState by vm.feedbackState.collectAsState()
        Column(
            Modifier.fillMaxWidth()
        ) {
            // Selection is reported by each entry's first value, so the view model decides how the
            // selected flags in the list change.
            QuTypeLayout(
                quTypeList = feedbackUiState.quTypeList,
                onSelected = { vm.dispatch(ComplainIntent.SelectedQuType(it)) },
            )
            FeedBackLayout(
                feedbackMaxCount = feedbackUiState.feedbackMaxCount,
                feedbackContent = feedbackUiState.feedbackContent,
                photoList = feedbackUiState.photoList,
                onInputFeedback = { vm.dispatch(ComplainIntent.InputFeedback(it)) },
                onShowImagePicker = {
                    vm.dispatch(ComplainIntent.ShowImagePickDialog(true))
                },
                onDeletePhoto = { vm.dispatch(ComplainIntent.PhotoDelete(it)) },
                onCommit = {
                    vm.dispatch(ComplainIntent.Submit)
                },
            )
            Spacer(modifier = Modifier.height(16.dp))
            SchoolCompany()
        }

    }

    /**
     * 问题类型
     */
    @Composable
    private fun QuTypeLayout(
        quTypeList: List<Triple<Int, String, Boolean>>,
        onSelected: (Int) -> Unit,
    ) {
        // Each Triple is used as follows: first is the value sent to onSelected, second is the
        // label shown, and third chooses the selected or unselected style.
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 16.dp, end = 16.dp, top = 16.dp)
        ) {
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Red)) {
                        append("*")
                    }
                    append("问题类型")
                },
                color = fontTitleColor,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            // With at most 3 items per row and weight(1f) on each item, items share their row's
            // width equally. For example, 4 types give one row of three equal pills and a second
            // row where the single pill fills the full width.
            FlowRow(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                maxItemsInEachRow = 3
            ) {
                quTypeList.forEach {

                    // RoundedCornerShape(50) is a percentage, so the outline and fill form a
                    // capsule. Background and border come before the 8dp padding, so the padding
                    // sits inside the capsule.
                    val modifier = if (it.third) {
                        Modifier
                            .weight(1f)
                            .background(
                                color = MaterialTheme.colorScheme.primaryContainer,
                                shape = RoundedCornerShape(50)
                            )
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(50)
                            )
                            .padding(8.dp)
                            .clickNoRipple { onSelected(it.first) }
                    } else {
                        Modifier
                            .weight(1f)
                            .background(whiteF7, RoundedCornerShape(50))
                            .padding(8.dp)
                            .clickNoRipple { onSelected(it.first) }
                    }
                    val fontColor =
                        if (it.third) MaterialTheme.colorScheme.primary else Color.Black

                    Text(
                        text = it.second,
                        modifier = modifier,
                        color = fontColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    /**
     *  反馈界面
     */
    @Composable
    private fun FeedBackLayout(
        modifier: Modifier = Modifier,
        feedbackMaxCount: Int,
        feedbackContent: String,
        photoList: List<Uri>,
        onInputFeedback: (String) -> Unit,
        onShowImagePicker: () -> Unit,
        onDeletePhoto: (Uri) -> Unit,
        onCommit: () -> Unit,
    ) {
        Column(
            modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp)
        ) {
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Red)) {
                        append("*")
                    }
                    append("我要反馈")
                },
                color = fontTitleColor,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(168.dp)
                    .background(whiteF7, RoundedCornerShape(8.dp))
                    .padding(12.dp)
            ) {
                // Input is cut before dispatch: with a limit of 200, pasting 250 characters sends
                // only the first 200. take requires a non-negative count, so feedbackMaxCount must
                // not be negative.
                CustomTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    value = feedbackContent,
                    onValueChange = {
                        onInputFeedback(it.take(feedbackMaxCount))
                    },
                    hint = "请在此输入您要反馈的详细内容",
                    fontSize = 14.sp,
                    singleLine = false,
                    verticalAlignment = Alignment.Top,
                    contentPadding = PaddingValues(0.dp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default)
                )
                // The counter shows the current content length against the limit. Typed or pasted
                // input is truncated to the limit, so the count stays within it unless the state
                // itself is given a longer text.
                Text("${feedbackContent.length}/${feedbackMaxCount}",
                    modifier = Modifier.align(Alignment.End),
                    fontSize = 14.sp)
            }
            Spacer(modifier = Modifier.height(16.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each attached Uri is shown as a 74dp cropped thumbnail loaded by Coil, with a
                // close icon that reports that same Uri for deletion.
                photoList.forEach {
                    Box(
                        Modifier
                            .padding(top = 8.dp, end = 0.dp)
                            .size(74.dp)
                            .background(whiteF7)
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        AsyncImage(
                            model = it,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        Icon(painter = painterResource(R.drawable.ic_hint_close),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .background(Color(0x80000000))
                                .padding(3.dp)
                                .align(Alignment.TopEnd)
                                .clickNoRipple { onDeletePhoto(it) },
                            tint = Color.Unspecified)
                    }
                }
                // The add tile is the only way to open the image picker on this screen. With 7
                // photos it still shows; after an eighth is added it disappears, so the limit is
                // enforced at the tile rather than in onPick.
                if (photoList.size < 8) {
                    Column(Modifier
                        .padding(top = 8.dp)
                        .size(74.dp)
                        .background(whiteF7, RoundedCornerShape(8.dp))
                        .clickNoRipple { onShowImagePicker() },
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center) {
                        Icon(painter = painterResource(R.drawable.ic_add_photo),
                            contentDescription = null, modifier = Modifier.size(30.dp),
                            tint = Color.Unspecified)
                        Spacer(modifier = Modifier.height(4.dp))
                        Text("添加照片", fontSize = 12.sp)
                    }
                }
            }
        }

    }

    /**
     *  学校/单位
     */
    @Composable
    private fun SchoolCompany() {
        // Reads only the school state from the shared view model; this section's fields affect
        // whether submit is enabled.
        val vm = viewModel<ComplainVM>(viewModelStoreOwner = this)
        val schoolUiState by vm.schoolState.collectAsState()
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Red)) {
                        append("*")
                    }
                    append("学校/单位")
                },
                color = fontTitleColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Row(
                Modifier
                    .background(whiteF7, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // School input is cut to schoolMaxCount before dispatch, and the view model can
                // lock the field through isSchoolEnabled.
                CustomTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    value = schoolUiState.schoolName,
                    onValueChange = {
                        vm.dispatch(ComplainIntent.InputSchool(it.take(schoolUiState.schoolMaxCount)))
                    },
                    hint = "请输入您的学校/单位",
                    fontSize = 14.sp,
                    enabled = schoolUiState.isSchoolEnabled,
                    singleLine = false,
                    verticalAlignment = Alignment.Top,
                    contentPadding = PaddingValues(0.dp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default)
                )
                // The length counter for the school field uses the same limit as the truncation
                // above.
                Text("${schoolUiState.schoolName.length}/${schoolUiState.schoolMaxCount}",
                    color = fontDescColor,
                    fontSize = 14.sp)
            }

            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Red)) {
                        append("*")
                    }
                    append("联系电话")
                },
                color = fontTitleColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )

            // The phone field only limits length to 11 characters; KeyboardType.Phone is a
            // keyboard hint and does not filter the characters that arrive. Any validation result
            // comes back from the view model as isPhoneError.
            CustomTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (schoolUiState.isPhoneError) {
                            Modifier
                                .border(1.dp, accent0, RoundedCornerShape(8.dp))
                                .background(accent0Secondary, RoundedCornerShape(8.dp))
                        } else {
                            Modifier.background(whiteF7, RoundedCornerShape(8.dp))
                        }
                    )
                    .padding(12.dp),
                value = schoolUiState.phone,
                onValueChange = {
                    vm.dispatch(ComplainIntent.InputPhone(it.take(11)))
                },
                hint = "请输入您的联系电话",
                fontSize = 14.sp,
                singleLine = false,
                verticalAlignment = Alignment.Top,
                contentPadding = PaddingValues(0.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Default)
            )
        }
    }

    @Composable
    private fun SuccessScreen() {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            // The success icon changes with ClientUtil.isTeacher(), choosing between the teacher
            // and student drawables.
            Icon(painter = if (ClientUtil.isTeacher()) painterResource(R.drawable.ic_success_tch) else painterResource(
                R.drawable.ic_success_stu), contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified)
            Text("提交成功！", color = fontTitleColor, fontSize = 16.sp)
            // The embedded newline forces the break point in this centred message instead of
            // leaving wrapping to the layout.
            Text("我们已经收到您的反馈，感谢您的宝贵意见和\n建议，我们将努力改进。",
                fontSize = 14.sp,
                textAlign = TextAlign.Center)
        }
    }

}
