/*
 * Shows a survey read-only. start puts the surveyID extra and onCreate reads it back. The screen
 * composes with SurveyDetailVM, asks it once for the detail, and renders the title, time and each
 * question from uiState. Nothing here dispatches a submit, so the screen only displays.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiBehavior
import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

/**
 * 已截止或已作答的问卷：只读显示问卷标题、时间和各题选项，不能再提交。
 */
class SurveyResultActivity : ComposeActivity() {
    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?, surveyID: Int) {
            context?.startActivity(Intent(context, SurveyResultActivity::class.java).putExtra("surveyID", surveyID))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to -1 when the extra is missing, and then no detail request is sent.
        val surveyID = intent.getIntExtra("surveyID", -1)
        setContent {
            InitSystemBar()
            // viewModel() scopes the VM to the activity, so it outlives configuration changes.
            // LaunchedEffect(surveyID) sends the request only when the composition is new or the
            // id changes, not on every recomposition.
            val vm = viewModel<SurveyDetailVM>()
            val state by vm.uiState.collectAsState()
            LaunchedEffect(surveyID) {
                if (surveyID != -1) vm.dispatch(SurveyDetailUiBehavior.RequestDetail(surveyID))
            }
            JZJXScaffold {
                Column(Modifier.fillMaxSize()) {
                    // The title bar text follows state.title, so it updates when the detail
                    // arrives.
                    TitleBar(title = state.title, onBack = { finish() })
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                        item {
                            Text(text = state.time, color = fontContentColor, fontSize = 12.sp)
                        }
                        // The top padding comes before the background, so the 12dp gap between
                        // cards stays transparent while the inner 12dp is white.
                        items(state.quList) { qu ->
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 12.dp)
                                    .background(Color.White)
                                    .padding(12.dp)
                            ) {
                                Text(text = "${qu.number}. ${qu.title}", color = fontTitleColor, fontSize = 15.sp)
                                // Each option is drawn as "key. option" in list order.
                                qu.options.forEach { op ->
                                    Text(text = "${op.key}. ${op.option}", color = fontContentColor, fontSize = 14.sp,
                                        modifier = Modifier.padding(top = 6.dp))
                                }
                                // Free-text content is skipped when it is empty or whitespace
                                // only.
                                if (qu.content.isNotBlank()) {
                                    Text(text = qu.content, color = fontContentColor, fontSize = 14.sp,
                                        modifier = Modifier.padding(top = 6.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
