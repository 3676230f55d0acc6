/*
 * Shows a pull-to-refresh, paged list of exam cards, each listing its subjects with a deadline and
 * an audit status, and opens AuditQuActivity when a subject row is tapped. All list data comes
 * from AuditVM's uiState, and the screen only sends AuditUiBehavior.RequestExam intents back to
 * it: true on every resume and on pull-to-refresh, false on load-more. An optional "examID" intent
 * extra, set by the companion's startPosition, picks the item the list scrolls to once the first
 * data arrives. ExamItem and SubjectItem are stateless renderers that pass the tapped subject back
 * up to the click handler in onCreate.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.fontDef
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.widget.SmartSwipeRefreshAlpha
import com.jalrenex.lib.ui.widget.TextView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.audit.AuditExamEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditExamSubjectEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditVM

class AuditActivity : ComposeActivity() {


    /**
     * Builds the whole screen in Compose; the activity keeps no fields of its own, so all list and
     * paging state lives in AuditVM and in the remembered list state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context: Context = LocalContext.current
            // viewModel() ties AuditVM to this activity, so uiState and loaded pages outlive
            // configuration changes, and collectAsState recomposes the list on each new emission.
            val vm: AuditVM = viewModel()
            val uiState = vm.uiState.collectAsState()
            // Because ON_RESUME also fires on the first start, this one dispatch performs the
            // initial load and reloads from the first page whenever the user comes back, for
            // example from AuditQuActivity.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(AuditUiBehavior.RequestExam(true))
            }
            // Hoisted here so the scroll effect below and SmartSwipeRefreshAlpha act on the same
            // list state.
            val listState = rememberLazyListState()
            // Scroll to the exam passed in via "examID" once the list is loaded
            LaunchedEffect(intent, uiState.value.examList.isNotEmpty()) {
                if (uiState.value.examList.isNotEmpty()) {
                    // -1 is the default when the extra is missing, which is what start() produces
                    // because it puts no extra.
                    val examID = intent.getIntExtra("examID", -1)
                    // indexOfFirst gives -1 on no match; with ids [5, 8, 12], examID 8 yields
                    // position 1, while examID 99 yields -1 and becomes 0 on the next line.
                    var position = uiState.value.examList.indexOfFirst { it.id == examID }
                    position = if (position < 0) 0 else position
                    // Falls back to the first item when "examID" is absent (-1) or not in the
                    // list, so a plain start() still scrolls to the top once data arrives. The
                    // effect runs when the list first becomes non-empty, so a later refresh or
                    // load-more keeps the current scroll position.
                    listState.animateScrollToItem(position)
                }
            }
            JZJXTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        // The title bar's back action just finishes the activity.
                        TitleBar(title = "精准提分审题") {
                            finish()
                        }
                        // weight(1F) lets the list take all height below the title bar;
                        // examPagingState from the view model drives the refresh and load-more
                        // indicators.
                        SmartSwipeRefreshAlpha(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1F),
                            pagingState = uiState.value.examPagingState,
                            contentPadding = PaddingValues(16.dp),
                            onRefresh = {
                                vm.dispatch(AuditUiBehavior.RequestExam(true))
                            },
                            onLoadMore = {
                                vm.dispatch(AuditUiBehavior.RequestExam(false))
                            },
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            listState = listState,
                        ) {
                            // Each exam becomes one card; a subject tap passes that subject's
                            // paperID and isEnd flag to AuditQuActivity.
                            items(uiState.value.examList) {
                                ExamItem(it) {subject ->
                                    AuditQuActivity.start(context, subject.paperID, subject.isEnd)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Draws one exam as a white rounded card: a header with the name cut to one ellipsized line
     * and two coloured chips for grade and type, a divider, then a SubjectItem for each subject,
     * spaced 16dp apart. An empty subjectList still shows the divider followed by an empty padded
     * block.
     */
    @Composable
    private fun ExamItem(entity: AuditExamEntity, onSubjectClick: (AuditExamSubjectEntity) -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, shape = RoundedCornerShape(8.dp)),
        ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)) {
                Text(
                    text = entity.name,
                    color = fontBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    TextView(
                        modifier = Modifier
                            .background(themeColorSecondary, shape = RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        text = entity.gradeName,
                        color = themeColor,
                        fontSize = 12.sp,
                    )
                    TextView(
                        modifier = Modifier
                            .background(accent3Secondary, shape = RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        text = entity.typeName,
                        color = accent3,
                        fontSize = 12.sp,
                    )
                }
            }
            Divider()

            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // A plain loop rather than a lazy list, so every subject of an exam is composed
                // together inside its single lazy item.
                for(item in entity.subjectList) {
                    SubjectItem(item) { onSubjectClick(it) }
                }
            }
        }
    }

    /**
     * Draws one subject as a light grey block: a deadline line, a divider, then a row with the
     * name, the status text and a chevron, where the whole row is the tap target.
     */
    @Composable
    private fun SubjectItem(entity: AuditExamSubjectEntity, onSubjectClick: (AuditExamSubjectEntity) -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color(0xFFFBFBFB), shape = RoundedCornerShape(8.dp)),
        ) {
            Text(
                text = if (entity.isEnd) "截止时间：${entity.endTime}（已截止）" else "截止时间：${entity.endTime}",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                fontSize = 12.sp,
            )
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .composed {
                        val interactionSource = remember { MutableInteractionSource() }

                        clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onSubjectClick.invoke(entity) },
                        )
                    },
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // weight(1F) lets a long name wrap within the leftover width while the status and
                // chevron keep their size at the right.
                Text(
                    text = entity.name,
                    modifier = Modifier.weight(1F),
                    fontSize = 14.sp,
                    color = fontBlack,
                )
                Text(
                    text = when(entity.auditStatus) {
                        1 -> "已审核"
                        2 -> "审核中"
                        3 -> "未审核"
                        else -> ""
                    },
                    fontSize = 14.sp,
                    color = when(entity.auditStatus) {
                        1 -> accent1
                        2 -> accent2
                        else -> fontDef
                    }
                )

                // A decorative chevron, so contentDescription is null and accessibility services
                // skip it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_nav_next),
                    contentDescription = null,
                    Modifier.size(12.dp),
                    tint = fontDef)
            }
        }
    }

    /**
     * Entry points for opening this screen; both accept a nullable context and do nothing when it
     * is null.
     */
    companion object {
        fun start(context: Context?) {
            // The elvis return exits before any Intent is built, so a null context is a silent
            // no-op.
            val intent = Intent(context ?: return, AuditActivity::class.java)
            context?.startActivity(intent)
        }

        fun startPosition(context: Context?, examID: Int) {
            val intent = Intent(context ?: return, AuditActivity::class.java)
            // The id stored here is read in onCreate to choose the initial scroll position; an id
            // not present in the loaded list scrolls to the top.
            intent.putExtra("examID", examID)
            context?.startActivity(intent)
        }
    }

}
