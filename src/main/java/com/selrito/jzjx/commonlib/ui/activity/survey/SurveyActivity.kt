/*
 * Shows a paged list of questionnaires below a banner carousel, and each row opens either a
 * fill-in screen or a result screen. The composable content gets SurveyVM and collects its
 * uiState, which holds the banner list and the banner loading flag. It also collects
 * surveyPagingFlow as lazy paging items. The banner is requested through dispatch when ON_CREATE
 * fires, while the paged list is refreshed on every ON_RESUME and on pull-to-refresh. SurveyItem
 * draws one SurveyEntity and routes a tap according to its isWrite flag.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPager
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.AsyncImageView
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.survey.SurveyEntity
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.drive.survey.SurveyUiBehavior
import com.selrito.jzjx.commonlib.vm.survey.SurveyVM
import kotlinx.coroutines.Dispatchers

class SurveyActivity : ComposeActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras, because this screen takes no arguments and
         * gets all of its data from SurveyVM; the launch is skipped when the context is null.
         */
        fun start(context: Context?) {
            val intent = Intent(context, SurveyActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // The view model is scoped to the activity, so uiState and the paging flow outlive
            // recompositions and configuration changes instead of being rebuilt on each one.
            val vm: SurveyVM = viewModel()
            val state by vm.uiState.collectAsState()

            // The paging flow is collected on Dispatchers.IO; the returned items object is the
            // single source for the placeholder check, the rows and SwipeRefreshV2.
            val surveys = vm.surveyPagingFlow.collectAsLazyPagingItems(Dispatchers.IO)

            // Only the banner is requested here, so it is fetched with the lifecycle's creation
            // event and is not reloaded on resume or on pull-to-refresh.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(SurveyUiBehavior.RequestBanner)
            }
            // Reloads the list on every resume, including each return from a detail or result
            // screen, so the filled-in badge and the tap routing read a fresh isWrite value.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                surveys.refresh()
            }

            JZJXScaffold(color = Color.White) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    TitleBar(title = "问卷调查", onBack = { finish() })
                    // weight(1f) gives the refreshable area all the height left under the title
                    // bar; passing surveys lets the wrapper follow the list's own load state.
                    SwipeRefreshV2(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        pagingItems = surveys,
                        onRefresh = { surveys.refresh() },
                    ) {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {

                            // The header is always the first item, so the banner and the section
                            // title stay visible and scroll with the list even when there are no
                            // surveys.
                            item {
                                // The page count comes from bannerList.size, so every page index
                                // is valid for bannerList[page]; with an empty list there are no
                                // pages, but the 140dp height is still taken.
                                HorizontalPager(
                                    count = state.bannerList.size,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(140.dp),
                                ) { page ->
                                    AsyncImageView(
                                        modifier = Modifier.fillMaxSize(),
                                        model = state.bannerList[page].getBannerImageUrl(),
                                        contentDescription = null,
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                                Column(
                                    Modifier.padding(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "问卷",
                                        color = fontTitleColor,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                    // Small 13 by 4 dp green pill that sits under the section
                                    // title as its underline.
                                    Spacer(
                                        Modifier
                                            .size(13.dp, 4.dp)
                                            .background(Color(0xFF00C695), CircleShape)
                                    )
                                }
                            }

                            // Empty placeholder once nothing is loading and there are no surveys
                            if (surveys.itemSnapshotList.isEmpty() &&
                                surveys.loadState.refresh !is LoadState.Loading &&
                                !state.isLoadingBanner
                            ) {
                                // Example: a refresh that ends in LoadState.Error with no items
                                // still shows this text, because only Loading holds it back.
                                // Waiting on isLoadingBanner keeps it hidden while the banner
                                // request is still running, even after the list has finished.
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 40.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Text(text = "暂无问卷", color = Color.Gray)
                                    }
                                }
                            }

                            // Reading surveys[index] lets paging fetch more pages as the user
                            // scrolls near the end. A null entry is a slot that is not loaded yet
                            // and draws nothing.
                            items(surveys.itemCount) { index ->
                                val survey = surveys[index]
                                if (survey != null) {
                                    SurveyItem(survey)
                                    // The last row gets no divider. For example, with five items,
                                    // indices 0 to 3 get one and index 4 does not.
                                    if (index != surveys.itemSnapshotList.lastIndex) {
                                        HorizontalDivider()
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
    }


    /**
     * Draws one survey row: a thumbnail with a status badge on the left, then a column with the
     * title, description, time and entry icon.
     */
    @Composable
    private fun SurveyItem(entity: SurveyEntity) {
        val context = LocalContext.current
        // The padded Box is the tap target, so a tap anywhere in the row, its 16dp padding
        // included, opens the next screen with no ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .clickNoRipple {
                    // Surveys not yet filled in open the fill-in screen; filled ones open the result
                    // screen. Both receive only the questionnaire id.
                    if (!entity.isWrite) {
                        SurveyDetailActivity.start(context, entity.id)
                    } else {
                        SurveyResultActivity.start(context, entity.id)
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With weights 1 and 2, the thumbnail gets one third of the width left after the
                // 12dp spacer and the text column gets two thirds.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp)),
                ) {
                    // The image fills and crops to the box, and the parent clip gives it rounded
                    // 8dp corners.
                    AsyncImage(
                        model = entity.imgUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // The badge overlays the thumbnail's top-left corner. Its top-start radius
                    // matches the 8dp clip, and its primary or gray color follows the same isWrite
                    // flag that routes the tap.
                    Text(
                        text = if (entity.isWrite) "已填写" else "未填写",
                        modifier = Modifier
                            .background(
                                shape = RoundedCornerShape(topStart = 8.dp, bottomEnd = 8.dp),
                                color = if (entity.isWrite) MaterialTheme.colorScheme.primary else Color.Gray,
                            )
                            .padding(horizontal = 4.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.width(12.dp))
                // The three children of this column each have weight 1f, so each gets a third of
                // the 70dp row height, and each cuts its text to one line with an ellipsis.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(2f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = entity.title,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        color = fontTitleColor,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Text(
                        text = entity.desc,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The time takes all the width the 16dp entry icon does not use, so long
                        // time text is cut off before it can push the icon away.
                        Text(
                            text = entity.time,
                            modifier = Modifier.weight(1f),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The icon is picked from ClientUtil.isTeacher() on each composition, so
                        // teacher and student clients see different entry arrows in the same
                        // layout.
                        Image(
                            painter = painterResource(
                                if (ClientUtil.isTeacher()) R.drawable.ic_survey_enter_tch else R.drawable.ic_survey_enter_stu
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                }
            }
        }
    }
}
