/*
 * Shows one survey's detail screen: a cover image and header, then each question as a choice list
 * or a text field, then a submit button. The activity reads the survey id from its launch intent
 * and asks SurveyDetailVM for the detail when the screen is created. It then draws whatever
 * uiState currently holds. Every user action (tapping a choice, typing into a blank, pressing
 * submit) goes back to the view model as a SurveyDetailUiBehavior through dispatch, so fields and
 * selection marks show only what the view model has stored. Messages arrive separately on
 * uiNotification and appear as toasts, and a loading dialog covers the screen while the detail or
 * the submit request is in flight.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.receiveAsFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.AsyncImageView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.survey.SurveyQuEntity
import com.selrito.jzjx.commonlib.enums.SurveyQuType
import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

class SurveyDetailActivity : ComposeActivity() {
    companion object {

        /**
         * Returns without launching when context is null. Otherwise it puts the id under
         * EXTRA_SURVEY_ID, which onCreate reads back with the same key.
         */
        fun start(context: Context?, surveyID: Int) {
            val intent = Intent(context ?: return, SurveyDetailActivity::class.java)
            intent.putExtra(EXTRA_SURVEY_ID, surveyID)
            context?.startActivity(intent)
        }

        /**
         * Shared by start and onCreate. A launch that doesn't carry this extra is read as survey
         * id -1.
         */
        private const val EXTRA_SURVEY_ID = "surveyID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            InitSystemBar()

            val viewModel = viewModel<SurveyDetailVM>()
            val uiState = viewModel.uiState.collectAsState()
            // Falls back to -1 when the extra is missing, and that -1 is still sent in
            // RequestDetail below.
            val surveyID = intent.getIntExtra(EXTRA_SURVEY_ID, -1)

            // Shows messages emitted by the view model
            LaunchedEffect(key1 = "msg") {
                // The effect key is a constant string, so the collector starts once and is not
                // restarted on recomposition. receiveAsFlow consumes the channel, so each
                // notification is shown as one toast by this collector.
                viewModel.uiNotification.receiveAsFlow().collect { notification ->
                    Toast.makeText(this@SurveyDetailActivity, notification.msg, Toast.LENGTH_SHORT).show()
                }
            }

            // Runs when the lifecycle reaches ON_CREATE, so the detail request is sent from here
            // rather than from every recomposition of setContent.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                viewModel.dispatch(SurveyDetailUiBehavior.RequestDetail(surveyID))
            }

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(
                        title = "问卷详情",
                        onBack = {
                            finish()
                        }
                    )

                    // weight(1f) gives the list all the height left below the title bar, so the
                    // header, questions and submit button scroll together.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        // The header reads uiState.value inside the item, so the cover, title,
                        // description and time update whenever the view model publishes a new
                        // state.
                        item {
                            val model = uiState.value
                            AsyncImageView(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(140.dp),
                                model = model.coverImgUrl,
                                contentScale = ContentScale.Crop
                            )

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(16.dp)
                            ) {
                                Text(
                                    text = model.title,
                                    color = fontTitleColor,
                                    fontSize = 16.sp
                                )

                                Spacer(modifier = Modifier.height(16.dp))

                                Text(
                                    text = model.desc,
                                    fontSize = 12.sp
                                )

                                Spacer(modifier = Modifier.height(16.dp))

                                Text(
                                    text = model.time,
                                    fontSize = 12.sp
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))
                        }

                        // Each question row calls back with its own question id. The view model
                        // decides how a selection or typed text changes quList, and the row
                        // redraws from the updated entity.
                        items(uiState.value.quList) { entity ->
                            QuItem(
                                entity = entity,
                                onSelectChoice = { quID, key ->
                                    viewModel.dispatch(SurveyDetailUiBehavior.SelectChoice(quID, key))
                                },
                                onInputContent = { quID, content ->
                                    viewModel.dispatch(SurveyDetailUiBehavior.InputBlank(quID, content))
                                }
                            )
                        }

                        // The submit button is the last list item, so it scrolls into view only
                        // after the final question.
                        item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                            ) {
                                // Submit only dispatches RequestSubmit. Any checks, and the result
                                // messages, come from the view model through uiNotification.
                                Button(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth()
                                        .height(40.dp),
                                    onClick = {
                                        viewModel.dispatch(SurveyDetailUiBehavior.RequestSubmit)
                                    },
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.primary
                                    )
                                ) {
                                    Text(text = "提交")
                                }

                                Spacer(modifier = Modifier.height(40.dp))
                            }
                        }
                    }
                }

                // Sits outside the Column but inside the scaffold. It stays visible while either
                // the detail load or the submit is flagged as running.
                LoadingDialog(isShow = uiState.value.isLoadingDetail || uiState.value.isLoadingSubmit)
            }

        }
    }

    /**
     * Draws one question without holding state of its own. The text field value and the selection
     * marks come straight from entity.content and choice.isSelected. Typing or tapping only
     * reports upward through onInputContent or onSelectChoice, and the change appears once the
     * view model hands back an updated entity.
     */
    @Composable
    fun QuItem(
        entity: SurveyQuEntity,
        onSelectChoice: (quID: Int, key: String) -> Unit,
        onInputContent: (quID: Int, content: String) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
        ) {
            Text(
                text = buildAnnotatedString {
                    // Builds the heading. For example, number 3, title "Age" and a single-choice
                    // type give "3、Age【单选题】", with only the bracketed type label in red.
                    append("${entity.number}、")
                    append(entity.title)
                    withStyle(SpanStyle(color = Color.Red)) {
                        // Used as an expression, this when must cover every SurveyQuType entry.
                        // Adding a new entry means adding its label here before this compiles.
                        val postfix = when (entity.quType) {
                            SurveyQuType.SINGLE_CHOICE -> "单选题"
                            SurveyQuType.MULTIPLE_CHOICE -> "多选题"
                            SurveyQuType.FILL_BLANK -> "填空题"
                        }
                        append("【${postfix}】")
                    }
                },
                color = fontTitleColor,
                fontSize = 16.sp
            )

            // Fill-in questions get a text field. Single and multiple choice share the same option
            // list below, and any difference in how a tap changes the selection is left to the
            // view model's handling of SelectChoice.
            if (entity.quType == SurveyQuType.FILL_BLANK) {

                Spacer(modifier = Modifier.height(16.dp))

                val modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .border(1.dp, Color(0xFFE0E0E0), RoundedCornerShape(8.dp))

                // A controlled field: onValueChange only forwards the new text with the question
                // id, and the shown value stays entity.content until the view model stores it.
                CustomTextField(
                    modifier = modifier,
                    value = entity.content,
                    onValueChange = {
                        onInputContent(entity.id, it)
                    },
                    placeholder = "请输入",
                    fontSize = 14.sp,
                )

            } else {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Each option gets a 16dp gap above it, which also separates the first option
                    // from the heading.
                    entity.options.forEach { choice ->
                        Spacer(modifier = Modifier.height(16.dp))

                        // A tap anywhere in the row reports this question's id and the option's
                        // key. The row does not change the mark itself.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .pointerInput(key1 = "choice") {
                                    detectTapGestures(onTap = {
                                        onSelectChoice(entity.id, choice.key)
                                    })
                                },
                            verticalAlignment = Alignment.CenterVertically)
                        {
                            // Selected options use the theme's primary color with the filled check
                            // icon. Unselected ones use the grey tint and the hollow icon.
                            val tint = if (choice.isSelected) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                Color(0xFF828387)
                            }
                            val iconRes = if (choice.isSelected) {
                                R.drawable.ic_check_circle_s
                            } else {
                                R.drawable.ic_check_circle_n
                            }
                            Icon(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = tint
                            )

                            Spacer(modifier = Modifier.width(10.dp))
                            // Joins the option key and text, for example key "A" and option "Yes"
                            // give "A、Yes".
                            Text(
                                text = "${choice.key}、${choice.option}",
                                fontSize = 14.sp
                            )
                        }
                    }
                }

            }
        }
    }
}
