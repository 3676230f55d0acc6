/*
 * Shows an e-book as a vertical list of page images, with a side drawer that holds the book's
 * details and its chapter list, all rendered from EBookDetailVM's uiState. start puts the book id
 * into the intent, and onCreate reads it back and asks the view model for the detail. The drawer
 * state, the page list state and one coroutine scope are shared between the drawer and the page
 * list. A chapter tap therefore reaches the view model as SelectChapter, closes the drawer and
 * scrolls the page list, while a page tap goes to BookPagePreviewAction.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.getBlue
import com.jalrenex.lib.ui.getFontTitleColor
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.AsyncImageView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity
import com.selrito.jzjx.commonlib.drive.ebook.EBookDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity
import com.selrito.jzjx.commonlib.vm.ebook.EBookDetailVM
import kotlinx.coroutines.launch

class EBookDetailActivity : ComposeActivity() {

	companion object {
		fun start(context: Context?, bookId: Int) {
			val intent = Intent(context ?: return, EBookDetailActivity::class.java)
			// The key "bookID" must match the one read in onCreate, or the id falls back to -1
			// there.
			intent.putExtra("bookID", bookId)
			// A null context has already returned before the Intent was built, so nothing is
			// started.
			context?.startActivity(intent)
		}
	}

	/**
	 * Every launch in this composition sits inside a click or back callback, not in the
	 * composition body itself.
	 */
	@SuppressLint("CoroutineCreationDuringComposition")
	@OptIn(ExperimentalMaterial3Api::class)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			InitSystemBar(color = Color.White)
			val context = LocalContext.current
			val vm = viewModel<EBookDetailVM>()
			// Each new uiState emitted by the view model recomposes the whole tree below with the
			// new fields.
			val uiState by vm.uiState.collectAsState()
			// If the extra is missing, bookId is -1, and that value is still sent with
			// RequestDetail.
			val bookId = intent.getIntExtra("bookID", -1)

			// Ties the request to the ON_CREATE event rather than to recomposition, so new uiState
			// values do not trigger another request.
			LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
				vm.dispatch(EBookDetailUiBehavior.RequestDetail(bookId))
			}

			val scope = rememberCoroutineScope()
			val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

			// While the drawer is open or moving, back only closes it. Once it is closed the
			// handler is disabled, and back falls through to the activity's default handling.
			BackHandler(enabled = !drawerState.isClosed) {
				// close() is a suspending animation, so it needs the remembered scope.
				scope.launch { drawerState.close() }
			}

			// Shared with the chapter callback, which scrolls this list by item index.
			val listState = rememberLazyListState()
			JZJXScaffold {
				ModalNavigationDrawer(modifier = Modifier
					.fillMaxSize()
					.navigationBarsPadding(),
					drawerState = drawerState,
					drawerContent = {
						ModalDrawerSheet {
							DrawerContent(
								uiState.cover,
								uiState.editionName,
								uiState.subjectName,
								uiState.gradeName,
								uiState.pageCount,
								uiState.chapterList,
								onClickChapter = { chapter ->
									vm.dispatch(EBookDetailUiBehavior.SelectChapter(chapter.id))
									// close the drawer and jump to the chapter's page
									scope.launch {
										drawerState.close()
										// Close first, then scroll: chapter.startIndex is used as
										// an index into ebookPageList, so it must fall within that
										// list or scrollToItem has nothing valid to reach.
										listState.scrollToItem(chapter.startIndex)
									}
								})
						}
					},
					content = {
						Column(modifier = Modifier.fillMaxSize()) {
							TitleBar(
								title = uiState.name, onBack = {
									finish()
								}
							) {
								Icon(
									modifier = Modifier
										.padding(end = 16.dp)
										.size(18.dp)
										.clickNoRipple {
											// The more icon at the title bar's end opens the
											// drawer, again through a coroutine because open()
											// suspends.
											scope.launch { drawerState.open() }
										}
										.align(Alignment.CenterEnd),
									painter = painterResource(id = R.drawable.ic_task_more),
									contentDescription = null,
									tint = Color.Black
								)
							}

							LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState,
								contentPadding = PaddingValues(16.dp)) {
								// Items get no key, so each item's index equals its position in
								// ebookPageList, which is the index chapter.startIndex scrolls to.
								// The content padding does not shift indices.
								items(uiState.ebookPageList) { page ->
									BookPageItem(page, BookPagePreviewAction(this@EBookDetailActivity))
								}
							}
						}
					})

				// Overlays the screen for as long as uiState.isLoadingDetail is true.
				LoadingDialog(isShow = uiState.isLoadingDetail)
			}
		}
	}

	@Composable
	fun BookPageItem(page: EBookPageEntity, onClick: (EBookPageEntity) -> Unit) {
		// The image takes the full width, and tapping it hands the page entity to onClick without
		// a ripple.
		AsyncImageView(
			modifier = Modifier
				.fillMaxWidth()
				.clickNoRipple {
					onClick(page)
				},
			model = page.imgUrl,
			null
		)
	}

	@Composable
	private fun DrawerContent(
		cover: String,
		editionName: String,
		subjectName: String,
		gradeName: String,
		pageCount: Int,
		chapterList: List<EBookChapterEntity>,
		onClickChapter: (EBookChapterEntity) -> Unit
	) {
		// Holds one header item, one section-label item and one row per chapter, all in a single
		// list, so the header scrolls away with the chapters.
		LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
			item {
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.height(164.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.Top
				) {
					// The cover fills the row's 164dp height at a fixed 125dp width, and Crop
					// trims whatever does not fit that box.
					AsyncImageView(
						modifier = Modifier
							.fillMaxHeight()
							.width(125.dp),
						model = cover,
						null,
						contentScale = ContentScale.Crop
					)

					Spacer(modifier = Modifier.width(16.dp))

					// weight(1f) gives this column the width left after the cover and the spacer.
					Column(modifier = Modifier
						.fillMaxWidth()
						.weight(1f),
						verticalArrangement = Arrangement.Top,
						horizontalAlignment = Alignment.Start) {
						Text(text = "教材详情", color = getFontTitleColor(), fontSize = 16.sp)

						// Four equally weighted spacers divide the spare height evenly, spreading
						// the four detail lines between the title and the bottom of the row.
						Spacer(modifier = Modifier.weight(1f))
						Text(text = "版本：$editionName", fontSize = 14.sp,)
						Spacer(modifier = Modifier.weight(1f))
						Text(text = "学科：$subjectName", fontSize = 14.sp)
						Spacer(modifier = Modifier.weight(1f))
						Text(text = "年级：$gradeName", fontSize = 14.sp)
						Spacer(modifier = Modifier.weight(1f))
						// pageCount comes from uiState and is not derived from ebookPageList's
						// size.
						Text(text = "页码：共${pageCount}页", fontSize = 14.sp)
					}
				}
				Spacer(modifier = Modifier.height(32.dp))
			}
			item {
				Row(Modifier
					.fillMaxWidth()
					.height(16.dp), horizontalArrangement = Arrangement.Start) {
					Text(
						text = "课文",
						fontSize = 12.sp,
						fontWeight = FontWeight.Bold,
						color = getBlue()
					)
				}
			}
			// Each chapter name is clickable and passes its whole entity up, so the caller can use
			// both its id and its startIndex.
			items(chapterList) { chapter ->
				Text(text = chapter.name, modifier = Modifier.clickNoRipple {
					onClickChapter(chapter)
				})
			}
		}
	}
}
