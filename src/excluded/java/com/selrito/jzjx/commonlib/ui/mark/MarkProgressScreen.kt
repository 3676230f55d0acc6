/*
 * Renders the marking-progress page: a title bar over a pull-to-refresh list in which each exam
 * card shows its subjects with progress bars. All three composables look up one MarkProgressVM
 * scoped to the hosting ComponentActivity, so the screen, each card and the subject clicks share
 * one state holder and one dispatch channel. Data flows down from progressState into ExamItem and
 * then SubjectItem. User actions flow back either as MarkProgressIntent values sent to the view
 * model or as ifLoginOrJumpTo calls that carry named arguments.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.colorWarnRed
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius1x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressSubjectEntity
import com.selrito.jzjx.commonlib.utils.toPercent
import com.selrito.jzjx.commonlib.vm.mark.MarkProgressVM

@Composable
fun MarkProgressScreen(
  modifier: Modifier = Modifier,
  onBack: () -> Unit,
) {
  // The context is cast to ComponentActivity, so this screen must be hosted directly in one; any
  // other context type would throw ClassCastException here.
  val owner = LocalContext.current as ComponentActivity
  // Scoping the view model to the activity, not the nearest navigation entry, is what lets
  // ExamItem obtain the same instance and dispatch into it.
  val vm = viewModel<MarkProgressVM>(viewModelStoreOwner = owner)
  // Recomposes whenever progressState emits; loadingState drives the refresh indicator and datas
  // supplies the exam cards.
  val state by vm.progressState.collectAsState()

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    TitleBar(
      text = "详细进度",
      onBack = { onBack() }
    )

    // weight(1f) gives the refreshable list all the height left under the title bar. Pulling
    // dispatches RefreshProgress, and the result arrives later through progressState, not as a
    // return value.
    SwipeRefreshV2(
      modifier = Modifier
        .fillMaxWidth()
        .weight(1f),
      loadingState = state.loadingState,
      onRefresh = { vm.dispatch(MarkProgressIntent.RefreshProgress) },
    ) {
      LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = space1_5x),
        verticalArrangement = Arrangement.spacedBy(space1_5x),
      ) {
        // No key is supplied, so items are identified by position and a reordered list recomposes
        // cards by index.
        items(items = state.datas) {
          ExamItem(modifier = Modifier.fillMaxWidth(), entity = it)
        }
      }
    }
  }
}

/**
 * One exam card: a header with grade, student count and two optional action buttons, then a
 * divider, then one block per subject, spaced by space1_5x.
 */
@Composable
private fun ExamItem(
  modifier: Modifier = Modifier,
  entity: MarkProgressExamEntity,
) {
  val context = LocalContext.current
  // Repeats the activity-scoped lookup from MarkProgressScreen so subject clicks reach the same
  // MarkProgressVM instance; a different owner would yield a separate instance.
  val owner = LocalContext.current as ComponentActivity
  val vm = viewModel<MarkProgressVM>(viewModelStoreOwner = owner)
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(space1_5x),
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      text = entity.name,
      modifier = Modifier.padding(start = space2x, top = space2x, end = space2x),
      color = fontTitleColor,
      fontSize = 16.spt,
      fontWeight = FontWeight.Medium
    )
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = space2x),
      horizontalArrangement = Arrangement.spacedBy(space1x),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = entity.grade,
        color = fontContentColor,
        fontSize = 12.spt
      )
      Text(
        text = "考生人数：${entity.stuCount}",
        color = fontContentColor,
        fontSize = 12.spt
      )
      Spacer(modifier = Modifier.weight(1f))

      // The finished-marking badge appears only for a positive workload; zero or negative hides
      // both the icon and its navigation. The badge is shifted 10 pt left and ringed in white so
      // it overlaps the icon edge.
      if (entity.workload > 0) {
        BadgedBox(
          badge = {
            Badge(
              modifier = Modifier
                .offset(x = (-10).pt)
                .border(
                  width = 0.5.pt,
                  color = Color.White,
                  shape = CircleShape
                ),
              backgroundColor = accent0
            ) {
              Text(
                text = entity.workload.toString(),
                color = Color.White,
                fontSize = 10.spt
              )
            }
          },
          modifier = Modifier
            .clickIntervalNoRipple(
              enabled = true,
              onClickLabel = null,
              role = null,
              time = 800L,
            ) {
              // The whole exam entity goes under the key markEntity, so the MarkFinish route is
              // given every field of this card rather than an id.
              context.ifLoginOrJumpTo(Navs.root.MarkFinish) {
                put("markEntity", entity)
              }
            },
          content = {
            Icon(
              painter = painterResource(id = R.mipmap.mark_finished),
              tint = Color.Unspecified,
              contentDescription = null
            )
          },
        )
      }
      // The temporary ranking button exists only when isEnabledTempRank is true.
      if (entity.isEnabledTempRank) {
        Text(
          modifier = Modifier
            .background(themeColor, CircleShape)
            .padding(horizontal = 6.pt, vertical = space0_5x)
            .clickIntervalNoRipple(
              enabled = true,
              onClickLabel = null,
              role = null,
              time = 800L,
            ) {
              context.ifLoginOrJumpTo(Navs.root.AttendanceList) {
                put("todo", entity.todo)
                // Each subject is reduced to a Triple of subjectId, subject name and examPaperID,
                // in that order, and whatever reads subjectIds must unpack the same order.
                put("subjectIds", entity.subjectLit.map { Triple(it.subjectId, it.subject, it.examPaperID) })
                put("boxScans", entity.boxScans)
                // Grade and exam name are combined into one title, e.g. grade 高三 and name 期中 give
                // 【高三】期中.
                put("subjectName", "【${entity.grade}】${entity.name}")
                put("preKey", entity.preKey)
              }
            },
          text = "临时成绩榜",
          color = Color.White,
          fontSize = 12.spt,
        )
      }
    }
    Divider(color = colorLineDark)
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(
          start = space2x,
          end = space2x,
          bottom = space2x
        ),
      verticalArrangement = Arrangement.spacedBy(space1_5x),
      horizontalAlignment = Alignment.Start,
    ) {
      // Backgrounds alternate by index: even positions get the blue tint and odd ones the warm
      // tint, so three subjects show blue, warm, blue. A subject click dispatches RefreshDetail
      // with that subject's examPaperID and isClassMark first, then NavDetail with the exam and
      // subject.
      entity.subjectLit.forEachIndexed { index, subject ->
        SubjectItem(
          modifier = Modifier
            .fillMaxWidth()
            .background(
              if (index % 2 == 0) Color(0xFFF5FBFF)
              else Color(0xFFFFFAF3),
              RoundedCornerShape(radius1x)
            )
            .padding(space1_5x),
          entity = subject,
          onSubject = {
            vm.dispatch(MarkProgressIntent.RefreshDetail(it.examPaperID, it.isClassMark))
            vm.dispatch(MarkProgressIntent.NavDetail(entity, it))
          }
        )
      }
    }
  }
}

/**
 * One subject row: name, normal answer-sheet count, a detail link, and a progress bar with its
 * percentage. It performs no action itself; clicks leave only through onSubject.
 */
@Composable
private fun SubjectItem(
  modifier: Modifier = Modifier,
  entity: MarkProgressSubjectEntity,
  onSubject: (MarkProgressSubjectEntity) -> Unit,
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(space1_5x),
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(space1x),
      verticalAlignment = Alignment.Top,
    ) {
      Text(
        text = entity.subject,
        color = fontTitleColor,
        fontSize = 14.spt,
      )
      Text(
        text = buildAnnotatedString {
          append("正常卡人数：")
          // The sheet count turns colorWarnRed whenever it differs from stuCount, e.g. 48 sheets
          // for 50 students; equal counts keep the default content colour.
          if (entity.stuCount == entity.sheetCount) {
            append(entity.sheetCount.toString())
          } else {
            withStyle(SpanStyle(color = colorWarnRed)) {
              append(entity.sheetCount.toString())
            }
          }
        },
        color = fontContentColor,
        fontSize = 12.spt
      )
      Spacer(modifier = Modifier.weight(1f))
      Text(
        modifier = Modifier.clickIntervalNoRipple(
          enabled = true,
          onClickLabel = null,
          role = null,
          time = 800L,
        ) {
          // The link is always drawn, but a tap does nothing unless subjectTotal is above 1, so
          // with 0 or 1 nothing is dispatched.
          if (entity.subjectTotal > 1) {
            onSubject(entity)
          }
        },
        text = "查看阅卷详情",
        color = themeColor,
        fontSize = 12.spt,
      )
    }
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The bar takes 5 of the row's 6 weight parts and the percentage label the remaining 1.
      Box(
        modifier = Modifier
          .weight(5f)
          .height(8.pt),
      ) {
        // Drawn first so it lies underneath, this supplies the white track and light blue outline
        // that the transparent-background indicator does not paint.
        Spacer(
          modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .border(1.pt, Color(0xFFCAE2FC)),
        )
        // LinearProgressIndicator takes progress as a fraction from 0 to 1; with a transparent
        // background only the filled portion is painted over the Spacer.
        LinearProgressIndicator(
          modifier = Modifier.fillMaxSize(),
          progress = entity.progress,
          color = themeColor,
          backgroundColor = Color.Transparent
        )
      }
      // Formats the same progress value with two decimal places via toPercent, so the label
      // matches the bar.
      Text(
        modifier = Modifier
          .weight(1f),
        text = entity.progress.toPercent(decimalLength = 2),
        color = fontContentColor,
        fontSize = 10.spt,
        textAlign = TextAlign.End
      )
    }
  }
}
