/*
 * Renders one card in a mistake-question list, with an optional panel of similar questions or
 * micro-course videos under it. The public composable draws a header, the question body and a row
 * of action chips. A private composable then draws whichever panel the caller picked through
 * expandType. All list data, loading states and the expansion choice come in as parameters, and
 * user actions go back out through callbacks. The only shared state read directly is the selection
 * in MistakeCache and the micro-course flag in ProfileCache, both read during composition. Tapping
 * "view" on a similar question is the one place that opens a screen itself, instead of going
 * through a callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.question.LazyQuestionWeb

/**
 * Keeps no state of its own, so the card changes only when the caller recomposes it with new
 * arguments. An expandType of 1 shows the similar-question panel and 2 shows the micro-course
 * panel. Any other value, such as 0, shows neither.
 */
@Composable
fun MistakeQuestionItem(
    subjectID: Int,
    isBucket: Boolean,
    index: Int,
    entity: MistakeQuestionEntity,
    similarQuestionLoading: LoadingState,
    microCourseLoading: LoadingState,
    expandType: Int,
    similarQuestionList: List<QuestionEntity>,
    microCourseList: List<MicroCourseEntity>,
    onQuestionDetail: (MistakeQuestionEntity) -> Unit,
    onAddBucket: (MistakeQuestionEntity) -> Unit,
    onRemoveBucket: (MistakeQuestionEntity) -> Unit,
    onExpandSimilarQuestion: (MistakeQuestionEntity) -> Unit,
    onExpandMicroCourse: (MistakeQuestionEntity) -> Unit,
    onClickVideo: (MicroCourseEntity.Video) -> Unit
) {
    //选中状态
    val isSelected = MistakeCache.isSelected(entity)

    //view
    Column(
        modifier = Modifier.fillMaxWidth().background(color = Color.White)
            .padding(horizontal = 0.dp, vertical = 16.dp)
    ) {
        //区域1
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            //标题
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //序号
                Text(
                    (index + 1).toString(),
                    modifier = Modifier
                        .widthIn(min = 24.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(size = 4.dp)
                        )
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )

                //得分率
                Text(
                    buildAnnotatedString {
                        // The rate string is appended exactly as the entity holds it, with no
                        // formatting, and only that part takes the accent5 colour. With maxLines 1
                        // and weight 1f, a long value is cut off with an ellipsis rather than
                        // pushing the icon off the row.
                        append("个人得分率：")
                        withStyle(SpanStyle(color = accent5)) {
                            append(entity.rate)
                        }
                    },
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall
                )

                //选中/移除
                Icon(
                    painter = painterResource(
                        id = if (isBucket) {
                            // isBucket is checked before isSelected, so a card shown in bucket
                            // mode always gets the delete icon, whatever its selection state.
                            R.drawable.ic_delete_v2_circle
                        } else if (isSelected) {
                            R.drawable.ic_check_v2_s
                        } else {
                            R.drawable.ic_check_circle_n
                        }
                    ),
                    modifier = Modifier.size(20.dp)
                        .clickIntervalNoRipple(interval = 200) {
                            // In bucket mode a tap removes the entry. Otherwise a tap only adds it
                            // when MistakeCache does not already report it as selected, so a
                            // second add of the same entity is dropped here. The 200 ms interval
                            // also drops rapid repeat taps.
                            if (isBucket) {
                                onRemoveBucket(entity)
                            } else {
                                if (isSelected) {
                                    return@clickIntervalNoRipple
                                }

                                onAddBucket(entity)
                            }
                        },
                    tint = if (isBucket || isSelected) {
                        // Color.Unspecified leaves the drawable's own colours on the delete and
                        // checked icons. Only the unchecked circle is tinted, using the bodySmall
                        // text colour.
                        Color.Unspecified
                    } else {
                        MaterialTheme.typography.bodySmall.color
                    },
                    contentDescription = null
                )
            }

            //来源
            if (!(entity.source).isNullOrBlank()) {
                Text(
                    "来源：${entity.source}",
                    modifier = Modifier.fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            //内容
            LazyQuestionWeb(
                Modifier.clickIntervalNoRipple(interval = 800) {
                    onQuestionDetail(entity)
                },
                entity.questionID,
                entity.div
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //时间
                Text(
                    "时间：${entity.examDate}",
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )

                //微课
                if (entity.knowledgeIDList.isNotEmpty() && ProfileCache.isMicroCourse()) {
                    // Border and text switch to the primary colour only while expandType is 2,
                    // which is the same value that shows the micro-course panel below. Chip and
                    // panel therefore always agree.
                    val color = if (expandType == 2) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.typography.bodySmall.color
                    }

                    val textColor = if (expandType == 2) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.typography.titleMedium.color
                    }

                    Box(
                        modifier = Modifier
                            .border(width = .5.dp, color = color, shape = CircleShape)
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .clickNoRipple {
                                // The chip only reports the tap. It never changes expandType
                                // itself, so the highlight and the panel change only when the
                                // caller passes a new expandType back in.
                                onExpandMicroCourse(entity)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "微课巩固",
                            color = textColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }


                //选项
                if (entity.optIDList.isNotEmpty()) {
                    val color = if (expandType == 1) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.typography.bodySmall.color
                    }

                    val textColor = if (expandType == 1) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.typography.titleMedium.color
                    }

                    Box(
                        modifier = Modifier
                            .border(width = .5.dp, color = color, shape = CircleShape)
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .clickNoRipple {
                                // As with the micro-course chip, any toggling or loading in
                                // response to this tap is up to the caller.
                                onExpandSimilarQuestion(entity)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "同类题",
                            color = textColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }

        //区域2
        when (expandType) {
            // Each panel starts with the same thin divider, 12 dp below the chip row.
            1 -> {
                HorizontalDivider(
                    modifier = Modifier.padding(top = 12.dp),
                    thickness = .5.dp,
                    color = colorLineDark
                )

                // The loading state and list are passed straight through, so the panel decides for
                // itself between the spinner and the items.
                SimilarQuestionItem(similarQuestionLoading, similarQuestionList)
            }

            2 -> {
                HorizontalDivider(
                    modifier = Modifier.padding(top = 12.dp),
                    thickness = .5.dp,
                    color = colorLineDark
                )

                // The video callback is forwarded unchanged from the panel to the caller.
                MicroCourseItem(microCourseLoading, microCourseList) {
                    onClickVideo(it)
                }
            }
        }
    }
}

/**
 * Stacks the similar questions passed in. Each one gets a title tag, a "view" link that opens the
 * question screen, and the rendered question body.
 */
@Composable
private fun SimilarQuestionItem(
    loading: LoadingState,
    questionList: List<QuestionEntity>
) {
    val context = LocalContext.current

    //加载中
    if (loading == LoadingState.LOADING && questionList.isEmpty()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(
                8.dp,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))

            Text("请稍候", style = MaterialTheme.typography.bodyMedium)
        }
    }

    //布局
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Each question adds a header row and its content. A divider follows every item except the
        // last, so three questions give two dividers.
        questionList.forEachIndexed { index, entity ->
            //预览按钮
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //标题
                Text(
                    text = entity.title,
                    modifier = Modifier.padding(vertical = 12.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(
                            horizontal = 8.dp,
                            vertical = 4.dp
                        ),
                    color = Color.White,
                    style = MaterialTheme.typography.bodySmall
                )

                // The weighted spacer pushes the "view" link to the right edge, however short the
                // title is.
                Spacer(modifier = Modifier.weight(1f))

                //查看
                Row(
                    modifier = Modifier.similarQuestionClick(questionEntity = entity, context = context),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("查看", style = MaterialTheme.typography.titleSmall)

                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.typography.titleSmall.color,
                        contentDescription = null
                    )
                }
            }

            //题目
            LazyQuestionWeb(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                entity.questionID,
                entity.div
            )

            //分隔线
            if (index != questionList.lastIndex) {
                // The divider's top padding gives the same 12 dp gap used above the panel itself.
                HorizontalDivider(
                    modifier = Modifier.padding(top = 12.dp),
                    thickness = .5.dp,
                    color = colorLineDark
                )
            }
        }
    }
}

/**
 * Lays out a mixed list in the order given. Knowledge entries become grey label rows, and video
 * entries become tappable rows with a cover image and a title.
 */
@Composable
private fun MicroCourseItem(
    loading: LoadingState,
    courseList: List<MicroCourseEntity>,
    onClickVideo: (MicroCourseEntity.Video) -> Unit
) {
    val context = LocalContext.current

    //加载中
    if (loading == LoadingState.LOADING && courseList.isEmpty()) {
        // Unlike the similar-question spinner, this one is padded 12 dp on all sides, not only
        // vertically.
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(
                8.dp,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))

            Text("请稍候", style = MaterialTheme.typography.bodyMedium)
        }
    }

    //布局
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The when expression has exactly the two branches shown, so an entry of any other
        // MicroCourseEntity type would draw nothing.
        courseList.forEach { entity ->
            when (entity) {
                is MicroCourseEntity.Knowledge -> {
                    Text(
                        "知识点：${entity.name}",
                        modifier = Modifier.fillMaxWidth()
                            .background(color = MaterialTheme.colorScheme.surface)
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                is MicroCourseEntity.Video -> {
                    // The whole row, cover and title together, is the tap target, with an 800 ms
                    // interval against double taps. IntrinsicSize.Min makes the row only as tall
                    // as its tallest child needs.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .clickIntervalNoRipple(interval = 800) {
                                onClickVideo(entity)
                            },
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The cover box has a fixed 148 by 80 dp size, so every video row lines up
                        // whatever the image's own aspect ratio.
                        Box(
                            modifier = Modifier.size(width = 148.dp, height = 80.dp),
                            contentAlignment = Alignment.TopStart
                        ) {

                            //封面
                            AsyncImage(
                                model = entity.coverImage,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )

                            //启动按钮
                            Spacer(
                                modifier = Modifier.fillMaxSize()
                                    .background(color = Color(0x1A25262D))
                            )

                            // Only the play icon is centred. Everything else in the box follows
                            // the TopStart alignment.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_play_circle),
                                modifier = Modifier.align(Alignment.Center).size(22.dp),
                                tint = Color.White,
                                contentDescription = null
                            )
                        }

                        //标题
                        Text(
                            entity.name,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Opens a similar question in the question detail screen; repeat taps within the click interval
 * are ignored.
 */
private fun Modifier.similarQuestionClick(questionEntity: QuestionEntity, context: Context): Modifier =
    clickIntervalNoRipple {
        // No interval is passed here, so clickIntervalNoRipple's own default applies, unlike the
        // explicit 200 and 800 ms used elsewhere. The context is the one captured when the row was
        // composed.
        QuestionActivity.startDef(context, questionEntity.questionID, questionEntity.div)
    }
