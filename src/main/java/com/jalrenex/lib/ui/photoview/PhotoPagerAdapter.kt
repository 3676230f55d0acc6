/*
 * Shows a list of image URIs as full-size pages, one URI per page. setData replaces the list and
 * notifies the adapter. Each bind starts an asynchronous Coil request whose listener switches the
 * page's loading and error panels. On success it also picks a scale type and zoom levels by
 * comparing the image width with the screen width.
 */
package com.jalrenex.lib.ui.photoview

import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.photoview.view.PhotoView
import com.jalrenex.lib.util.ClientUtil

class PhotoPagerAdapter() : RecyclerView.Adapter<PhotoPagerAdapter.ViewHolder>() {
    /**
     * Backing list for the pages; only setData changes it, and bind positions index it directly.
     */
    private val photoData = mutableListOf<Uri>()

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val photoView: PhotoView = item.findViewById(R.id.photoView)
        val photoLoading: LinearLayoutCompat = item.findViewById(R.id.photoLoading)
        val photoError: LinearLayoutCompat = item.findViewById(R.id.photoError)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_photo_pager, parent, false)
        // Forces each page to fill the parent, replacing the layout params that inflate attached.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        return ViewHolder(view)
    }

    override fun getItemCount() = photoData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = photoData[position]

        // Holders are reused, so both panels are cleared before a new request and no earlier
        // page's state lingers.
        holder.photoLoading.isVisible = false
        holder.photoError.isVisible = false

        val imageView = holder.photoView as ImageView
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(item)
            .target(imageView)
            // 启用或禁用此请求的硬件位图。
            .allowHardware(false)
            .scale(Scale.FILL)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {
                    holder.photoLoading.isVisible = false
                    holder.photoError.isVisible = false
                    holder.photoLoading.isVisible = true
                }

                override fun onCancel(request: ImageRequest) {}
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    holder.photoLoading.isVisible = false
                    holder.photoError.isVisible = false
                    holder.photoError.isVisible = true
                    // Logs only in debug builds; a throwable without a message logs an empty
                    // string.
                    if (ClientUtil.isDebug()) Log.i("ImageWTF", result.throwable.message ?: "")
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    // The image's pixel width is compared with the screen width in pixels. dp is
                    // that width times the display density, so 400 px at density 2 gives 800.
                    val width = holder.photoView.context.resources.displayMetrics.widthPixels
                    val dp = (result.drawable.intrinsicWidth *
                            holder.photoView.context.resources.displayMetrics.density)
                    if (result.drawable.intrinsicWidth < width) {
                        // A narrow image whose density-scaled width overflows the screen is fitted
                        // inside with fixed zoom levels. For example, 500 px at density 3 gives
                        // 1500, which exceeds 1080.
                        if (dp > width) {
                            holder.photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            holder.photoView.setScaleLevels(1.0f, 3.0f, 6.0f)
                        } else {
                            holder.photoView.scaleType = ImageView.ScaleType.CENTER

                            // This ratio equals the density. For example, 400 px at density 2 on a
                            // 1080 px screen gives levels 1, 2 and 4 and an animated zoom to 2.
                            val mInitialScale = dp / result.drawable.intrinsicWidth
                            holder.photoView.setScaleLevels(
                                mInitialScale / mInitialScale,
                                mInitialScale,
                                (mInitialScale * 2)
                            )
                            holder.photoView.setScale(mInitialScale, true)
                        }
                    } else {
                        // Images at least as wide as the screen are fitted inside with zoom levels
                        // 1, 3 and 6.
                        holder.photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        holder.photoView.setScaleLevels(1.0f, 3.0f, 6.0f)
                    }
                    holder.photoLoading.isVisible = false
                    holder.photoError.isVisible = false
                }
            })
            .build()
        imageLoader.enqueue(request)
    }

    fun setData(data: List<Uri>) {
        // The old size is saved before clearing so the removal notice covers the old rows.
        // Notifying removal before insertion keeps the counts consistent at each notify.
        val oldSize = photoData.size
        photoData.clear()
        notifyItemRangeRemoved(0, oldSize)
        photoData.addAll(data)
        notifyItemRangeInserted(0, data.size)
    }
}
