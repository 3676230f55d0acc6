/*
 * Shows a pull-to-refresh, paged list of exam comment entries as cards, and opens the filter
 * screen for the chosen entry. Data comes from the view model's examPaging flow. That flow is
 * collected into lazy paging items, which are handed both to SwipeRefreshV2 (so it can show
 * refresh state) and to the LazyColumn that draws each card. A pull calls refresh() on the same
 * items object. Each card's isStat flag decides two things: the colour of its label badge and
 * which filter entry point its button calls.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.radius1x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.selrito.jzjx.commonlib.drive.home.HomeCommentEntity
import com.selrito.jzjx.commonlib.vm.report.ReportCommentListVM

/**
 * Has no state of its own; all list data lives in ReportCommentListVM.
 */
class ReportCommentListActivity : RemasterActivity() {

	companion object {
		/**
		 * Passes no extras, so the screen's content depends only on what the view model loads.
		 */
		fun start(context: Context?) {
			Intent(context, ReportCommentListActivity::class.java).let {
				context?.startActivity(it)
			}
		}
	}

	@Composable
	override fun InitCompose() {
		InitSystemBar()
		val context = LocalContext.current
		// Uses the hosting activity as the view model owner, so one instance is shared with other
		// composables under this activity. The cast fails if LocalContext is not a
		// ComponentActivity.
		val mViewModel = viewModel<ReportCommentListVM>(LocalContext.current as ComponentActivity)
		val mExams = mViewModel.examPaging.collectAsLazyPagingItems()
		Surface(modifier = Modifier.fillMaxSize()) {
			Column(
				modifier = Modifier
					.fillMaxSize()
					.navigationBarsPadding(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				// The back action finishes this activity.
				TitleBar(title = "试卷讲评") { this@ReportCommentListActivity.finish() }
				// weight(1f) makes the list take the space left below the title bar.
				SwipeRefreshV2(
					modifier = Modifier
						.fillMaxWidth()
						.weight(1f), pagingItems = mExams, onRefresh = { mExams.refresh() }) {
					LazyColumn(
						modifier = Modifier.fillMaxSize(),
						contentPadding = PaddingValues(space2x, space1_5x),
						verticalArrangement = Arrangement.spacedBy(space1_5x),
					) {
						// Slots are counted by itemCount, but mExams[i] can be null while that
						// page is not loaded yet. A null slot draws nothing.
						items(mExams.itemCount) { i ->
							mExams[i]?.let { ExamItem(
								modifier = Modifier
									.fillMaxWidth()
									.shadow(
										elevation = pt(2),
										shape = RoundedCornerShape(radius1x)
									)
									.background(Color.White, RoundedCornerShape(radius1x)),
								entity = it
							) }
						}
					}
				}
			}
		}
	}

	/**
	 * Draws one card: a badge and name row, the subject, then tag chips, with an action button
	 * laid over the bottom-right corner.
	 */
	@Composable
	fun ExamItem(modifier: Modifier = Modifier, entity: HomeCommentEntity) {
		val context = LocalContext.current
		Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
			Column(
				modifier = Modifier
					.fillMaxWidth()
					.padding(space1_5x),
				verticalArrangement = Arrangement.spacedBy(space1_5x)
			) {
				Row(
					horizontalArrangement = Arrangement.spacedBy(space1x),
					verticalAlignment = Alignment.CenterVertically
				) {
					// The badge uses themeColor when isStat is true and a fixed colour otherwise.
					Text(
						modifier = Modifier
							.background(
								if (entity.isStat) themeColor else Color(0xFFF6892F),
								RoundedCornerShape(radius0_5x)
							)
							.padding(space0_5x, pt(2)),
						text = entity.label,
						fontSize = spt(10),
						color = Color.White
					)
					Text(
						text = entity.name,
						fontSize = spt(14),
						color = fontTitleColor,
						fontWeight = FontWeight.Medium,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1
					)
				}
				Text(
					text = entity.subject,
					fontSize = spt(12),
					color = fontContentColor,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1
				)
				Row(
					horizontalArrangement = Arrangement.spacedBy(space0_5x),
					verticalAlignment = Alignment.Top,
				) {
					// Only non-blank values become chips. For example, grade "G8", time "" and
					// type "Final" give two chips, "G8" and "Final".
					entity.run { arrayOf(grade, time, type) }
						.filter { it.isNotBlank() }
						.forEach {
							Text(
								modifier = Modifier
									.background(whiteF9, RoundedCornerShape(radius0_5x))
									.padding(space0_5x),
								text = it, color = fontDescColor, fontSize = spt(12)
							)
						}
				}
			}
			// Aligned to BottomEnd inside the Box, so it can overlap the chip row when that row is
			// long.
			Text(
				modifier = Modifier
					.align(Alignment.BottomEnd)
					.padding(space1_5x)
					.background(themeColor, RoundedCornerShape(radius0_5x))
					.padding(space1x, space0_5x)
					.clickIntervalNoRipple(time = 800L) {
						with(entity) {
							// The stat path also passes statID. The temp path sends only the exam
							// ID, name, grade and time.
							if (isStat) ReportCommentFilterActivity.startStat(context, statID, examID, name, grade, time)
							else ReportCommentFilterActivity.startTemp(context, examID, name, grade, time)
						}
					},
				text = "开始讲评", fontSize = spt(12), color = Color.White
			)
		}
	}

}
