/*
 * Shows a pull-to-refresh, paged list of exam papers awaiting audit, each drawn as a white card
 * holding one panel per subject. The view model's paging flow is collected into lazy paging items
 * that feed both the refresh wrapper and the LazyColumn, so a refresh reloads the list from the
 * start. Each subject panel shows its status chip, deadline, remaining time and read progress. Its
 * action button opens AuditActivity for every status except IDLE.
 */
package com.jalrenex.audit

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.audit.entity.AuditExamEntity
import com.jalrenex.audit.entity.AuditSubjectEntity
import com.jalrenex.audit.enums.AuditStatus
import com.jalrenex.audit.vm.AuditExamVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.R
import kotlinx.coroutines.Dispatchers

/**
 * The activity keeps no state of its own, and all list data comes from AuditExamVM.
 */
class AuditExamActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the instance scoped to this activity, so the paging source
            // survives configuration changes instead of being rebuilt on each recomposition.
            val vm: AuditExamVM = viewModel()
            // The Dispatchers.IO argument is the coroutine context used to collect the paging
            // flow; the returned items trigger recomposition whenever pages load or refresh.
            val paging = vm.examPaging.collectAsLazyPagingItems(Dispatchers.IO)

            InitSystemBar()

            JZJXScaffold {
                Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                    // The title bar's back action closes the activity directly.
                    TitleBar(title = "审核同类题") { finish() }

                    // weight(1f) gives the refreshable list all height left below the title bar
                    // inside the Column.
                    SwipeRefreshV2(
                        Modifier.fillMaxWidth().weight(1f),
                        paging,
                        onRefresh = { paging.refresh() },
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = spacedBy(12.dp)
                        ) {
                            // Reading paging[index] is what asks the pager to load further pages
                            // near the end; a null entry (a placeholder not yet loaded) draws
                            // nothing, so the slot stays empty rather than crashing.
                            items(paging.itemCount) { index ->
                                paging[index]?.let { item ->
                                    ExamItem(item)
                                }
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Builds one exam card: a header with the name and an optional grade, a thin divider, then
     * every subject of the exam stacked below.
     */
    @Composable
    private fun ExamItem(entity: AuditExamEntity) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            Column(
                Modifier.padding(16.dp),
                verticalArrangement = spacedBy(8.dp)
            ) {
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    fontSize = 18.sp
                )
                // The grade line is left out when grade is empty or only whitespace, so the header
                // then holds just the name.
                if (entity.grade.isNotBlank()) {
                    Text(
                        text = entity.grade,
                        color = fontContentColor,
                        fontSize = 14.sp,
                    )
                }
            }

            HorizontalDivider(thickness = 0.5.dp)

            Column(Modifier.padding(16.dp), verticalArrangement = spacedBy(12.dp)) {
                // This is a plain loop, not a lazy list. All subjects of one exam are composed at
                // once inside that exam's lazy item.
                for (subject in entity.subjectList) {
                    SubjectItem(subject)
                }
            }
        }
    }

    /**
     * Builds one grey subject panel with four rows: the name with a status chip, the deadline, the
     * remaining time, and the progress row with the action button.
     */
    @Composable
    private fun SubjectItem(entity: AuditSubjectEntity) {
        // The context is read here during composition because the click lambda below is not
        // composable and cannot read LocalContext itself.
        val context = LocalContext.current
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color(0xfff8f9fa), RoundedCornerShape(8.dp))
                .padding(12.dp),
            verticalArrangement = spacedBy(12.dp)
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    fontSize = 16.sp
                )

                // The weighted spacer takes all free width, which pushes the status chip to the
                // right edge of the row.
                Spacer(Modifier.weight(1f))

                // The chip uses statusColor for both its outline and its text, so both always
                // match the status.
                Text(
                    text = entity.status.label,
                    modifier = Modifier
                        .border(0.5.dp, entity.statusColor, RoundedCornerShape(4.dp))
                        .padding(4.dp, 2.dp),
                    color = entity.statusColor,
                    fontSize = 12.sp
                )

            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_audit_time_limit),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = fontContentColor
                )

                // When isUnlimitedTime is true, the fixed no-limit text is shown and endTime is
                // ignored. Otherwise endTime is inserted exactly as it is stored, with no
                // formatting.
                Text(
                    text = if (entity.isUnlimitedTime) {
                        "截止时间：不限时"
                    } else {
                        "截止时间：${entity.endTime}"
                    },
                    color = fontContentColor,
                    fontSize = 14.sp,
                )
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_audit_time_left),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = fontContentColor
                )

                // leftTime is shown as stored, with no formatting or countdown done here.
                Text(
                    text = "剩余时间：${entity.leftTime}",
                    color = fontContentColor,
                    fontSize = 14.sp,
                )
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For example, readCount 3 and workload 10 show as "3/10" in the accent color
                // after the plain label. No check is made that readCount stays at or below
                // workload.
                Text(
                    text = buildAnnotatedString {
                        append("审题数量：")
                        withStyle(SpanStyle(accent1)) {
                            append("${entity.readCount}/${entity.workload}")
                        }
                    },
                    color = fontContentColor,
                    fontSize = 14.sp,
                )

                Spacer(Modifier.weight(1f))

                // These three when expressions cover all four AuditStatus values with no else
                // branch. Adding a new status will stop compilation until each one handles it.
                val btnColor = when (entity.status) {
                    AuditStatus.IDLE -> Color(0xffededed)
                    AuditStatus.PROCESSING, AuditStatus.DONE, AuditStatus.CLOSE -> accent1
                }

                // Only IDLE gets the grey background with content-colored text; every other status
                // gets the accent background with white text.
                val btnTextColor = when (entity.status) {
                    AuditStatus.IDLE -> fontContentColor
                    AuditStatus.PROCESSING, AuditStatus.DONE, AuditStatus.CLOSE -> Color.White
                }

                Text(
                    text = when (entity.status) {
                        AuditStatus.IDLE, AuditStatus.PROCESSING -> "前往审核"
                        AuditStatus.DONE, AuditStatus.CLOSE -> "查看记录"
                    },
                    modifier = Modifier
                        .background(btnColor, CircleShape)
                        .padding(8.dp, 4.dp)
                        .clickIntervalNoRipple(time = 800L) {
                            // Tapping while IDLE does nothing, even though the label matches
                            // PROCESSING; only the grey styling tells the two apart. Other
                            // statuses pass the paper ID, the subject name and the numeric status
                            // ID to AuditActivity.start.
                            if (entity.status != AuditStatus.IDLE) {
                                AuditActivity.start(
                                    context,
                                    entity.examPaperID,
                                    entity.name,
                                    entity.status.id
                                )
                            }
                        },
                    color = btnTextColor,
                    fontSize = 14.sp,
                )
            }
        }
    }
}
