/*
 * Shows a student list for a report comment, built from the state of ReportCommentStuVM. The
 * launch extras are read back in a lifecycle effect and sent to the view model as an Init intent.
 * A tap sends a SelectedStu intent carrying that student's stuID, and the screen redraws from the
 * new uiState. In objective mode students sit in a fixed four-column grid. In the other mode they
 * flow as fixed-width chips, with the paper image from paperUrl loaded by Coil beneath them. The
 * companion start method writes the extras that the effect reads, so the keys on both sides must
 * stay identical.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.shape.RoundedCornerShape
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.google.accompanist.flowlayout.FlowRow
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.blue06C
import com.jalrenex.lib.ui.fontSubTitleColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.light_blue_background
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuIntent
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.report.ReportCommentStuVM
import java.io.Serializable

class ReportCommentStuActivity : RemasterActivity() {
    @Composable
    override fun InitCompose() {
        InitSystemBar()

        // The view model is scoped to the hosting activity, so it outlives recompositions and
        // configuration changes. This requires LocalContext to be the activity itself, since the
        // cast is unchecked.
        val reportCommentStuVM = viewModel<ReportCommentStuVM>(
            viewModelStoreOwner = LocalContext.current as RemasterActivity
        )

        // collectAsState turns the view model's flow into Compose state. Every read of state.value
        // below subscribes the composition, so any new uiState redraws the screen.
        val state = reportCommentStuVM.uiState.collectAsState()

        // The extra keys read here must match the keys written by start in the companion object.
        LifecycleEffect({
            val vosItem = intent.getStringExtra("vosItem")
            // A missing flag reads as false, which selects the flow layout with the paper image
            // rather than the grid.
            val isObjective = intent.getBooleanExtra("isObjective", false)
            val bean = intent.getSerializableExtra("bean")

            // If vosItem is missing or blank, or the bean is absent or of another type, no Init is
            // dispatched. For example, a launch without a "bean" extra returns null, null !is
            // ReportCommentBean is true, and the effect returns, leaving the view model's initial
            // state on screen.
            if (vosItem.isNullOrBlank()
                || bean !is ReportCommentBean
            ) {
                return@LifecycleEffect
            }

            reportCommentStuVM.dispatch(
                ReportCommentStuIntent.Init(
                    vosItem = vosItem,
                    isObjective = isObjective,
                    bean = bean
                )
            )
        })

        // navigationBarsPadding keeps the list and the dialog above the system navigation bar.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            val back: () -> Unit = { finish() }
            Column(
                Modifier,
                Arrangement.Top,
                Alignment.Start
            ) {
                TitleBar(title = "学生名单", onBack = back)
                Divider(
                    color = whiteF9,
                    thickness = 0.5.pt
                )

                // The header text comes straight from the view model's info field and is shown in
                // both layouts.
                Text(
                    text = state.value.info,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(space2x),
                    color = fontTitleColor,
                    fontSize = 16.spt,
                    fontWeight = FontWeight.Medium
                )

                // weight(1f) gives this column all the height left under the title bar and info
                // text. The inner Box weight then fills that space again after the spacer.
                Column(Modifier.fillMaxWidth().weight(1f), Arrangement.Top, Alignment.Start) {
                    Spacer(modifier = Modifier.height(space1x))

                    // The Box stacks EmptyView on top of the selector, so the loading or empty
                    // view draws over the list area.
                    Box(modifier = Modifier.fillMaxWidth().weight(1f), Alignment.TopStart) {
                        StuSelector(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.White),
                            isObjective = state.value.isObjective,
                            stuList = state.value.stuList,
                            paperUrl = state.value.paperUrl
                        ) {
                            // The selector reports a list position. It is turned into a stuID from
                            // the current state at tap time, so the view model always receives an
                            // ID, not an index.
                            reportCommentStuVM.dispatch(ReportCommentStuIntent.SelectedStu(state.value.stuList[it].stuID))
                        }

                        EmptyView(loadingState = state.value.loadingState)
                    }
                }
            }

            // The dialog shares loadingState with EmptyView, so both react to the same loading
            // phase.
            LoadingDialog(loadingState = state.value.loadingState)
        }
    }

    /**
     * Draws one chip per student. Selected chips get a light-blue border and blue text, the others
     * a grey border and grey text. onClick receives the student's index in stuList.
     */
    @Composable
    private fun StuSelector(
        modifier: Modifier = Modifier,
        isObjective: Boolean,
        stuList: List<ReportCommentStuEntity>,
        paperUrl: String?,
        onClick: (Int) -> Unit
    ) {
        // The painter is built even in objective mode, where it is never drawn. Size.ORIGINAL
        // makes Coil decode at full size, so intrinsicSize reports the image's own pixel
        // dimensions for the width check below.
        val stuPainter = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(paperUrl).size(Size.ORIGINAL).build())

        // The screen width is converted from dp to pixels so it can be compared with the painter's
        // pixel intrinsic size. For example, 360 dp at density 3 gives 1080 px.
        val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx() }

        // This runs on every composition of the selector, so it logs on each recomposition.
        LogUtil.i("ScreenWTF", "screen -> ${LocalConfiguration.current.screenWidthDp}")

        if (isObjective) {
            // Fixed(4) splits the width into four equal cells. Each chip fills its cell's width
            // and has a fixed 32pt height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier,
                contentPadding = PaddingValues(space2x),
                verticalArrangement = Arrangement.spacedBy(space1_5x),
                horizontalArrangement = Arrangement.spacedBy(space1_5x)
            ) {
                // The index from items(count) is used both to read the student and as the value
                // passed to onClick.
                items(stuList.size){
                    if (stuList[it].isSelected) {
                        // A selected chip centers its text with a Box. An unselected chip is a
                        // bare Text that uses 7.5pt top padding to sit roughly centered in the
                        // same 32pt height.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(32.pt)
                            .border(
                                1.pt,
                                light_blue_background,
                                RoundedCornerShape(radius)
                            )
                            .clickable { onClick.invoke(it) },
                            Alignment.Center
                        ) {
                            Text(
                                text = stuList[it].name,
                                fontSize = 13.spt,
                                color = blue06C,
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(32.pt)
                                .clickable { onClick.invoke(it) }
                                .border(
                                    1.pt,
                                    fontSubTitleColor,
                                    RoundedCornerShape(radius)
                                )
                                .padding(top = 7.5.pt),
                            text = stuList[it].name,
                            fontSize = 13.spt,
                            color = fontSubTitleColor,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        } else {
            // The scroll state is remembered, so the scroll position survives recompositions.
            val scrollState = rememberScrollState()

            // The padding is applied before verticalScroll, so it stays outside the scrolling
            // content. The chips and the paper image scroll together as one column.
            Column(
                modifier.padding(space2x).verticalScroll(scrollState),
                Arrangement.spacedBy(space2x),
                Alignment.Start
            ) {
                // FlowRow wraps chips onto a new line once a row cannot fit another 40pt chip plus
                // spacing.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    mainAxisSpacing = space1_5x,
                    crossAxisSpacing = space1_5x
                ) {
                    stuList.forEachIndexed { index, item ->
                        if (item.isSelected) {
                            Box(modifier = Modifier
                                .width(40.pt)
                                .height(32.pt)
                                .border(
                                    1.pt,
                                    light_blue_background,
                                    RoundedCornerShape(radius)
                                )
                                .clickable { onClick.invoke(index) },
                                Alignment.Center
                            ) {
                                Text(
                                    text = item.name,
                                    fontSize = 13.spt,
                                    color = blue06C,
                                    textAlign = TextAlign.Center
                                )
                            }
                        } else {
                            Text(
                                modifier = Modifier
                                    .width(40.pt)
                                    .height(32.pt)
                                    .clickable { onClick.invoke(index) }
                                    .border(
                                        1.pt,
                                        fontSubTitleColor,
                                        RoundedCornerShape(radius)
                                    )
                                    .padding(top = 7.5.pt),
                                text = item.name,
                                fontSize = 13.spt,
                                color = fontSubTitleColor,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // The image is drawn only after Coil reports success, because before that
                // intrinsicSize does not hold the decoded image's dimensions.
                if (stuPainter.state is AsyncImagePainter.State.Success) {
                    val imageModifier: Modifier
                    val imageScale: ContentScale
                    // Images at least as wide as the screen are fitted to it, narrower ones keep their width
                    stuPainter.intrinsicSize.also {
                        // For example, an image 1200 px wide on a 1080 px screen takes the first
                        // branch and is scaled down with Inside to fit the full width.
                        if (it.width >= screenWidth) {
                            imageModifier = Modifier.fillMaxWidth()
                            imageScale = ContentScale.Inside
                        } else {
                            imageModifier = Modifier.width(it.width.dp)
                            imageScale = ContentScale.FillWidth
                        }
                    }

                    Box(Modifier.fillMaxWidth(), Alignment.TopStart) {
                        Image(
                            painter = stuPainter,
                            contentDescription = null,
                            modifier = imageModifier.let(PaperClickModifier(true, null, null, 800L, this@ReportCommentStuActivity, paperUrl)),
                            contentScale = imageScale
                        )
                    }
                } else if (stuList.isNotEmpty()) {
                    // A null or blank URL shows nothing at all, rather than a spinner that would
                    // never finish.
                    if (!paperUrl.isNullOrBlank()) {
                        Box(Modifier.fillMaxWidth(), Alignment.TopStart) {
                            // The Error state shows the failure text. Every other non-success
                            // state shows a centered spinner.
                            if (stuPainter.state is AsyncImagePainter.State.Error) {
                                Text(
                                    text = "图片加载失败",
                                    modifier = Modifier.align(Alignment.Center),
                                    fontSize = 13.spt,
                                    color = fontSubTitleColor,
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                CircularProgressIndicator(modifier = Modifier.size(32.pt).align(Alignment.Center))
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A null context returns before the intent is built, so the call is silently ignored.
         */
        fun start(context: Context?, vosItem: String, isObjective: Boolean, bean: ReportCommentBean) {
            val intent = Intent(context ?: return, ReportCommentStuActivity::class.java)
            // These keys must stay identical to the ones read in InitCompose, or the guard there
            // skips initialisation.
            intent.putExtra("vosItem", vosItem)
            intent.putExtra("isObjective", isObjective)
            // The cast selects the Serializable putExtra overload, matching getSerializableExtra
            // on the reading side.
            intent.putExtra("bean", bean as Serializable)
            context?.startActivity(intent)
        }
    }
}
