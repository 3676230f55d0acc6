/*
 * Shows one page per entry of a list of marking pages in a RecyclerView. For a mark entry it loads
 * the question image with Coil into a MarkView, shows a status text while loading or on error, and
 * draws the stored marks, score boxes and a Compose tag. When the load succeeds, one zoom matrix
 * shared by all pages is applied to the new page with its translation removed. If the recorded
 * counts disagree, the marks are rebuilt from raw records first. The result then goes to the
 * caller through the image-load callback. A payload bind redraws only marks and score boxes,
 * without loading the image again.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.size.Size
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.DeviceConfig
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.entity.MarkPagePayloadEntity
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.databinding.MarkPageBinding
import com.selrito.jzjx.commonlib.drive.mark.ScoreBoxEntity
import com.selrito.jzjx.commonlib.ui.fragment.mark.LegacyMarkTag
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.invisible
import com.selrito.jzjx.commonlib.utils.visible
import org.json.JSONObject

/**
 * dataList is read by position at every bind, and addPage and refreshPage only send notifications,
 * so the list must already hold the change when they are called.
 */
class MarkPagerAdapter(val dataList: List<MarkPagerEntity>) :
    RecyclerView.Adapter<MarkPagerAdapter.Holder>() {
    /**
     * Fired only when the tapped view is a MarkView, with the coordinates passed on from the photo
     * tap listener.
     */
    private var onTap: ((view: MarkView, x: Float, y: Float) -> Unit)? = null
    private var onPortraitMatch: (() -> Unit)? = null
    /**
     * Called with success false when a load starts or fails, and true when it succeeds; skipChange
     * is true only when the entity passed was rebuilt by restoreMarks.
     */
    private var onImageLoad: ((success: Boolean, position: Int, oldAndNewEntity: MarkPagerEntity.MarkEntity, skipChange: Boolean) -> Unit)? =
        null

    /**
     * Shared by every page: the scale and drag listeners copy the attacher's supplementary matrix
     * into it, and each successful load applies it, so the zoom level carries over between pages.
     */
    private var currentMatrix = Matrix()

    inner class Holder(val binding: MarkPageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            MarkPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Full bind; it is also reached through super when the payload bind gets an empty payload
     * list.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ctx = holder.binding.markView.context
        val d = dataList[position]
        if (d is MarkPagerEntity.MarkEntity) {
            holder.binding.markView.visible()
            d.apply {
                // A fontScale of zero or less falls back to 1.
                holder.binding.markView.setFontScale(
                    if (fontScale > 0.0) fontScale.toFloat() else 1f)

                val imgView = holder.binding.markView
                // Built from the app-wide loader with memory and disk caching both enabled.
                val imgLoader = Coil.imageLoader(ctx)
                    .newBuilder()
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build()
                val req = ImageRequest.Builder(imgView.context)
                    .data(quImgUrl)
                    .target(imgView)
                    .apply {
                        // ORIGINAL asks for the full-size image instead of one sized to the view.
                        size(Size.ORIGINAL)
                        scale(Scale.FILL)
                        crossfade(500)
                        listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {
                                holder.binding.info.visible()
                                // Reports false so the receiver treats the page as not loaded
                                // until onSuccess or onError.
                                holder.binding.info.text = "图片加载中..."
                                onImageLoad?.invoke(false, position, d, false)
                            }

                            // A cancelled request changes nothing, so the loading text stays
                            // visible.
                            override fun onCancel(request: ImageRequest) {
                            }

                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                val txt = "加载图片失败\n${result.throwable.message}"
                                holder.binding.info.visible()
                                holder.binding.info.text = txt
                                onImageLoad?.invoke(false, position, d, false)
                                if (ClientUtil.isDebug()) {
                                    Log.e("MarkImgWTF", result.toString())
                                }
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                holder.binding.info.gone()
                                // Sets the minimum, medium and maximum zoom levels.
                                holder.binding.markView.setScaleLevels(0.4f, 1f, 3f)
                                val cfg = holder.itemView.context.resources.configuration
                                // In landscape, an image taller than the view uses FIT_CENTER. One
                                // that fits in height but is wider uses CENTER_INSIDE, and any
                                // other image also uses FIT_CENTER, so it can be scaled up. For
                                // example, a 800x900 image in a 1000x600 view gets FIT_CENTER.
                                // Portrait always uses CENTER_INSIDE.
                                if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (result.drawable.intrinsicHeight > holder.binding.markView.height) {
                                        holder.binding.markView.scaleType = ImageView.ScaleType.FIT_CENTER
                                    } else if (result.drawable.intrinsicWidth > holder.binding.markView.width) {
                                        holder.binding.markView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    } else {
                                        holder.binding.markView.scaleType = ImageView.ScaleType.FIT_CENTER
                                    }
                                } else {
                                    holder.binding.markView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                // matrix is the same object as currentMatrix, and the same
                                // translation values are read twice.
                                val matrix = currentMatrix
                                val x = FloatArray(9).apply {
                                    matrix.getValues(this)
                                }[Matrix.MTRANS_X]
                                val y = FloatArray(9).apply {
                                    matrix.getValues(this)
                                }[Matrix.MTRANS_Y]
                                // Moving by minus the current translation zeroes it and keeps the
                                // scale. For example, scale 2 with translation (-300,-150) becomes
                                // scale 2 at (0,0).
                                if (x != 0f || y != 0f) {
                                    currentMatrix.postTranslate(-x, -y)
                                }
                                holder.binding.markView.attacher.setDisplayMatrix(currentMatrix)

                                // Only on non-tablets. Inside the taller-than-wide branch the rate
                                // is always above 1, so the callback fires for every portrait
                                // image; for example, 1080x1920 gives 1.78.
                                if (!DeviceConfig.isTablet) {
                                    if (result.drawable.intrinsicHeight > result.drawable.intrinsicWidth) {
                                        val rate =
                                            result.drawable.intrinsicHeight.toFloat() / result.drawable.intrinsicWidth.toFloat()
                                        if (ClientUtil.isDebug()) {
                                            Log.i("PortraitWTF", "rate -> $rate")
                                        }
                                        if (rate > 1f) {
                                            onPortraitMatch?.invoke()
                                        }
                                    }
                                }

                                // The holder may have moved since bind; NO_POSITION means it is
                                // detached, so the position captured at bind time is used instead.
                                val currentPos = holder.bindingAdapterPosition
                                    .takeIf { it != RecyclerView.NO_POSITION } ?: position
                                // Marks are rebuilt only when the point and box counts, or the
                                // remark and origin counts, differ and no question entry is
                                // edited. Only then is the rebuilt entity sent with skipChange
                                // true; otherwise the bound entity is sent with false.
                                if (d.sourcePointList.size != d.scoreBoxList.size
                                    || d.sourceRemarkList.size != d.markOriginList.size
                                ) {
                                    if (!d.quList.any { it.isEdited }) {
                                        val newEntity = restoreMarks(d, result.drawable)
                                        onImageLoad?.invoke(true, currentPos, newEntity, true)
                                    } else {
                                        onImageLoad?.invoke(true, currentPos, d, false)
                                    }
                                } else {
                                    onImageLoad?.invoke(true, currentPos, d, false)
                                }
                            }
                        })
                    }
                    .build()
                // The request runs asynchronously, so the lines below run before any listener
                // callback.
                imgLoader.enqueue(req)

                // Marks and boxes are drawn from the bound entity right away, whatever the later
                // load result.
                holder.binding.markView.marks(d)
                holder.binding.markView.addScoreBox(d.scoreBoxList)

                holder.binding.markView.setOnPhotoTapListener { view, x, y ->
                    if (view is MarkView) {
                        onTap?.invoke(view, x, y)
                    }
                }
                // Both listeners copy the user's zoom and pan into the shared matrix so the next
                // page can use them.
                holder.binding.markView.attacher.setOnScaleChangeListener { _, _, _ ->
                    holder.binding.markView.attacher.getSuppMatrix(currentMatrix)
                }
                holder.binding.markView.attacher.setOnViewDragListener { _, _ ->
                    holder.binding.markView.attacher.getSuppMatrix(currentMatrix)
                }

                holder.binding.tagCompose.visible()
                holder.binding.tagCompose.setContent {
                    LegacyMarkTag(modifier = Modifier.fillMaxWidth(), entity = d)
                }

            }
        } else {
            holder.binding.markView.invisible()
            holder.binding.info.visible()
            holder.binding.tagCompose.setContent { }
            holder.binding.info.text = "图片加载中..."
        }
    }

    /**
     * With no payloads, super performs a full bind. A Marks payload only redraws marks and boxes
     * for mark entries, and any other payload type leaves the page unchanged.
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        val d = dataList[position]
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }
        payloads.forEach { p ->
            if (p is MarkPagePayloadEntity.Marks) {
                if (d is MarkPagerEntity.MarkEntity) {
                    holder.binding.markView.marks(d)
                    holder.binding.markView.addScoreBox(d.scoreBoxList)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Uses uid for the three entity kinds; any other kind uses its position, which changes when
     * pages are inserted before it.
     */
    override fun getItemId(position: Int): Long {
        val d = dataList[position]
        return when (d) {
            is MarkPagerEntity.MarkEntity -> d.uid.toLong()
            is MarkPagerEntity.MarkRecallEntity -> d.uid.toLong()
            is MarkPagerEntity.MarkStuEntity -> d.uid.toLong()
            else -> position.toLong()
        }
    }

    /**
     * Only notifies an insertion at position; the entity argument is not read.
     */
    fun addPage(position: Int, entity: MarkPagerEntity) {
        notifyItemInserted(position)
    }

    /**
     * Notifies entities.size insertions starting at position; the list contents are not read.
     */
    fun addPage(position: Int, entities: List<MarkPagerEntity>) {
        notifyItemRangeInserted(position, entities.size)
    }

    @Deprecated("在外部处理，view可能会销毁")
    fun removePage(position: Int, entity: MarkPagerEntity) {
        // Only logs the list size in debug builds; it sends no notification.
        if (ClientUtil.isDebug()) {
            Log.i("DoubleWTF", "双评删除总数4：${dataList.size}")
        }
    }

    /**
     * A null payload triggers a full rebind, while a MarkPagePayloadEntity.Marks payload takes the
     * redraw-only path of the payload bind.
     */
    fun refreshPage(position: Int, entity: MarkPagerEntity, payload: Any? = null) {
        notifyItemChanged(position, payload)
    }

    /**
     * Builds a new entity from the raw point and remark records, measured against the loaded
     * drawable's intrinsic size, which serves as the image bounds.
     */
    private fun restoreMarks(d: MarkPagerEntity.MarkEntity, drawable: Drawable): MarkPagerEntity.MarkEntity {
        val imgWidth = drawable.intrinsicWidth.toFloat()
        val imgHeight = drawable.intrinsicHeight.toFloat()
        // 获取记录的坐标点
        val pointList = d.sourcePointList.filter {
            !it.points.isNullOrBlank()
        }.filter {
            // Entries whose JSON lacks a numeric left, top, width or height throw and are dropped;
            // the computed bounds are only logged.
            try {
                val rect = JSONObject(it.points!!)
                val left = rect.getDouble("left").toFloat()
                val top = rect.getDouble("top").toFloat()
                val right = left + rect.getDouble("width").toFloat()
                val bottom = top + rect.getDouble("height").toFloat()
                if (ClientUtil.isDebug()) {
                    Log.i("PointWTF", "范围：$left $top $right $bottom")
                }
                true
            } catch (e: Exception) {
                false
            }
        }
        // 计算得分框
        val boxList = pointList.map {
            val rect = JSONObject(it.points!!)
            // A negative left or top becomes 1, and right and bottom are capped at the image size.
            // Right uses the clamped left, so left -5 with width 100 in an 80-wide image gives
            // left 1 and right 80.
            val left = rect.getDouble("left").toFloat().let { v ->
                if (v >= 0) v else 1f
            }
            val top = rect.getDouble("top").toFloat().let { v ->
                if (v >= 0) v else 1f
            }
            val right = (left + rect.getDouble("width").toFloat()).let { v ->
                if (v <= imgWidth) v else imgWidth
            }
            val bottom = (top + rect.getDouble("height").toFloat()).let { v ->
                if (v <= imgHeight) v else imgHeight
            }
            // A null id or sheetDetailId becomes -1, and a null name or question number becomes an
            // empty string.
            ScoreBoxEntity(
                it.id ?: -1,
                it.name ?: "",
                it.questionNum ?: "",
                it.sheetDetailId ?: -1,
                RectF().apply {
                    set(left, top, right, bottom)
                }
            )
        }
        // 批注
        val markOriginList = d.sourceRemarkList.mapNotNull {
            // A null remark text becomes an empty string.
            val rt = it.remarks ?: ""
            val pos = it.remarksPosition
            // The position is expected as "x,y,w,h" in image pixels, and any part that fails to
            // parse becomes 0. A remark with fewer than four parts is skipped.
            val xywh = pos.split(",").map { item ->
                try {
                    item.toFloat()
                } catch (e: Exception) {
                    0f
                }
            }
            // The size check comes after parsing, so a bad number inside four parts still yields a
            // remark.
            if (xywh.size < 4) return@mapNotNull null
            // The centre is used as a fraction of the image. For example, "100,200,40,20" in a
            // 1000x800 image gives cx 120 and cy 210, passed as 0.12 and 0.2625.
            val cx = xywh[0] + xywh[2] / 2f
            val cy = xywh[1] + xywh[3] / 2f
            when (it.type) {
                // 文字
                1 -> {
                    // Type 1 places the text at the box centre.
                    MarkDrawable.createStringText(
                        rt,
                        d.fontScale,
                        cx / imgWidth,
                        cy / imgHeight,
                        it.type
                    )
                }
                // 删除线
                2 -> {
                    // Type 2 draws from the left to the right edge of the box, 1.5 pixels below
                    // its top; only one y fraction is passed.
                    val offset = 1.5f
                    MarkDrawable.createLine(
                        xywh[0] / imgWidth,
                        (xywh[1] + offset) / imgHeight,
                        (xywh[0] + xywh[2]) / imgWidth,
                        it.type
                    )
                }
                // Types 3 to 5 place an image at the top-left corner plus half of 60 times
                // fontScale; at fontScale 1.5 that adds 45 pixels on each axis. Any other type
                // returns null and is dropped by mapNotNull.
                3 -> {
                    MarkDrawable.createResImage(
                        resID = R.drawable.img_mark_correct,
                        xPercent = (xywh[0] + (60 * d.fontScale).toFloat() / 2f) / imgWidth,
                        yPercent = (xywh[1] + (60 * d.fontScale).toFloat() / 2f) / imgHeight,
                        it.type
                    )
                }
                4 -> {
                    MarkDrawable.createResImage(
                        resID = R.drawable.img_mark_correct_half,
                        xPercent = (xywh[0] + (60 * d.fontScale).toFloat() / 2f) / imgWidth,
                        yPercent = (xywh[1] + (60 * d.fontScale).toFloat() / 2f) / imgHeight,
                        it.type
                    )
                }
                5 -> {
                    MarkDrawable.createResImage(
                        resID = R.drawable.img_mark_wrong,
                        xPercent = (xywh[0] + (60 * d.fontScale).toFloat() / 2f) / imgWidth,
                        yPercent = (xywh[1] + (60 * d.fontScale).toFloat() / 2f) / imgHeight,
                        it.type
                    )
                }
                // Type 6 takes the question number from the first score box that contains the
                // top-left corner, or else from the remark itself.
                6 -> {
                    MarkDrawable.createScoreText(
                        boxList.firstOrNull {
                            it.rect.contains(
                                xywh[0],
                                xywh[1]
                            )
                        }?.boxQuestionNum ?: it.questionNum,
                        rt,
                        d.fontScale,
                        try {
                            // A leading minus removes every "-" and negates the value, and
                            // otherwise every "+" is removed, so "-2.5" gives -2.5 and "+3" gives
                            // 3. Text that still fails to parse gives 0.
                            if (rt.startsWith("-")) -rt.replace("-", "").toDouble() else rt.replace("+", "").toDouble()
                        } catch (e: Exception) {
                            0.0
                        },
                        cx / imgWidth,
                        cy / imgHeight,
                        it.type
                    )
                }
                else -> null
            }
        }
        // 原始批注与绘制列表共用同一个列表
        val markList = markOriginList.toMutableList()
        // copy leaves d unchanged and carries sourcePointList and sourceRemarkList over as they
        // are; only the marks and score boxes are replaced.
        return d.copy(
            markOriginList = markList,
            markDrawableList = markList,
            scoreBoxList = boxList
        )
    }

    /**
     * The lambdas read these fields at call time, so a listener set after binding still receives
     * later events; each setter replaces the previous listener.
     */
    fun setOnTapListener(l: (view: MarkView, x: Float, y: Float) -> Unit) {
        onTap = l
    }

    fun setOnPortraitMatchListener(l: () -> Unit) {
        onPortraitMatch = l
    }

    fun setOnImageLoadListener(l: (success: Boolean, position: Int, oldAndNewEntity: MarkPagerEntity.MarkEntity, skipChange: Boolean) -> Unit) {
        onImageLoad = l
    }

    /**
     * Does nothing.
     */
    @Deprecated("view可能销毁在外部处理")
    fun clear() {
    }
}
