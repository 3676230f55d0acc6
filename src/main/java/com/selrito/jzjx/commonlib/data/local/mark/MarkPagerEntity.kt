/*
 * Models the pages of a marking pager as a sealed, serializable hierarchy: a student-id page, a
 * recall page, a blank placeholder and the full marking page. The marking page, MarkEntity, keeps
 * its question image URLs, score boxes and annotation drawables. After it is built, restoreMarks
 * must run in a coroutine before its boxes and marks are filled. It loads the question image
 * through the shared requestImage helper to learn its pixel size. It then turns the server's point
 * JSON into score boxes and the saved remarks into drawables. Those drawables go into both
 * markDrawableList and markOriginList.
 */
package com.selrito.jzjx.commonlib.data.local.mark

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.mark.MarkInfoData
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailItem
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuRemarks
import com.selrito.jzjx.commonlib.data.server.mark.PointItem
import com.selrito.jzjx.commonlib.drive.mark.ScoreBoxEntity
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import java.io.Serializable
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import org.json.JSONObject

/**
 * 阅卷片段的数据实体类
 */
sealed class MarkPagerEntity : Serializable {

    /**
     * Turns Coil's callback-based enqueue into a suspend call, and builds a new ImageLoader on
     * every call rather than reusing one.
     */
    protected suspend fun requestImage(context: Context, imgUrl: String): Drawable? {
        return suspendCoroutine {
            val imgLoader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(imgUrl)
                .target(object : Target {
                    override fun onError(error: Drawable?) {
                        it.resume(null)
                    }
                    override fun onStart(placeholder: Drawable?) {}
                    // The continuation resumes with the drawable on success and with null on
                    // error, so a failed load never leaves the suspending caller waiting.
                    override fun onSuccess(result: Drawable) {
                        it.resume(result)
                    }
                })
                .build()
            // enqueue returns at once; the coroutine stays suspended until onSuccess or onError
            // resumes it.
            imgLoader.enqueue(request)
        }
    }

    /**
     * 学生ID
     */
    class MarkStuEntity(val stuID: Int, val uid: Int) : MarkPagerEntity(), Serializable

    /**
     * 找回数据实体
     */
    data class MarkRecallEntity(
        val rowNum: Int,
        val markRole: Int,
        val uid: Int = Random.nextInt()
    ) : MarkPagerEntity(), Serializable

    /**
     * 空白占位符实体
     */
    data class MarkNewHolder(
        val uid: Int = Random.nextInt(),
    ) : MarkPagerEntity(), Serializable

    /**
     * 评分实体
     *
     * @property isInitClass 是否初始化
     * @property markRowNum 评分列号
     * @property fontScale 注解字体缩放比例
     * @property examGroup 考试分组
     * @property quImgUrl 试卷题目图片地址
     * @property nextQuImgUrl 下一张试卷题目图片地址
     * @property stuID 学生ID
     * @property markRole 评卷角色
     * @property tagClassic 是否为回炉卷
     * @property scanRecordID 扫描记录ID
     * @property tagWarn 是否为找回卷
     * @property tagSolve 处理方式
     * @property isRecall 是否为重评
     * @property sourceRemarkList 所有批注分数数据
     * @property sourcePointList 所有分数框数据
     * @property markDrawableList 显示批注分数的数据
     * @property markOriginList 保存批注分数原始数据，便于撤销
     * @property scoreBoxList 分数框数据
     * @property quList 题目数据
     * @property optionalQuestionNum 可选题编号
     * @property testAllCount 评卷视图总数量，根据评卷方式的不同
     * @property testReadCount 评卷视图已评数量
     * @property ifRepeat 是否为双评
     */
    data class MarkEntity(
        val uid:Int,
        var isInitClass: Boolean = true,
        val markRowNum: Int = 0,
        val fontScale: Double,
        val examGroup: String?,
        var quImgUrl: String,
        val nextQuImgUrl: String?,
        val stuID: Int,
        val markRole: Int,
        val tagClassic: Int?,
        val scanRecordID: Int?,
        var tagWarn: Int?,
        var tagSolve: Int? = null,
        var isRecall: Boolean = false,
        val sourceRemarkList: List<MarkQuRemarks>,
        val sourcePointList: List<PointItem>,
        val markDrawableList: MutableList<MarkDrawable> = mutableListOf(),
        val markOriginList: MutableList<MarkDrawable> = mutableListOf(),
        var scoreBoxList: List<ScoreBoxEntity> = emptyList(),
        val quList: ArrayList<MarkQuDetailItem> = arrayListOf(),
        var optionalQuestionNum: String? = null,
        val testAllCount: Int,
        val testReadCount: Int,
        val ifRepeat: Boolean
    ) : MarkPagerEntity(), Serializable {

        /**
         * 获取本页面所属的question实例
         */
        fun getQuestion(questionNum: String): MarkQuDetailItem {

            // Falls back to the first question when no questionNum matches; if quList is empty,
            // first() throws NoSuchElementException.
            return quList.find { it.questionNum == questionNum } ?: quList.first()
        }

        /**
         * 获取本题的所有分数标记数据
         */
        fun getScoreAnnotation(questionNum: String): List<MarkDrawable.ScoreText> {
            // Returns a new list holding only the score marks tagged with this question, or an
            // empty list when there are none.
            return markDrawableList.filterIsInstance<MarkDrawable.ScoreText>()
                .filter { it.questionNum == questionNum }
        }

        /**
         * Adds to markDrawableList and markOriginList without clearing them, so each call appends
         * another set of restored drawables; scoreBoxList, by contrast, is replaced.
         */
        suspend fun restoreMarks(
            context: Context,
            markInfo: MarkInfoData?,
            quImgUrl: String,
            fontScale: Double,
            remarkList: List<MarkQuRemarks>?
        ) {
            // The image is loaded only to learn its intrinsic size, which bounds the score boxes
            // and scales every remark position below.
            // Without the image nothing can be placed: no marks are restored, and the page shows
            // its own image load error.
            val img = requestImage(context, quImgUrl) ?: return
            // These pixel sizes are the divisors that turn remark positions into fractions of the
            // image.
            val width = img.intrinsicWidth.toFloat()
            val height = img.intrinsicHeight.toFloat()
            //图片范围的矩形
            val rect = RectF(
                0F, 0F, width, height
            )

            // A null markInfo or pointList leaves scoreBoxList empty.
            scoreBoxList = markInfo?.pointList?.filterNotNull()
                ?.filter { item ->
                    val points = item.points
                    // Null or blank points strings are dropped here so the parsing step below only
                    // sees candidate JSON.
                    return@filter !points.isNullOrBlank()
                }
                ?.filter { item ->
                    try {
                        val points = item.points
                        checkNotNull(points)
                        // points is a JSON object with left, top, width and height in image
                        // pixels.
                        val jsonObject = JSONObject(points)
                        val left =
                            jsonObject.getDouble("left").toFloat()
                        val top = jsonObject.getDouble("top").toFloat()
                        val rightBottom =
                            left + jsonObject.getDouble("width")
                                .toFloat() to top + jsonObject.getDouble("height")
                                .toFloat()
                        // Keeps a box only if it lies wholly inside the image. For example, on an
                        // 800×600 image a box with left 700 and width 150 ends at 850, so it is
                        // dropped.
                        rect.contains(left, top, rightBottom.first, rightBottom.second)
                    } catch (e: Exception) {
                        // A malformed JSON string or a missing key drops the box instead of
                        // failing the whole restore.
                        false
                    }
                }
                ?.map { item ->
                    val pointsObj = JSONObject(checkNotNull(item.points))
                    var left = pointsObj.getDouble("left").toFloat()
                    // A negative left or top becomes 1, not 0.
                    left = left.takeIf { it >= 0 } ?: 1f
                    var top = pointsObj.getDouble("top").toFloat()
                    top = top.takeIf { it >= 0 } ?: 1f
                    var bottomRight =
                        left + pointsObj.getDouble("width").toFloat() to top + pointsObj.getDouble(
                            "height"
                        ).toFloat()
                    // Clamps the right and bottom edges to the image width and height so the
                    // rectangle never extends past the picture.
                    bottomRight =
                        (bottomRight.first.takeIf { it <= width } ?: width) to (bottomRight.second.takeIf { it <= height }
                    ?: height)

                    // A missing id or sheetDetailId becomes -1, and a missing name or questionNum
                    // becomes an empty string.
                    ScoreBoxEntity(
                        id = item.id ?: -1,
                        boxQuestionNum = item.name ?: "",
                        parentQuestionNum = item.questionNum ?: "",
                        sheetDetailID = item.sheetDetailId ?: -1,
                        rect = RectF(
                            left, top, bottomRight.first, bottomRight.second
                        )
                    )
                } ?: emptyList()

            //恢复历史评分痕迹
            remarkList?.onEach { remarks ->
                val content = remarks.remarks ?: ""
                // remarksPosition is a comma-separated list of pixel values, e.g. "120,45,80"
                // gives [120, 45, 80]; an entry that fails to parse becomes 0. Fewer entries than
                // a remark type reads makes the indexing below throw.
                val posArray = remarks.remarksPosition.split(",").map {
                    try {
                        it.toFloat()
                    } catch (e: Exception) {
                        0F
                    }
                }
                // Each position is divided by the image size so drawables store fractions of the
                // image. For example, x 200 on an 800-pixel-wide image becomes 0.25.
                val drawable = when (remarks.type) {
                    //批注
                    1 -> MarkDrawable.createStringText(
                        content,
                        fontScale,
                        posArray[0] / width,
                        posArray[1] / height, remarks.type
                    )

                    //下划线
                    2 -> MarkDrawable.createLine(
                        posArray[0] / width,
                        (posArray[1] + 1.5f) / height,
                        (posArray[0] + posArray[2]) / width,
                        remarks.type
                    )

                    //对勾
                    3 -> MarkDrawable.createResImage(
                        R.drawable.img_mark_correct,
                        (posArray[0] + (fontScale * 60).toFloat() / 2) / width,
                        (posArray[1] + (fontScale * 60).toFloat() / 2) / height, remarks.type
                    )

                    //半对
                    4 -> MarkDrawable.createResImage(
                        R.drawable.img_mark_correct_half,
                        (posArray[0] + (fontScale * 60).toFloat() / 2) / width,
                        (posArray[1] + (fontScale * 60).toFloat() / 2) / height, remarks.type
                    )

                    //错误
                    5 -> MarkDrawable.createResImage(
                        R.drawable.img_mark_wrong,
                        (posArray[0] + (fontScale * 60).toFloat() / 2) / width,
                        (posArray[1] + (fontScale * 60).toFloat() / 2) / height, remarks.type
                    )

                    //分数
                    6 -> {
                        val startX = posArray[0] / width
                        val startY = posArray[1] / height
                        val scoreNum = try {
                            // Only the magnitude is kept: "-2" gives 2.0 and "+3" gives 3.0, while
                            // the sign stays in the displayed content. Text that still fails to
                            // parse counts as 0.0.
                            if (content.startsWith("-")) content.replace("-", "").toDouble()
                            else {
                                content.replace("+", "").toDouble()
                            }
                        } catch (e: Exception) {
                            0.0
                        }
                        // The match uses the raw pixel position, not the fraction, because box
                        // rectangles are in image pixels; the first box containing the point wins.
                        val scorebox =
                            scoreBoxList.find { it.rect.contains(posArray[0], posArray[1]) }
                        //没有匹配到分数框时使用批注自带的题号
                        val questionNum = scorebox?.boxQuestionNum ?: remarks.questionNum
                        MarkDrawable.createScoreText(
                            questionNum,
                            content,
                            fontScale,
                            scoreNum,
                            startX,
                            startY, remarks.type
                        )
                    }
                    else -> null
                }
                // Unknown remark types give null and are skipped. A known type adds the same
                // drawable instance to both lists, markOriginList being the copy kept for undo.
                if (drawable != null) {
                    markDrawableList.add(drawable)
                    markOriginList.add(drawable)
                }
            }
        }
    }
}
