/*
 * Loads PictureSelector's previews with Coil's ImageView.load, which also cancels any earlier
 * request on the same view; the engine keeps no state and ignores the context it is passed.
 */
package com.jalrenex.lib.storage.pictureselector

import android.content.Context
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.luck.picture.lib.engine.ImageEngine

/**
 * PictureSelector 的图片加载引擎，用 Coil 加载相册里的图片
 */
class CoilEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    /**
     * maxWidth and maxHeight become the request size, so Coil decodes the image near that size
     * rather than at full size.
     */
    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        imageView.load(url) { size(maxWidth, maxHeight) }
    }

    /**
     * Covers are decoded at 180 by 180 pixels and rounded with an 8 pixel corner radius.
     */
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        imageView.load(url) {
            size(180, 180)
            transformations(RoundedCornersTransformation(8f))
        }
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url) { size(200, 200) }
    }

    // Coil 没有暂停/恢复请求的接口，滑动时照常加载
    override fun pauseRequests(context: Context) = Unit

    override fun resumeRequests(context: Context) = Unit
}
