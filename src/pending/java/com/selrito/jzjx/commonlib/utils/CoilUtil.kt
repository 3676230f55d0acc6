package com.selrito.jzjx.commonlib.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.imageLoader
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.PathUtils
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import java.io.File

object CoilUtil {

    private const val TAG = "CoilUtil"

    fun loadImg(
        imageView: ImageView?,
        source: Any?,
        @DrawableRes placeHolderRes: Int? = R.drawable.shape_holder,
        @DrawableRes errorHolderRes: Int? = R.drawable.shape_holder,
    ) {
        if (source == null) {
            placeHolderRes?.let { r ->
                imageView?.run {
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(r)
                            .target(this)
                            .build()
                    )
                }
            }
        } else {
            val r: (ImageRequest.Builder) -> Unit = { r ->
                r.scale(Scale.FILL)
                placeHolderRes?.let {
                    r.placeholder(it)
                }
                errorHolderRes?.let {
                    r.error(it)
                }
            }
            if (source is String && source.contains("base64,")) {
                try {
                    val result = source.split(",")
                    val type = result[0] //返回data字符串，做字符串解析
                    val value = result[1] //返回编码字符串，

                    if (type.contains("svg")) {
                        val statisticalData =
                            String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8) // svg 的xml

                        val file = File(
                            PathUtils.getInternalAppCachePath() +
                                    File.separator +
                                    "statistical_svg.xml"
                        )
                        FileIOUtils.writeFileFromString(file, statisticalData)

                        ImageLoader.Builder(imageView!!.context).components {
                            add(SvgDecoder.Factory())
                        }.build().enqueue(
                            ImageRequest.Builder(imageView.context)
                                .data(file)
                                .target(imageView)
                                .apply(r)
                                .build()
                        )

                    } else {
                        //value base64 解码后的字节数组
                        val bitmapBytes: ByteArray = Base64.decode(value, Base64.DEFAULT) // 输入的编码是base64
                        val decodeByteArray =
                            BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
                        imageView?.run {
                            imageView.context.imageLoader.enqueue(
                                ImageRequest.Builder(context)
                                    .data(decodeByteArray)
                                    .target(imageView)
                                    .apply(r)
                                    .build()
                            )
                        }
                    }
                } catch (e: Exception) {
                    if (ClientUtil.isDebug()) {
                        Log.e(TAG, e.toString())
                    }
                }

            } else {
                imageView?.run {
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(source)
                            .target(this)
                            .apply(r)
                            .build()
                    )
                }
            }
        }
    }

    fun loadHeadImg(imageView: ImageView?, source: Any?) {
        loadImg(imageView, source, R.drawable.ic_head_holder, R.drawable.ic_head_holder)
    }

    fun loadImgCorners(
        imageView: ImageView?, source: Any?, radius: Int = 0,
        @DrawableRes placeHolderRes: Int? = R.drawable.shape_holder, placeHolder: Drawable? = null,
        @DrawableRes errorHolderRes: Int? = R.drawable.shape_holder, errorHolder: Drawable? = null
    ) {
        loadImgCorners(
            imageView, source, radius, radius, radius, radius,
            placeHolderRes, placeHolder, errorHolderRes, errorHolder
        )
    }

    fun loadImgCorners(
        imageView: ImageView?, source: Any?, leftTop: Int = 0, rightTop: Int = 0,
        leftBottom: Int = 0, rightBottom: Int = 0,
        @DrawableRes placeHolderRes: Int? = R.drawable.shape_holder, placeHolder: Drawable? = null,
        @DrawableRes errorHolderRes: Int? = R.drawable.shape_holder, errorHolder: Drawable? = null,
    ) {
        imageView?.run {
            val r: (ImageRequest.Builder) -> Unit = { r ->
                r.scale(Scale.FIT)
                r.transformations(
                    RoundedCornersTransformation(
                        leftTop.toFloat(),
                        rightTop.toFloat(),
                        leftBottom.toFloat(),
                        rightBottom.toFloat()
                    )
                )
                placeHolderRes?.let {
                    r.placeholder(it)
                }
                placeHolder?.let {
                    r.placeholder(it)
                }
                errorHolderRes?.let {
                    r.error(it)
                }
                errorHolder?.let {
                    r.error(it)
                }
            }
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(source)
                    .target(this)
                    .apply(r)
                    .build()
            )
        }
    }

    fun loadGif(
        imageView: ImageView?,
        source: Any?,
        @DrawableRes placeHolderRes: Int? = null, placeHolder: Drawable? = null,
        @DrawableRes errorHolderRes: Int? = null, errorHolder: Drawable? = null
    ) {
        imageView?.run {
            gifLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(source)
                    .target(this)
                    .apply {
                        scale(Scale.FIT)
                        placeHolderRes?.let {
                            placeholder(it)
                        }
                        placeHolder?.let {
                            placeholder(it)
                        }
                        errorHolderRes?.let {
                            error(it)
                        }
                        errorHolder?.let {
                            error(it)
                        }
                    }
                    .build()
            )
        }
    }

    fun gifLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }

    fun clear(imageView: ImageView?) {
        imageView?.run {
            CoilUtils.dispose(this)
        }
    }
}
