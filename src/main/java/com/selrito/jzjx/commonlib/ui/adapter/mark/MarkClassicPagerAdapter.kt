/*
 * Adapter for a pager of marking pages. For a MarkEntity page it loads the question image with
 * Coil into the mark view, shows progress or error text while loading, and draws the page's marks.
 * Every page shares one Matrix, so the zoom and pan set on one page are applied to the next page
 * that finishes loading. restoreMarks turns stored JSON answer boxes and remark coordinates into
 * ScoreBoxEntity boxes and MarkDrawable marks, with the marks positioned as fractions of the image
 * size. setData replaces all pages and changeData replaces one.
 */
package com.selrito.jzjx.commonlib.ui.adapter.mark

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.util.CoilUtils

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.databinding.MarkPageBinding
import com.selrito.jzjx.commonlib.drive.mark.ScoreBoxEntity
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

import org.json.JSONObject

class MarkClassicPagerAdapter : RecyclerView.Adapter<MarkClassicPagerAdapter.Holder>() {

    /**
     * Shared by all holders. The scale and drag listeners write into it, and each successful image
     * load applies it to its view.
     */
    var currentMatrix = Matrix()

    inner class Holder(val binding: MarkPageBinding) : RecyclerView.ViewHolder(binding.root)


    private val data = ArrayList<MarkPagerEntity>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = MarkPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only MarkEntity pages load an image and draw marks. Any other page type only cancels the
        // holder's pending image request.
        val item = data[position]
        if (item is MarkPagerEntity.MarkEntity) {
            // 设置字体大小
            holder.binding.markView.setFontScale(if (item.fontScale > 0) item.fontScale.toFloat() else 1.0f)


            val model: Any = item.quImgUrl
            val imageView: ImageView = holder.binding.markView
            // 取得 ImageLoader
            val imageLoader = Coil.imageLoader(imageView.context)

            // 创建图片请求
            val request = ImageRequest.Builder(imageView.context)
                .data(model)
                .target(imageView)
            // FILL scales the decoded image to cover the target size rather than fit inside it.
            request.scale(Scale.FILL)
            request.listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {
                    holder.binding.info.visible()
                    holder.binding.info.text = "图片加载中..."
                }

                override fun onError(request: ImageRequest, result: ErrorResult) {
                    val msg = result.throwable.message
                    holder.binding.info.visible()
                    holder.binding.info.text = "加载图片失败" + "\n" + msg
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    holder.binding.info.gone()
                    // Scale levels, scale type and the shared matrix are applied only after the
                    // image arrives, so a failed load leaves the view with its previous settings.
                    holder.binding.markView.setScaleLevels(0.4f, 1.0f, 3.0f)
                    holder.binding.markView.scaleType = ImageView.ScaleType.FIT_CENTER
                    holder.binding.markView.setDisplayMatrix(currentMatrix)
                }

                override fun onCancel(request: ImageRequest) {
                }

            })
            // The load is asynchronous, so marks are handed to the view right away, before the
            // image is shown.
            imageLoader.enqueue(request.build())
            holder.binding.markView.marks(item)
            // Each pinch step multiplies into the shared matrix around its focus point; for
            // example, two steps of 1.5 give an overall scale of 2.25.
            holder.binding.markView.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                currentMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            }
            // A drag copies the view's whole display matrix back into currentMatrix instead of
            // adding dx and dy.
            holder.binding.markView.setOnViewDragListener { dx, dy ->
                holder.binding.markView.getDisplayMatrix(currentMatrix)
            }
        } else {
            // Cancels any load still running for this recycled holder so it does not finish into
            // the wrong page.
            CoilUtils.dispose(holder.binding.markView)
        }
    }


    private fun restoreMarks(item: MarkPagerEntity.MarkEntity, drawable: Drawable): MarkPagerEntity.MarkEntity {
        val sourceImageWidth = drawable.intrinsicWidth.toFloat()
        val sourceImageHeight = drawable.intrinsicHeight.toFloat()
        // The bounds use the drawable's intrinsic size, which is the coordinate space the stored
        // points are in.
        val imaget = RectF(
            0f,
            0f,
            sourceImageWidth,
            sourceImageHeight,
        )

        // 坐标有效部分
        val validPoints = item.sourcePointList
            .filter { !it.points.isNullOrBlank() }
            .filter {

                // A box is kept only if its whole rectangle lies inside the image. A missing key
                // or bad JSON drops the box instead of failing.
                try {
                    val jsonObject = JSONObject(it.points!!)
                    val left = jsonObject.getDouble("left").toFloat()
                    val top = jsonObject.getDouble("top").toFloat()
                    val right = left + jsonObject.getDouble("width").toFloat()
                    val bottom = top + jsonObject.getDouble("height").toFloat()
                    // 判断生成的开始点和结束点都在图片操作

                    imaget.contains(left, top, right, bottom)

                } catch (e: Exception) {
                    false
                }

            }
        // 创建题目绑定标记
        val scoreBoxEntities = validPoints.map {
            // Each edge is clamped: a negative left or top becomes 1, and a right or bottom past
            // the image edge becomes the image width or height.
            val jsonObject = JSONObject(it.points!!)
            var left = jsonObject.getDouble("left").toFloat()
            left = left.takeIf {
                it >= 0
            } ?: 1f
            var top = jsonObject.getDouble("top").toFloat()
            top = top.takeIf {
                it >= 0
            } ?: 1f
            var right = left + jsonObject.getDouble("width").toFloat()
            right = right.takeIf {
                it <= sourceImageWidth
            } ?: sourceImageWidth
            var bottom = top + jsonObject.getDouble("height").toFloat()
            bottom = bottom.takeIf {
                it <= sourceImageHeight
            } ?: sourceImageHeight
            val sourceRect = RectF()
            sourceRect.set(left, top, right, bottom)
            // A null id or sheetDetailId becomes -1, and a null name or question number becomes an
            // empty string.
            ScoreBoxEntity(
                it.id ?: -1,
                it.name ?: "",
                it.questionNum ?: "",
                it.sheetDetailId ?: -1,
                sourceRect
            )
        }


        // 创建标记
        val markDrawables = item.sourceRemarkList.map {
            // 保存到records中的坐标，为原图比例坐标
            val remarks = it.remarks ?: ""
            val remarksPosition = it.remarksPosition
            // 可能存在错误坐标
            val pointsList = remarksPosition.split(",").map {
                // Pieces that do not parse as numbers become 0; for example, "12,abc" gives [12,
                // 0].
                var x = 0.0f
                try {
                    x = it.toFloat()
                } catch (e: Exception) {
                }
                x
            }
            // Raw pixel positions are divided by the image size to get fractions; x = 400 on an
            // 800-wide image gives 0.5. Any unknown type gives null and is removed by
            // filterNotNull.
            when (it.type) {
                1 -> { // 打印字符串
                    val x: Float = pointsList[0] / sourceImageWidth
                    val y: Float = pointsList[1] / sourceImageHeight
                    MarkDrawable.createStringText(remarks, item.fontScale, x, y, it.type)
                }

                2 -> { // 打印线段
                    val startX: Float = pointsList[0] / sourceImageWidth
                    // The line sits 1.5 source pixels below the stored y and ends at x plus the
                    // stored width.
                    val startY: Float = (pointsList[1] + 1.5f) / sourceImageHeight
                    val endX = ((pointsList[0] + pointsList[2]) / sourceImageWidth)
                    MarkDrawable.createLine(startX, startY, endX, it.type)
                }

                3 -> { // 打勾
                    // The point is moved by half of fontScale × 60 on both axes; with fontScale 1
                    // the point (100, 200) becomes (130, 230) before it is divided by the image
                    // size.
                    val x: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[0]
                    val y: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[1]
                    MarkDrawable.createResImage(
                        R.drawable.img_mark_correct,
                        (x / sourceImageWidth),
                        (y / sourceImageHeight),
                        it.type,
                    )
                }

                4 -> { // 半对
                    val x: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[0]
                    val y: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[1]
                    MarkDrawable.createResImage(
                        R.drawable.img_mark_correct_half,
                        (x / sourceImageWidth),
                        (y / sourceImageHeight),
                        it.type,
                    )
                }

                5 -> { // 打叉
                    val x: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[0]
                    val y: Float = (item.fontScale * 60).toFloat() / 2f + pointsList[1]
                    MarkDrawable.createResImage(
                        R.drawable.img_mark_wrong,
                        (x / sourceImageWidth),
                        (y / sourceImageHeight),
                        it.type,
                    )
                }

                // The sign is read from the text: "-2" gives -2.0 and "+1.5" gives 1.5. Text that
                // does not parse leaves the score at 0.
                6 -> { // 加减分
                    val x = pointsList[0] / sourceImageWidth
                    val y = pointsList[1] / sourceImageHeight
                    var remarksScore = 0.0

                    try {
                        remarksScore = if (remarks.startsWith("-")) {
                            -remarks.replace("-", "").toDouble()
                        } else {
                            remarks.replace("+", "").toDouble()
                        }
                    } catch (e: Exception) {
                    }

                    // 与所有题目区域比较，保存选中的框
                    val sourceBoxEntity = scoreBoxEntities.firstOrNull {
                        // The raw pixel point is tested against the boxes, which are also in
                        // pixels. The first box containing it supplies the question number;
                        // otherwise the remark's own questionNum is used.
                        it.rect.contains(
                            pointsList[0],
                            pointsList[1]
                        )
                    }

                    val tempQuNum = sourceBoxEntity?.boxQuestionNum ?: it.questionNum
                    MarkDrawable.createScoreText(tempQuNum, remarks, item.fontScale, remarksScore, x, y, it.type)
                }
                else -> null
            }
        }.filterNotNull()


        // The same list instance goes into both fields, so a change made through one field is also
        // seen through the other.
        val mutableDrawables = markDrawables.toMutableList()
        val copy = item.copy(
            markDrawableList = mutableDrawables,
            markOriginList = mutableDrawables,
            scoreBoxList = scoreBoxEntities
        )
        return copy
    }


    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Signals removal of every old row and then insertion of every new row, instead of computing a
     * diff.
     */
    fun setData(data: List<MarkPagerEntity>) {
        val itemCount = this.data.size
        this.data.clear()
        notifyItemRangeRemoved(0, itemCount)
        this.data.addAll(data)
        notifyItemRangeInserted(0, data.size)
    }

    /**
     * The index must already exist in the list; ArrayList.set throws for an index outside 0 until
     * size.
     */
    fun changeData(index: Int, pagerEntity: MarkPagerEntity) {
        data[index] = pagerEntity
        notifyItemChanged(index)
    }
}
