/*
 * Draws an audit screen in Compose on which a reviewer accepts or declines questions and gives a
 * reason by text or by voice. The activity is launched with a paper ID and an overdue flag. It
 * gets a view model and hands composition to a content object, passing the collected UI state. The
 * card and dialog composables below are public members of the activity. Playback and recording go
 * through the AudioPlayerV2 and AudioRecorderV2 objects, whose state flows every card and the
 * record dialog collect. The player exposes a single current path, so each view finds out whether
 * it is the active one by comparing that path with its own clip. The dialogs show and hide through
 * a Crossfade on a Boolean, and an effect keyed on that Boolean prepares or resets the input on
 * each change.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.jalrenex.lib.ui.clickNoRipple
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.collectAsState
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.LaunchedEffect
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.fontBlack3
import com.jalrenex.lib.ui.fontDef
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.dividerColor
import com.jalrenex.lib.ui.red4A
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.TextView
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.audit.AuditOriginQuEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayerV2
import com.selrito.jzjx.commonlib.utils.recorder.AudioRecorderV2
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

/**
 * Hosts the screen and also carries the composables used for question cards and input dialogs, so
 * they share this activity's scope.
 */
class AuditQuActivity : ComposeActivity() {

    companion object {
        /**
         * A null context starts nothing because of the safe call. The two extras go under the
         * literal keys "paperID" and "isOverdue", and any reader must use the same strings.
         */
        fun start(context: Context?, paperID: Int, isOverdue: Boolean) {
            context?.startActivity(Intent(context, AuditQuActivity::class.java).also {
                it.putExtra("paperID", paperID)
                it.putExtra("isOverdue", isOverdue)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // viewModel() ties the instance to this activity, so the same object is returned
            // across recompositions and configuration changes.
            val vm: AuditQuVM = viewModel()
            // The State object is passed on unread, so the content reads its value itself and only
            // the readers recompose when it changes.
            val uiState = vm.uiState.collectAsState()
            LifecycleEffect(AuditQuInitAction(this, vm))
            // The view model's messages (errors, submit results) show as toasts.
            LaunchedEffect(Unit) { CollectUiNotifications(vm) }
            // The content object gets this activity as well as the state and view model, which
            // gives it access to the public composables below.
            AuditQuActivityOnCreateContent(this, uiState, vm).Content()
        }
    }

    /**
     * Draws an original question as a collapsible card: a header with a fixed tag, the type name,
     * the knowledge name and an arrow, and a body shown only while entity.isExpand is true. The
     * card holds no state of its own. A tap only reports the ID, and the card changes once the
     * caller recomposes it with an entity whose isExpand has flipped.
     */
    @Composable
    fun OriginalQuLayout(
        entity: AuditOriginQuEntity, onExpandCollapse: (kngId: Int) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
        ) {
            // The whole header row is the tap target, not just the arrow.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickNoRipple {
                        onExpandCollapse(entity.quID)
                    },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextView(
                    modifier = Modifier
                        .background(themeColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = "原题", color = Color.White, fontSize = 12.sp
                )
                TextView(
                    modifier = Modifier
                        .background(accent2, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = entity.quTypeName, color = Color.White, fontSize = 12.sp
                )
                // weight(1f) with a single ellipsized line lets a long name shrink while the two
                // tags and the arrow keep their full size.
                Text(
                    text = entity.kngName,
                    modifier = Modifier.weight(1f),
                    color = fontBlack,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Points down while the body is shown and up while it is hidden.
                Icon(
                    painter = painterResource(id = if (entity.isExpand) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = fontDef
                )
            }

            // Animates the body in and out when isExpand changes, instead of switching it
            // abruptly.
            AnimatedVisibility(visible = entity.isExpand) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(30.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    QuView(modifier = Modifier.weight(1f), quDiv = entity.quDiv)

                }
            }
        }
    }

    /**
     * Draws one variant question card: a header row, a divider, the question body, a voice chip,
     * accept and decline buttons, and the written decline reason. The audit state comes only from
     * entity.auditResult. The buttons and the chip report the question ID to the caller, so their
     * highlight changes only after the caller passes in an updated entity.
     */
    @Composable
    fun VarietalQuLayout(
        entity: AuditVarietalQuEntity,
        onAudioPauseByID: (quID: Int, millis: Long) -> Unit,
        onAudioPauseByPath: (path: String, millis: Long) -> Unit,
        onAudioComplete: (quID: Int) -> Unit,
        onAccept: (quID: Int) -> Unit,
        onDecline: (quID: Int) -> Unit
    ) {
        val context = LocalContext.current
        // All four values come from the shared player, so every card recomposes as playback
        // advances. A card treats itself as active only while path equals its declineVoicePath.
        val path by AudioPlayerV2.pathFlow.collectAsState()
        val time by AudioPlayerV2.timeFlow.collectAsState()
        val isPlaying by AudioPlayerV2.isPlaying.collectAsState()
        val isComplete by AudioPlayerV2.isComplete.collectAsState()
        // This check runs during composition, not in a callback. So onAudioComplete is called
        // again on every recomposition for as long as this card's clip is the player's path and
        // isComplete stays true.
        if (path == entity.declineVoicePath && isComplete) onAudioComplete(entity.quID)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextView(
                    modifier = Modifier
                        .defaultMinSize(minHeight = 21.dp)
                        .background(themeColorSecondary, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp),
                    text = "${entity.quNum}", color = themeColor, fontSize = 12.sp
                )

                TextView(
                    modifier = Modifier
                        .defaultMinSize(minHeight = 21.dp)
                        .background(themeColorSecondary, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp),
                    text = entity.quExtendName,
                    color = themeColor,
                    fontSize = 12.sp
                )

                Text(text = entity.quTypeName, color = fontBlack, fontSize = 16.sp)

                // weight(1f) with end alignment pushes the difficulty name to the right edge of
                // the header.
                Text(
                    text = entity.difficultName,
                    modifier = Modifier.weight(1f),
                    color = fontDescColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
            Divider()

            QuView(modifier = Modifier.fillMaxWidth(), quDiv = entity.quDiv)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The voice chip exists only when the question is declined (auditResult 2) and has
                // a non-blank voice path.
                if (entity.auditResult == 2 && !entity.declineVoicePath.isNullOrBlank()) {
                    Row(modifier = Modifier
                        .size(120.dp, 25.dp)
                        .background(whiteF9, CircleShape)
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickNoRipple {
                            // The tap is a toggle. If this card's clip is the one playing, it
                            // reports a pause by question ID with the current position. Otherwise
                            // it first reports a pause for whatever path the player holds, which
                            // may be another card's clip, and then starts this clip from
                            // recordSeek. Positions come from timeFlow.value at the moment of the
                            // tap, not from the collected time.
                            if (path == entity.declineVoicePath && isPlaying) {
                                onAudioPauseByID(entity.quID, AudioPlayerV2.timeFlow.value)
                            } else {
                                onAudioPauseByPath(path, AudioPlayerV2.timeFlow.value)
                                // The chip is composed only when the path is non-blank, so the
                                // empty fallback here only satisfies the parameter type.
                                AudioPlayerV2.start(
                                    context,
                                    entity.declineVoicePath ?: "",
                                    entity.recordSeek
                                )
                            }
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(
                                id = if (path == entity.declineVoicePath && isPlaying) R.drawable.ic_audio_stop else R.drawable.ic_audio_start
                            ), contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Shows the time left. While playing, that is the clip length minus the
                        // live position. Otherwise it is the length minus the saved seek: a 30000
                        // ms clip with recordSeek 12000 shows transformDuration(18000).
                        Text(
                            text = if (path == entity.declineVoicePath && isPlaying) FormatUtil.transformDuration(
                                entity.declineVoiceMillis - time
                            ) else FormatUtil.transformDuration(
                                entity.declineVoiceMillis - entity.recordSeek
                            ), color = fontBlack, fontSize = 12.sp
                        )
                    }
                }
                // The spacer pushes both buttons to the right edge, whether or not the voice chip
                // is present.
                Spacer(modifier = Modifier.weight(1f))
                // auditResult 1 highlights accept and 2 highlights decline. Any other value leaves
                // both buttons grey.
                TextView(
                    modifier = Modifier
                        .border(
                            1.dp,
                            if (entity.auditResult == 1) themeColor else fontDescColor,
                            CircleShape
                        )
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickNoRipple {
                            onAccept(entity.quID)
                        },
                    text = "同意", color = if (entity.auditResult == 1) themeColor else fontDescColor, fontSize = 12.sp
                )
                TextView(
                    modifier = Modifier
                        .border(
                            1.dp,
                            if (entity.auditResult == 2) red4A else fontDescColor,
                            CircleShape
                        )
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickNoRipple {
                            onDecline(entity.quID)
                        },
                    text = "拒绝", color = if (entity.auditResult == 2) red4A else fontDescColor, fontSize = 12.sp
                )
            }
            // The written reason box appears only for a declined question whose declineText is
            // non-blank.
            if (entity.auditResult==2&&!entity.declineText.isNullOrBlank()) TextView(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFFF8F8), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                text = entity.declineText, color = Color(0xFFDD4A4A), fontSize = 12.sp,
                textAlign = Alignment.TopStart
            )
        }

    }

    /**
     * Shows a one-field text dialog for the decline reason, with a button that switches to voice
     * input. The typed text is remembered outside the Crossfade, so it lasts across
     * recompositions. It is cleared after a submit and whenever the dialog is hidden.
     */
    @Composable
    fun TextInputDialog(
        isShow: Boolean, onDismiss: () -> Unit, onSwitchRecord: () -> Unit, onSubmit: (String) -> Unit
    ) {
        var content by remember { mutableStateOf("") }
        val focusManager = LocalFocusManager.current
        val focusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current

        // Crossfade composes both the old and the new target while fading. Each branch gets its
        // own value of it, which is also the key of the effect below.
        Crossfade(targetState = isShow, label = "TextInputDialog") {
            // Dismissal clears focus before calling onDismiss, so the keyboard closes as the
            // dialog goes away.
            if (it) DefDialog(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 86.dp)
                    .padding(top = 60.dp)
                    .wrapContentHeight()
                    .background(Color.White, RoundedCornerShape(20.dp)),
                onDismissRequest = {
                    focusManager.clearFocus()
                    onDismiss()
                }) {
                Column(modifier = Modifier.wrapContentHeight()) {
                    Row(modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .fillMaxWidth()
                        .heightIn(max = 100.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            modifier = Modifier
                                .focusRequester(focusRequester)
                                .weight(1f)
                                .heightIn(min = 45.dp, max = 100.dp),
                            value = content,
                            onValueChange = { content = it },
                            shape = RoundedCornerShape(12.dp),
                            placeholder = {
                                Text(
                                    text = "请输入您的修改意见~",
                                    color = fontBlack3,
                                    fontSize = 12.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            },
                            colors = OutlinedTextFieldDefaults.colors(
                                unfocusedBorderColor = dividerColor,
                                focusedBorderColor = themeColor
                            )
                        )
                        TextView(modifier = Modifier
                            .width(70.dp)
                            .align(Alignment.Bottom)
                            .background(themeColor, RoundedCornerShape(10.dp))
                            .padding(vertical = 5.dp)
                            .clickNoRipple {
                                // Blank input does nothing. After a submit the field is emptied,
                                // so reopening the dialog starts blank.
                                if (content.isNotBlank()) {
                                    focusManager.clearFocus()
                                    onSubmit(content)
                                    content = ""
                                }
                            },
                            text = "完成",
                            fontSize = 16.sp,
                            color = Color.White,
                            textAlign = Alignment.Center)
                    }
                    // Only reports the switch. Hiding this dialog and showing the record one is
                    // left to the caller.
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.End)
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .border(
                            width = 1.dp, brush = Brush.horizontalGradient(
                                colors= listOf(themeColor,accent4,themeColor),
                                tileMode = TileMode.Repeated
                            ), shape = CircleShape
                                    )
                                        .padding(horizontal = 24.dp, vertical = 12.dp)
                                        .clickNoRipple { onSwitchRecord() },
                                    fontSize = 14.sp,
                                    text = "语音输入",
                                    color = themeColor,
                                )
				}
            }
            // On show, this focuses the field and raises the keyboard so typing can start at once.
            // On hide, it drops the typed text, so a dismissed draft is not kept.
            LaunchedEffect(it) {
                if (it) {
                    focusRequester.requestFocus()
                    keyboardController?.show()
                } else content=""
            }
        }
    }

    /**
     * Shows the voice-input dialog: a header with a button that switches back to text, above the
     * record-and-review panel. It asks for recording and storage permission each time it is shown
     * and any of them is missing.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun RecordInputDialog(
        isShow: Boolean,
        onDismiss: () -> Unit,
        onSwitchText: () -> Unit,
        onSubmit: (path: String, millis: Long) -> Unit
    ) {
        val keyboardController = LocalSoftwareKeyboardController.current
        // The dialog needs both permissions, so it checks allPermissionsGranted for the pair, not
        // either one alone.
        val permissionState = rememberMultiplePermissionsState(
            permissions = listOf(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )

        Crossfade(targetState = isShow, label = "RecordInputDialog") {
            if (it) {
                DefDialog(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 225.dp)
                        .padding(top = 60.dp)
                        .wrapContentHeight()
                        .background(Color.White, RoundedCornerShape(20.dp)),
                    contentPadding = PaddingValues(0.dp),
                    onDismissRequest = {
                        keyboardController?.hide()
                        onDismiss()
                    }) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White, RoundedCornerShape(20.dp))
                    ) {
                        Row(modifier = Modifier,
                            verticalAlignment =Alignment.CenterVertically){
                            Text(text = "语音输入",
                                modifier = Modifier.padding(horizontal = 12.dp).padding(start = 12.dp),
                                textAlign = TextAlign.End, fontSize = 14.sp, color = fontBlack)
                            Spacer(Modifier.weight(1f))
                            // Only reports the switch to text input; this dialog does not hide
                            // itself.
                            Image(painter = painterResource(id = R.drawable.ic_text_input),
                                contentDescription =null,
                                modifier = Modifier
                                    .align(Alignment.Bottom)
                                    .padding(12.dp)
                                    .size(24.dp)
                                    .clickNoRipple {
                                        onSwitchText()
                                    })
                        }
                        Surface(
                            modifier = Modifier.fillMaxWidth(), color = dividerColor, elevation = 5.dp
                        ) {
                            // The elevated Surface separates the record panel from the header
                            // above it.
                            RecordInputDialogLayout(onSubmit)
                        }
                    }
                }
            }
            // Runs on each show and does nothing on hide. It launches the system request only
            // while a permission is still missing, so a granted pair asks nothing.
            LaunchedEffect(it) {
                if (!it) return@LaunchedEffect
                if (!permissionState.allPermissionsGranted) {
                    permissionState.launchMultiplePermissionRequest()
                }
            }
        }
    }

    /**
     * Switches between two modes based on the recorder's audioPath. When the path is blank, it
     * shows the hold-to-talk button and a live timer. Otherwise it shows a review chip with
     * re-record and send buttons. recordDuration is local state, filled by the stopRecord callback
     * and reset to 0 after a send.
     */
    @Composable
    fun RecordInputDialogLayout(
        onSubmit: (path: String, millis: Long) -> Unit
    ) {
        val context = LocalContext.current
        val audioPath by AudioRecorderV2.audioPath.collectAsState()
        val recordTime by AudioRecorderV2.timeFlow.collectAsState()
        var recordDuration by remember { mutableLongStateOf(0L) }
        val time by AudioPlayerV2.timeFlow.collectAsState()
        val isPlaying by AudioPlayerV2.isPlaying.collectAsState()
        val isDone by AudioPlayerV2.isComplete.collectAsState()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(216.dp)
                .background(Color.White)
        ) {
            // A blank path means nothing is recorded yet, so the hold-to-talk mode is shown.
            if (audioPath.isBlank()) {
                Text(
                    text = FormatUtil.transformDuration(
                        recordTime
                    ), modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = (-64).dp), color = fontBlack, fontSize = 12.sp
                )

                Text(
                    text = "按住说话",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = 64.dp),
                    color = fontDescColor,
                    fontSize = 12.sp
                )

                // Starting a recording stops the player first, so a clip under review does not
                // keep playing while recording.
                RecordButton(
                    modifier = Modifier.align(Alignment.Center), onRecordStart = {
                        AudioPlayerV2.stopPlay()
                        AudioRecorderV2.start(context)
                    }, onRecordEnd = {
                        AudioRecorderV2.stopRecord { _, millis -> recordDuration = millis }
                    }, onRecordCancel = { AudioRecorderV2.cancelRecord() })
            } else {
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(120.dp, 25.dp)
                        .background(whiteF9, CircleShape)
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickNoRipple {
                            // This is a toggle on the recorded clip: pause, or resume from the
                            // last player position, time.
                            if (isPlaying) {
                                AudioPlayerV2.pause()
                            } else {
                                AudioPlayerV2.start(context, audioPath, time)
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(
                            id = if (isPlaying) R.drawable.ic_audio_stop else R.drawable.ic_audio_start
                        ), contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Once playback has completed, this shows the full length again. Otherwise it
                    // counts down: an 8000 ms recording at player time 3000 shows
                    // transformDuration(5000).
                    Text(
                        text = if (isDone) FormatUtil.transformDuration(
                            recordDuration
                        ) else FormatUtil.transformDuration(
                            recordDuration - time
                        ), color = fontBlack, fontSize = 12.sp
                    )
                }
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .offset(y = (-30).dp)
                    .padding(horizontal = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Stops playback and cancels the recording. The view goes back to record mode
                    // only once audioPath is blank again.
                    TextView(
                        modifier = Modifier
                            .border(1.dp, fontDef, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                            .clickNoRipple {
                                AudioPlayerV2.stopPlay()
                                AudioRecorderV2.cancelRecord()
                            },
                        text = "重录", color = fontDef, fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    TextView(
                        modifier = Modifier
                            .border(1.dp, themeColor, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                            .clickNoRipple {
                                // Guards against sending with no recording.
                                if (audioPath.isBlank()) return@clickNoRipple
                                // The path and duration go to the caller before the player stops
                                // and the duration resets. This block leaves
                                // AudioRecorderV2.audioPath as it is.
                                onSubmit(audioPath, recordDuration)
                                AudioPlayerV2.stopPlay()
                                recordDuration = 0
                            },
                        text = "发送", color = themeColor, fontSize = 12.sp
                    )
                }
            }
        }
    }

    /**
     * Shows a hold-to-record button. A long press starts recording, releasing after that press
     * ends it, and a cancelled gesture cancels it. A short tap does nothing, because end and
     * cancel fire only after a long press set the flag.
     */
    @Suppress("LocalVariableName")
    @Composable
    private fun RecordButton(
        modifier: Modifier = Modifier,
        onRecordStart: () -> Unit,
        onRecordEnd: () -> Unit,
        onRecordCancel: () -> Unit
    ) {
        var isLongPressed by remember { mutableStateOf(false) }
        // Keyed on Unit, so the gesture block is set up once and keeps the callbacks it got on
        // first composition.
        Box(modifier = modifier.size(140.dp).pointerInput(Unit) {
            // onPress starts at touch-down and suspends in tryAwaitRelease. onLongPress fires
            // while it waits. When the finger lifts, onPress resumes and checks the flag that
            // onLongPress set.
            detectTapGestures(onLongPress = {
                isLongPressed = true
                onRecordStart()
            }, onPress = {
                val released = tryAwaitRelease()
                if (isLongPressed) {
                    // Reset before the callback so the animation stops and the next press starts
                    // clean.
                    isLongPressed = false
                    // tryAwaitRelease returns true for a normal lift and false when the gesture is
                    // cancelled, which is how ending is told apart from cancelling.
                    if (released) onRecordEnd() else onRecordCancel()
                }
            })
        }, contentAlignment = Alignment.TopStart) {
            // 仅在长按时显示动画
            if (isLongPressed) {
                // The composition is loaded only while pressed and leaves composition on release,
                // so each long press starts the animation again.
                val composition by rememberLottieComposition(LottieCompositionSpec.Asset("lottie/record_btn.json"))
                // Int.MAX_VALUE iterations keeps the animation looping for as long as the press
                // lasts.
                val progress by animateLottieCompositionAsState(composition = composition, iterations = Int.MAX_VALUE)

                LottieAnimation(
                    composition = composition,
                    progress = { progress },
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(140.dp),
                    contentScale = ContentScale.FillWidth
                )
            }

            // Drawn after the animation, so the 80 dp mic sits on top of the 140 dp animation at
            // the center.
            Image(
                painter = painterResource(id = R.drawable.ic_record_mic_btn),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(80.dp)
                    .background(themeColor, CircleShape)
                    .padding(20.dp)
            )
        }
    }

    /**
     * The screen's plain dialog: [content] in a box laid out by [modifier], dismissed by a tap
     * outside or back.
     */
    @Composable
    fun DefDialog(
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(16.dp),
        onDismissRequest: () -> Unit,
        content: @Composable () -> Unit
    ) {
        // usePlatformDefaultWidth = false lets the caller's fillMaxWidth reach the full window
        // width instead of the platform's dialog width.
        Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The padding comes after the caller's modifier, so it falls inside any background or
            // shape that modifier draws.
            Box(modifier.padding(contentPadding)) { content() }
        }
    }
}
