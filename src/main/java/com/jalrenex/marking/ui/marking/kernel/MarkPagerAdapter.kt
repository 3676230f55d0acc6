/*
 * Shows each exam paper of a mutable MarkingEntity list as a page with a PhotoView, loading the
 * page's image through Coil and reporting progress through optional callbacks. On a successful
 * load it picks a scale type from the screen orientation and image size, then applies one zoom
 * matrix shared by all pages. When the paper's source list sizes disagree, it rebuilds score boxes
 * and annotations from their raw JSON and comma strings as fractions of the image size. The
 * mutating methods edit dataList first and then send the matching RecyclerView notification.
 */
package com.jalrenex.marking.ui.marking.kernel

import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.jalrenex.lib.ui.photoview.view.PhotoView
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.marking.R
import com.jalrenex.marking.emuns.marking.AnnotationType
import com.jalrenex.marking.entity.ScoreBoxEntity
import com.jalrenex.marking.entity.marking.AnnotationEntity
import com.jalrenex.marking.entity.marking.MarkingEntity
import org.json.JSONObject

/**
 * 阅卷ViewPager适配器
 */
class MarkPagerAdapter(val dataList: MutableList<MarkingEntity>) : RecyclerView.Adapter<MarkPagerAdapter.Holder>() {


    /**
     * Holds the status text shown while loading or on error, and the zoomable paper view.
     */
    inner class Holder(item: View) : RecyclerView.ViewHolder(item) {
        val info: TextView = item.findViewById(R.id.info)//信息提示
        val markView: PhotoView = item.findViewById(R.id.markView)//试卷视图
    }

    /**
     * Shared by every page: the scale and drag listeners copy each view's supplementary matrix
     * into it, and a successful load reapplies it with its translation removed. For example, a
     * translation of (-120, -40) gets postTranslate(120, 40), so the zoom level carries to the
     * next page but the view starts at the top-left.
     */
    private var currentMatrix = Matrix()

    /**
     * Called with loaded false from onStart and onError, and with loaded true from onSuccess;
     * plusScoreBox is true only when the entity passed on was rebuilt by restoreAnnotation.
     */
    private var onImageLoad: ((loaded: Boolean, position: Int, entity: MarkingEntity.Paper, plusScoreBox: Boolean) -> Unit)? =
        null//图片加载回调

    /**
     * Fired after a load on non-tablet devices when the image is taller than it is wide.
     */
    private var onPortraitMatch: (() -> Unit)? = null//竖向符合回调

    private var onTap: ((view: PhotoView, x: Float, y: Float) -> Unit)? = null//图片点击回调

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.i_mark_pager, parent, false))
    }

    /**
     * Returns the default, so every page uses the single i_mark_pager layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Entries that are not Paper bind nothing, so a recycled holder keeps whatever it showed
     * before.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = dataList[position]

        when (data) {
            is MarkingEntity.Paper -> {

                holder.apply {

                    deployPaper(this, position, data)//显示试卷

                }

            }

            else -> Unit

        }

    }

    /**
     * Full binding happens only with an empty payload list; a non-empty payload, such as one
     * passed through refresh, leaves the page as it is.
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        val data = dataList[position]

        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads)

    }

    /**
     * 部署试卷
     */
    private fun deployPaper(holder: Holder, position: Int, data: MarkingEntity.Paper) {
        // Read at bind time and captured by onSuccess, so a rotation during loading still uses the
        // old orientation.
        val context = holder.markView.context
        val orientation = context.resources.configuration.orientation

        val url = data.imageUrl

        // A new loader is built on every bind from the shared Coil loader, with memory and disk
        // caching turned on.
        val imageLoader = Coil.imageLoader(context).newBuilder()
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED).build()

        val imageRequest = ImageRequest.Builder(holder.markView.context)
            .data(url)
            .target(holder.markView).apply {
                scale(Scale.FILL)
                crossfade(500)
                // The listeners capture position and data at bind time; they still report that
                // position if the holder has been rebound by the time the request finishes.
                listener(
                    onStart = {

                        holder.info.visibility = View.VISIBLE
                        holder.info.text = "图片加载中..."
                        onImageLoad?.invoke(false, position, data, false)

                    },
                    onError = { _, result ->
                        val error = "加载图片失败\n${result.throwable.message}"
                        holder.info.visibility = View.VISIBLE
                        holder.info.text = error
                        onImageLoad?.invoke(false, position, data, false)
                    },
                    onSuccess = { _, result ->
                        holder.info.visibility = View.GONE

                        holder.markView.setScaleLevels(0.4f, 1f, 3f)

                        //加载完成首次显示适配
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Landscape: an image taller than the view, or one that fits both
                            // ways, gets FIT_CENTER; one that is only wider gets CENTER_INSIDE.
                            // For a view of 1920x1000, a 1500x2000 image gives FIT_CENTER and a
                            // 2400x900 image gives CENTER_INSIDE.
                            if (result.drawable.intrinsicHeight > holder.markView.height)
                                holder.markView.scaleType = ImageView.ScaleType.FIT_CENTER
                            else if (result.drawable.intrinsicWidth > holder.markView.width)
                                holder.markView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            else
                                holder.markView.scaleType = ImageView.ScaleType.FIT_CENTER
                        } else {
                            // Portrait always uses CENTER_INSIDE, which shrinks large images and
                            // never enlarges small ones.
                            holder.markView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }

                        val values1 = FloatArray(9)
                        currentMatrix.getValues(values1)
                        val left = values1[Matrix.MTRANS_X]
                        val values2 = FloatArray(9)
                        currentMatrix.getValues(values2)
                        val top = values2[Matrix.MTRANS_Y]
                        if (left == 0f && top == 0f)
                            Unit
                        else
                            currentMatrix.postTranslate(-left, -top)

                        holder.markView.attacher.setDisplayMatrix(currentMatrix)

                        //补充竖向符合回调
                        if (!DeviceConfig.isTablet() && result.drawable.intrinsicHeight > result.drawable.intrinsicWidth)
                            if ((result.drawable.intrinsicHeight.toFloat() / result.drawable.intrinsicWidth.toFloat()) > 1f)
                                onPortraitMatch?.invoke()

                        //加载完成时恢复注释信息
                        if (data.sourceScoreBoxList.size == data.sourceAnnotationList.size && data.sourceAnnotationList.size == data.originAnnotationList.size)
                            onImageLoad?.invoke(true, position, data, false)
                        else
                            onImageLoad?.invoke(true, position, restoreAnnotation(data, result.drawable), true)

                    }
                )
            }.build()

        // The request runs asynchronously, so the status text and callbacks update only after this
        // method has returned.
        imageLoader.enqueue(imageRequest)

        // Set again on each bind; taps are passed on only when the view is a PhotoView.
        holder.markView.setOnPhotoTapListener { view, x, y ->
            if (view is PhotoView)
                onTap?.invoke(view, x, y)
        }

        //缩放变化时刷新Matrix
        holder.markView.attacher.setOnScaleChangeListener { _, _, _ ->
            holder.markView.attacher.getSuppMatrix(currentMatrix)
        }

        //拖拽试图时刷新Matrix
        holder.markView.attacher.setOnViewDragListener { _, _ ->
            holder.markView.attacher.getSuppMatrix(currentMatrix)
        }

    }

    /**
     * 恢复注释信息
     */
    private fun restoreAnnotation(entity: MarkingEntity.Paper, drawable: Drawable): MarkingEntity.Paper {
        // Raw coordinates are in image pixels, and annotations are stored as these values divided
        // by the intrinsic size.
        val width = drawable.intrinsicWidth.toFloat()
        val height = drawable.intrinsicHeight.toFloat()
        val rect = RectF(0f, 0f, width, height)
        //rect超出和左、上小于0相当于抹除坐标配置
        val listBox = entity.sourceScoreBoxList.asSequence()
            .filter { !(it.points.isNullOrBlank()) }
            .filter {
                //过滤坐标点位在图片之外的得分框
                try {
                    // points is a JSON object with left, top, width and height. A box is dropped
                    // if the JSON is bad, a key is missing, or the box is empty or not fully
                    // inside the image. For a 1000x1400 image, left 100, top 200, width 300,
                    // height 50 is kept, but width 950 gives right 1050 and is dropped.
                    val jsonObject = JSONObject(it.points!!)
                    val left = jsonObject.getDouble("left").toFloat()
                    val top = jsonObject.getDouble("top").toFloat()
                    val right = left + jsonObject.getDouble("width").toFloat()
                    val bottom = top + jsonObject.getDouble("height").toFloat()
                    rect.contains(left, top, right, bottom)
                } catch (e: Exception) {
                    false
                }
            }.map {
                val jsonObject = JSONObject(it.points!!)
                // Negative edges become 1 and far edges past the image become the image width or
                // height.
                val left = jsonObject.getDouble("left").toFloat().takeIf { v -> v >= 0f } ?: 1f
                val top = jsonObject.getDouble("top").toFloat().takeIf { v -> v >= 0f } ?: 1f
                val right = (left + jsonObject.getDouble("width").toFloat()).takeIf { v -> v <= width }
                    ?: width
                val bottom = (top + jsonObject.getDouble("height").toFloat()).takeIf { v -> v <= height }
                    ?: height
                // Null fields fall back to -1 or an empty string.
                ScoreBoxEntity(it.id ?: -1, it.questionNum ?: "", it.name ?: "", it.sheetDetailId ?: -1, RectF(left, top, right, bottom))
            }.toList()
        val listRemark =
            entity.sourceAnnotationList.map {
                val remarks = if (it.remarks.isNullOrEmpty()) "" else it.remarks
                // remarksPosition is "x,y,z"; a missing or unparsable part becomes 0, so
                // "120,340,80" gives x 120, y 340, z 80.
                val position = it.remarksPosition?.split(",")
                    ?.map { s -> s.toFloatOrNull() ?: 0f }
                val x = position?.getOrNull(0) ?: 0f
                val y = position?.getOrNull(1) ?: 0f
                val z = position?.getOrNull(2) ?: 0f
                when (it.type) {
                    AnnotationType.TEXT.id -> AnnotationEntity.Text(
                        remarks,
                        entity.fontScale,
                        x / width,
                        y / height
                    )
                    // The line runs from x to x + z at a height 1.5 pixels below y. With width
                    // 1000, height 1400 and the values above, the fractions are 0.2, 0.12 and
                    // about 0.244.
                    AnnotationType.LINE.id -> AnnotationEntity.Line(
                        (x + z) / width,
                        x / width,
                        (y + 1.5f) / height
                    )
                    // "-2" becomes -2.0 and "+1.5" becomes 1.5. Every minus or plus sign is
                    // removed before parsing, and unparsable text counts as 0.0.
                    AnnotationType.SCORE.id -> {
                        //得分注解
                        val score = if (remarks.startsWith("-"))
                            -(remarks.replace("-", "").toDoubleOrNull() ?: 0.0)
                        else
                            remarks.replace("+", "").toDoubleOrNull() ?: 0.0
                        // Matches the first kept score box whose pixel rect contains the point.
                        // The question number comes from that box, otherwise from the annotation,
                        // otherwise it is empty.
                        val scoreBox = listBox.find { b -> b.rect.contains(x, y) }
                        val questionNum = (scoreBox?.questionNum ?: it.questionNum) ?: ""
                        AnnotationEntity.Score(questionNum, remarks, entity.fontScale, score, x / width, y / height)
                    }
                    else -> //资源注解
                        AnnotationEntity.ResourceImage(
                            when (it.type) {
                                // Any type other than the two image types gets the half-correct
                                // drawable, placed half of fontScale * 60 pixels right and down
                                // (30 pixels at fontScale 1).
                                AnnotationType.IMG_WRONG.id -> R.drawable.img_anno_wrong
                                AnnotationType.IMG_CORRECT.id -> R.drawable.img_anno_correct
                                else -> R.drawable.img_anno_correct_half
                            },
                            (x + (entity.fontScale * 60f).toFloat() / 2f) / width,
                            (y + (entity.fontScale * 60f).toFloat() / 2f) / height
                        )
                }
            }

        // The copy is not written back to dataList; it is only given to onImageLoad.
        // originAnnotationList gets one entry per source annotation.
        return entity.copy(
            annotationList = listRemark,
            originAnnotationList = listRemark,
            scoreBoxList = listBox
        )

    }

    /**
     * 添加图片加载监听
     */
    fun setOnImageLoadListener(listener: (loaded: Boolean, position: Int, entity: MarkingEntity.Paper, plusScoreBox: Boolean) -> Unit) {
        // Callbacks are read when events fire, so a listener set after binding still gets later
        // events.
        this.onImageLoad = listener
    }

    /**
     * 添加竖向符合监听
     */
    fun setOnPortraitMatchListener(listener: () -> Unit) {
        this.onPortraitMatch = listener
    }

    /**
     * 添加图片点击监听
     */
    fun setOnTapListener(listener: (view: PhotoView, x: Float, y: Float) -> Unit) {
        this.onTap = listener
    }

    /**
     * 添加数据到指定位置
     */
    fun add(position: Int, list: List<MarkingEntity>) {
        // Later items shift up by list.size, and their pages are not rebound here.
        dataList.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /**
     * 添加数据到指定位置
     */
    fun add(position: Int, entity: MarkingEntity) {
        dataList.add(position, entity)
        notifyItemInserted(position)
    }

    /**
     * 从指定位置移除数据
     */
    fun remove(position: Int, entity: MarkingEntity) {
        // Removes the first entity equal to the one given, which may not be at the given position.
        // The range change rebinds from the given position up to the old size: with 5 items and
        // position 2, items 2 to 4 are rebound, so their captured positions are updated.
        val lastSize = dataList.size
        dataList.remove(entity)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, lastSize - position)
    }

    /**
     * 刷新指定位置数据
     */
    fun refresh(position: Int, entity: MarkingEntity, payload: Any? = null) {
        // With a non-null payload, the payload overload of onBindViewHolder skips the full rebind.
        dataList[position] = entity
        notifyItemChanged(position, payload)
    }

    /**
     * 全部移除
     */
    fun clear() {
        // The size is read before clearing so the removal notice covers every old item.
        val lastSize = dataList.size
        dataList.clear()
        notifyItemRangeRemoved(0, lastSize)
    }


}
