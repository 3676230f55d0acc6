/*
 * Renders the knowledge-point tab of an exam analysis page as a paged table with a header row,
 * pull-to-refresh and, for teachers, a bottom action bar. All list data, query fields and the
 * selection list `kngSelectList` come from one `ExamPointAnalVM`, fetched through the passed owner
 * so `KnowledgeItem` reads the same instance. Changes to the query fields in `internalState` and
 * `knowledgeState` refresh the paging data and clear the selection first. In select mode, row taps
 * dispatch `SelectKnowledge` and the first header cell toggles select-all. Otherwise a row tap
 * opens `ExamKngDetailActivity`, and a "kng" set returned through `launcher` is dispatched as
 * `UpdateSelectKng`.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM
import kotlinx.coroutines.Dispatchers

@Composable
fun ExamPointKnowledgeScreen(owner: ViewModelStoreOwner) {
	val context = LocalContext.current
	// `viewModel` returns the same instance for the same owner and type, which is what lets the
	// screen and every row share one selection list.
	val analVM: ExamPointAnalVM = viewModel(viewModelStoreOwner = owner)
	val internalState = analVM.internalState.collectAsState()
	val knowledgeState = analVM.knowledgeState.collectAsState()
	// Paging collection runs with the IO dispatcher as its coroutine context rather than the
	// default main context.
	val knowledgeItems = analVM.knowledgePaging.collectAsLazyPagingItems(Dispatchers.IO)
	// Results are dropped unless the code is RESULT_OK and data is present. The "kng" extra is
	// only accepted when it is a Set whose first element is an `ExamKngEntity`, so an empty set
	// fails `firstOrNull()` and is ignored.
	val launcher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.StartActivityForResult(),
		onResult = {
			if (it.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
			val intent = it.data ?: return@rememberLauncherForActivityResult
			val kngSet = intent.getSerializableExtra("kng")
			if (kngSet is Set<*> && kngSet.firstOrNull() is ExamKngEntity) {
				// Only the first element was type-checked above, so the cast assumes every element
				// has that type.
				@Suppress("UNCHECKED_CAST")
				analVM.dispatch(ExamPointAnalIntent.UpdateSelectKng(kngSet as Set<ExamKngEntity>))
			}
		},
	)

	// 查询参数变化时，请求刷新数据
	LaunchedEffect(
		internalState.value.pagingEnabled,

		internalState.value.levelID,
		internalState.value.year,

		internalState.value.gradeID,
		internalState.value.clsNum,

		internalState.value.subjectID,

		internalState.value.studentID,

		internalState.value.timeID,
		internalState.value.rangeID,

		knowledgeState.value.menuID,
		knowledgeState.value.sortID,
		knowledgeState.value.freqID,
		knowledgeState.value.rateID,
	) {
		// The effect runs once on entry and again whenever any key changes. Nothing happens while
		// paging is disabled; if it later turns true, that key change reruns the effect and loads
		// with the current filters. The selection is cleared before refresh so entities from the
		// old result set do not stay selected.
		if (internalState.value.pagingEnabled) {
			analVM.kngSelectList.clear()
			knowledgeItems.refresh()
		}
	}

	Column(
		modifier = Modifier
			.fillMaxWidth(),
	) {
		Spacer(
			modifier = Modifier
				.fillMaxWidth()
				.height(12.dp)
		)
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.background(Color.White)
				.padding(start = 16.dp, top = 12.dp, end = 16.dp),
		) {
			// The hint only appears once at least one item is loaded, so an empty or still-loading
			// list shows just the white padded strip.
			if (knowledgeItems.itemCount > 0) {
				Text(
					text = "点击知识点可查看详情",
					modifier = Modifier
						.fillMaxWidth()
						.background(MaterialTheme.colorScheme.primaryContainer)
						.padding(vertical = 4.dp),
					color = MaterialTheme.colorScheme.primary,
					fontSize = 12.sp,
					textAlign = TextAlign.Center,
				)
			}
		}
		// `weight(1f)` gives the list all height left in the column, which keeps the bottom bar
		// pinned below it. A manual refresh clears the selection for the same reason as the effect
		// above.
		SwipeRefreshV2(
			modifier = Modifier
				.padding()
				.fillMaxWidth()
				.weight(1f)
				.background(Color.White),
			pagingItems = knowledgeItems,
			onRefresh = {
				analVM.kngSelectList.clear()
				knowledgeItems.refresh()
			},
		) {
			LazyColumn(
				modifier = Modifier.fillMaxSize(),
				contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
			) {
				// title
				if (knowledgeItems.itemCount > 0) {
					// The header is one lazy item placed before the data rows and is only emitted
					// when rows exist.
					item {
						HorizontalDivider(
							color = colorLine,
						)
						Row(
							modifier = Modifier
								.fillMaxWidth()
								.height(32.dp)
								.background(whiteF7),
							verticalAlignment = Alignment.CenterVertically,
						) {
							// The first title gets weight 5 and the rest 2.5 each, matching the
							// cell weights in `KnowledgeItem` so headers line up with row cells.
							// With three titles the first column is twice as wide as each other
							// column.
							knowledgeState.value.kngTitles.forEachIndexed { index, data ->
								if (index == 0) {
									VerticalDivider(
										color = colorLine,
									)
									Row(
										modifier = Modifier
											.weight(5f)
											.padding(horizontal = 8.dp)
											.clickNoRipple {
												// 选择模式下全选或取消全选
												if (knowledgeState.value.isSelectMode) {
													// The toggle compares sizes only. With 20 items
													// loaded and 20 selected it clears. With 19 selected
													// it replaces the list with
													// `itemSnapshotList.items`, which holds only the
													// loaded, non-null entities.
													if (analVM.kngSelectList.size == knowledgeItems.itemCount) {
														analVM.kngSelectList.clear()
													} else {
														analVM.kngSelectList.clear()
														analVM.kngSelectList.addAll(knowledgeItems.itemSnapshotList.items)
													}
												}
											},
										horizontalArrangement = Arrangement.spacedBy(8.dp),
										verticalAlignment = Alignment.CenterVertically,
									) {
										if (knowledgeState.value.isSelectMode) {
											Icon(
												painter = painterResource(
													id = if (analVM.kngSelectList.size == knowledgeItems.itemCount) {
														R.drawable.ic_check_circle_s
													} else {
														R.drawable.ic_check_circle_n
													}
												),
												contentDescription = null,
												modifier = Modifier.size(12.dp),
												tint = MaterialTheme.colorScheme.primary,
											)
										}
										Text(
											text = data,
											color = fontTitleColor,
											fontSize = 12.sp,
										)
									}
								} else {
									Text(
										text = data,
										modifier = Modifier
											.weight(2.5f)
											.padding(horizontal = 8.dp),
										color = fontTitleColor,
										fontSize = 12.sp,
									)
								}
								VerticalDivider(
									color = colorLine,
								)
							}
						}
						HorizontalDivider(
							color = colorLine,
						)
					}
				}

				// item
				items(knowledgeItems.itemCount) { index ->
					val entity = knowledgeItems[index] ?: return@items
					KnowledgeItem(
						owner = owner,
						freqID = knowledgeState.value.freqID ?: -1,
						isSelectMode = knowledgeState.value.isSelectMode,
						knowledge = entity,
						onSelected = { analVM.dispatch(ExamPointAnalIntent.SelectKnowledge(it)) },
						onDetail = { knowledgeEntity ->
							// 查看详情需跳转到新的页面展示。
							val state = internalState.value
							val freq = if (knowledgeState.value.freqID != null && knowledgeState.value.freqID == 4) {
								knowledgeEntity.knowledgeFreq
							} else {
								knowledgeEntity.frequency.toString()
							}
							ExamKngDetailActivity.start(
								context = context,
								param = ExamKngDetailParam(
									mode = state.mode,
									levelID = state.levelID,
									year = state.year,

									gradeID = state.gradeID,
									classType = state.classType,
									clsNum = state.clsNum,
									studentID = state.studentID,
									studentName = state.studentName,

									subjectID = state.subjectID,
									subjectName = state.subjectName,

									timeID = state.timeID,
									rangeID = state.rangeID,

									examPaperIDs = knowledgeEntity.examPaperIDs,

									knowledgeID = knowledgeEntity.knowledgeID,
									knowledgeName = knowledgeEntity.name,
									scoreRate = knowledgeEntity.scoreRate,
									examFrequency = freq,
								)
							)
						},
					)
					HorizontalDivider(
						color = colorLine,
					)
				}
			}
		}

		// 底部样式
		if (knowledgeState.value.isSelectMode && ClientUtil.isTeacher()) {
			Box(
				modifier = Modifier
					.fillMaxWidth()
					.background(Color.White),
			) {
				Column(
					modifier = Modifier
						.fillMaxWidth()
						.padding(16.dp),
					horizontalAlignment = Alignment.CenterHorizontally,
				) {
					Text(
						text = buildAnnotatedString {
							append("已选")
							withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
								// The count is the size of the shared selection list in the VM.
								append("${analVM.kngSelectList.size}")
							}
							append("知识点")
						},
						fontSize = 14.sp,
					)
					Spacer(modifier = Modifier.height(16.dp))
					Row(
						modifier = Modifier.fillMaxWidth(),
						horizontalArrangement = Arrangement.spacedBy(16.dp),
						verticalAlignment = Alignment.Top,
					) {
						Text(
							text = "取消",
							modifier = Modifier
								.weight(1f)
								.background(Color(0xFFF4F4F4), CircleShape)
								.padding(vertical = 8.dp)
								.clickNoRipple {
									// Only empties the selection list.
									analVM.kngSelectList.clear()
								},
							color = fontContentColor,
							fontSize = 16.sp,
							textAlign = TextAlign.Center,
						)
						// The action is given `launcher`, so whatever it starts reports back
						// through the `onResult` handler at the top of this screen.
						Text(
							text = "去出题",
							modifier = Modifier
								.weight(1f)
								.background(MaterialTheme.colorScheme.primary, CircleShape)
								.padding(vertical = 8.dp)
								.clickNoRipple(onClick = StartSelectedKngAction(analVM, context, launcher, internalState)),
							color = Color.White,
							fontSize = 16.sp,
							textAlign = TextAlign.Center,
						)
					}
				}
			}
		} else if (ClientUtil.isTeacher() && knowledgeItems.itemCount > 0) {
			Box(
				modifier = Modifier
					.fillMaxWidth()
					.background(Color.White)
					.padding(horizontal = 30.dp, vertical = 16.dp),
			) {
				Text(
					text = "选择知识点进行薄弱点专练",
					modifier = Modifier
						.fillMaxWidth()
						.background(MaterialTheme.colorScheme.primary, CircleShape)
						.padding(vertical = 8.dp)
						.clickNoRipple(onClick = SetSelectModeOnAction(analVM)),
					color = Color.White,
					fontSize = 16.sp,
					textAlign = TextAlign.Center,
				)
			}
		}
	}
}

/**
 * Draws one table row with three cells: name, score rate and frequency text. A tap goes to
 * `onSelected` in select mode and to `onDetail` otherwise. The VM is used here only to read the
 * selection for the check icon.
 */
@Composable
private fun KnowledgeItem(
	owner: ViewModelStoreOwner,
	freqID: Int,
	isSelectMode: Boolean,
	knowledge: ExamKngEntity,
	onSelected: (ExamKngEntity) -> Unit,
	onDetail: (ExamKngEntity) -> Unit,
) {
	// Resolved through the same owner as the screen, so `kngSelectList` is the screen's list.
	val vm: ExamPointAnalVM = viewModel(viewModelStoreOwner = owner)
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(32.dp)
			.clickNoRipple {
				if (isSelectMode) {
					onSelected(knowledge)
				} else {
					onDetail(knowledge)
				}
			},
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The third cell is `knowledgeFreq` when `freqID` is 4, otherwise `frequency.toString()`.
		// For example, `freqID` -1 (passed for null) shows the numeric frequency.
		arrayOf(
			knowledge.name,
			knowledge.scoreRate,
			if (freqID == 4) knowledge.knowledgeFreq else knowledge.frequency.toString(),
		).forEachIndexed { index, data ->
			if (index == 0) {
				VerticalDivider(
					color = colorLine,
				)
				Row(
					modifier = Modifier
						.weight(5f)
						.padding(horizontal = 8.dp),
					horizontalArrangement = Arrangement.spacedBy(8.dp),
					verticalAlignment = Alignment.CenterVertically,
				) {
					if (isSelectMode) {
						Icon(
							painter = painterResource(
								id = if (vm.kngSelectList.contains(knowledge)) {
									R.drawable.ic_check_circle_s
								} else {
									R.drawable.ic_check_circle_n
								}
							),
							contentDescription = null,
							modifier = Modifier.size(12.dp),
							tint = MaterialTheme.colorScheme.primary,
						)
					}
					Text(
						text = data,
						fontSize = 12.sp,
					)
				}
			} else {
				Text(
					text = data,
					modifier = Modifier
						.weight(2.5f)
						.padding(horizontal = 8.dp),
					fontSize = 12.sp,
				)
			}
			VerticalDivider(
				color = colorLine,
			)
		}
	}
}
