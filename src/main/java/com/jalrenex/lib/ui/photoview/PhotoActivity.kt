/*
 * Shows a list of image addresses full screen and lets the user save the one on display. The
 * images appear either as a swipeable pager or as one image built by stacking them vertically.
 * start and startCombine pack the list into intent extras and launch a landscape or portrait
 * subclass. onCreate reads the extras back, wires the ViewPager2 and fills two ComposeViews: a
 * title bar that tracks the pager position, and a content area with the stacked image and a save
 * button. Saving runs saveImage, then a permission request, a Coil load, saveImg and finally
 * saveDrawable, while PhotoVM's isLoading drives a LoadingDialog.
 */
package com.jalrenex.lib.ui.photoview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.request.ImageRequest
import com.permissionx.guolindev.PermissionX
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.photoview.view.PhotoView
import kotlinx.coroutines.launch

/**
 * Being abstract, it cannot be launched itself; start and startCombine target
 * PhotoActivityLandscape or PhotoActivityPortrait instead.
 */
abstract class PhotoActivity : AppCompatActivity() {

    companion object {
        /**
         *	设置几张图片可以左右滑动
         */
        fun start(
            context: Context?,
            uris: List<String>,
            defUri: String? = null,
            title: String? = null,
            isLandscape: Boolean = false
        ) {
            // A null context returns silently and starts nothing.
            context ?: return
            val intent = Intent()
            val bundle = Bundle()
            // These extra keys must match the ones onCreate reads back; isLandscape is only used
            // here to pick the subclass and is not read in onCreate.
            bundle.putStringArray("uris", uris.toTypedArray())
            bundle.putString("defUri", defUri)
            bundle.putString("title", title)
            bundle.putBoolean("isLandscape", isLandscape)
            intent.putExtras(bundle)
            if (isLandscape) {
                intent.setClass(context, PhotoActivityLandscape::class.java)
            } else {
                intent.setClass(context, PhotoActivityPortrait::class.java)
            }
            context.startActivity(intent)
        }

        /**
         *	设置几张图片拼长图，可以上下滑动
         */
        fun startCombine(
            context: Context?,
            uris: List<String>,
            title: String? = null,
            isLandscape: Boolean = false
        ) {
            context ?: return
            val intent = Intent()
            val bundle = Bundle()
            bundle.putStringArray("uris", uris.toTypedArray())
            bundle.putString("title", title)
            // No defUri is put here, so onCreate's lookup of a null defUri finds no match and
            // defIdx falls back to 0.
            bundle.putBoolean("isCombine", true)
            bundle.putBoolean("isLandscape", isLandscape)
            intent.putExtras(bundle)
            if (isLandscape) {
                intent.setClass(context, PhotoActivityLandscape::class.java)
            } else {
                intent.setClass(context, PhotoActivityPortrait::class.java)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        val compTitle = findViewById<ComposeView>(R.id.photoTitle)
        val compContent = findViewById<ComposeView>(R.id.photoContent)
        val viewPager = findViewById<ViewPager2>(R.id.photoPager)

        val data = mutableListOf<Uri>()
        var title: String? = null
        var isCombine = false
        var defIdx = 0
        // With no extras at all, data stays empty, title null, isCombine false and defIdx 0.
        intent.extras?.let { b ->
            b.getStringArray("uris")?.forEach {
                data.add(Uri.parse(it))
            }
            val defUri = b.getString("defUri")
            // The match is on the parsed Uri's string form: for uris [a, b, c] and defUri "b" the
            // result is 1, while an absent or unknown defUri gives -1, which becomes 0.
            defIdx = data.indexOfFirst {
                it.toString() == defUri
            }.takeIf { it >= 0 } ?: 0
            isCombine = b.getBoolean("isCombine", false)
            title = b.getString("title")
        }
        val adapter = PhotoPagerAdapter()
        // In combine mode the pager gets no adapter and the stitched image is shown instead;
        // "保存" then saves the stitched image.
        if (!isCombine) {
            viewPager.adapter = adapter
            adapter.setData(data.toList())
            // The jump happens after setData so index defIdx exists, and passing false skips the
            // scroll animation.
            viewPager.setCurrentItem(defIdx, false)
        }
        compTitle.setContent {
            val configuration = LocalConfiguration.current
            // The system bars are requested visible only when the configuration is not landscape.
            val isPortrait = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            InitSystemBar(isVisible = isPortrait)

            var curPos by remember { mutableIntStateOf(0) }
            var counts by remember { mutableIntStateOf(0) }
            // Keyed on viewPager, this seeds the count and position once, then follows page
            // changes; the callback is unregistered on dispose so a discarded composition stops
            // writing to its state.
            DisposableEffect(viewPager) {
                counts = data.size
                curPos = defIdx
                val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        curPos = position
                    }
                }
                viewPager.registerOnPageChangeCallback(pagerCallback)
                onDispose {
                    viewPager.unregisterOnPageChangeCallback(pagerCallback)
                }
            }
            JZJXTheme {
                // With three uris on the second page and title "Photos", the text is
                // "Photos（2/3）"; in combine mode it is blank because the pager has no adapter and
                // never reports pages.
                TitleBar(
                    title = if (isCombine) "" else "${title ?: ""}（${curPos + 1}/$counts）",
                    onBack = {
                        finish()
                    },
                    backgroundColor = Color(0xFF181818),
                    titleColor = Color.White,
                    iconColor = Color.White
                )
            }
        }
        compContent.setContent {
            // Passing the activity as owner gives the same PhotoVM instance that is later handed
            // to saveImage, so the dialog below sees the loading flag that saveImg raises.
            val vm: PhotoVM = viewModel(this)
            val isLoading by vm.isLoading.collectAsState()
            val coroutineScope = rememberCoroutineScope()
            var imgCompose by remember {
                mutableStateOf<Bitmap?>(null)
            }
            // Keyed on data, this runs once per list; the stacked result in imgCompose is read
            // only in combine mode, and an empty list clears it to null.
            LaunchedEffect(data) {
                if (data.isEmpty()) {
                    imgCompose = null
                    return@LaunchedEffect
                }
                coroutineScope.launch {
                    // 拼接图片
                    imgCompose = combineBitmap(data)
                }
            }
            val density = LocalDensity.current
            WindowInsets.navigationBars.getBottom(density)
            JZJXTheme {
                if (isCombine) {
                    // update runs again whenever imgCompose changes, so the PhotoView stays empty
                    // until stacking finishes and Coil then loads the bitmap into it.
                    AndroidView(
                        factory = { context ->
                            PhotoView(context).apply {
                                this.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                this.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = {
                            imgCompose?.let { img ->
                                Coil.imageLoader(it.context).enqueue(
                                    ImageRequest.Builder(it.context)
                                        .data(img)
                                        .target(it as ImageView)
                                        .build()
                                )
                            }
                        }
                    )
                }
                // The save bar is anchored to the bottom of a full-size Box, so it overlays the
                // pager or PhotoView rather than pushing them up.
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(color = Color(0xFF181818))
                            .navigationBarsPadding()
                            .padding(16.dp)
                    ) {
                        Text(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .composed {
                                    // 800毫秒内防重复点击
                                    var lastClickTime by remember { mutableLongStateOf(0L) }
                                    // Example: a tap at 1000 ms is accepted, a tap at 1500 ms is
                                    // ignored because only 500 ms have passed, and a tap at 1800
                                    // ms is accepted again.
                                    clickable(enabled = true, onClickLabel = null, role = null) {
                                        val now = System.currentTimeMillis()
                                        if (now - lastClickTime >= 800L) {
                                            lastClickTime = now
                                            // Combine mode saves the stacked bitmap; otherwise it
                                            // saves the address at the pager's current page, and
                                            // getOrNull turns an empty list into a no-op.
                                            if (isCombine) {
                                                imgCompose?.let {
                                                    this@PhotoActivity.saveImage(vm, it)
                                                }
                                            } else data.getOrNull(viewPager.currentItem)?.let {
                                                this@PhotoActivity.saveImage(vm, it.toString())
                                            }
                                        }
                                    }
                                },
                            text = "保存",
                            color = Color.White,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
            LoadingDialog(isLoading)
        }
    }

    /**
     * 保存图片
     *
     * imgUrl is what Coil loads: an image address, or the stitched Bitmap in combine mode.
     */
    fun saveImage(
        vm: PhotoVM,
        imgUrl: Any
    ) {
        // API 33 and above ask for READ_MEDIA_IMAGES, older versions for WRITE_EXTERNAL_STORAGE.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        // If the permission is refused nothing else happens: no load starts and the loading flag
        // is never raised.
        PermissionX.init(this).permissions(permission)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Coil turns either an address or a Bitmap into a Drawable; the lambda given
                    // to target runs only on success, so a failed load saves nothing.
                    Coil.imageLoader(this).enqueue(
                        ImageRequest.Builder(this)
                            .data(imgUrl)
                            .target { result -> saveImg(vm, result) }
                            .build()
                    )
                }
            }
    }

    /**
     * 保存图片到本地
     */
    fun saveImg(
        vm: PhotoVM,
        img: Drawable
    ) {
        // The loading flag is raised before the coroutine starts so the dialog shows at once;
        // clearing it is left to saveDrawable.
        vm.isLoading.value = true
        // Tying the save to lifecycleScope cancels it if the activity is destroyed first.
        lifecycleScope.launch {
            saveDrawable(img = img, vm = vm)
        }
    }

    /**
     * 拼接图片
     */
    internal suspend fun combineBitmap(uris: List<Uri>): Bitmap? {
        // An empty list gives null, which makes the PhotoView stay blank.
        if (uris.isEmpty()) return null
        val bitmaps = mutableListOf<Bitmap>()

        uris.forEach {
            try {
                // allowHardware(false) requests a software bitmap that a Canvas can draw from, and
                // RGB_565 uses two bytes per pixel but carries no alpha.
                val req = ImageRequest.Builder(this)
                    .data(it)
                    .allowHardware(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
                val result = Coil.imageLoader(this).execute(req)
                // A load with no drawable, or any exception, skips only that address, so the
                // stacked image holds just the images that loaded, in list order.
                val drawable = result.drawable ?: return@forEach
                val bitmap = drawable.toBitmap()
                if (android.os.Build.VERSION.SDK_INT >= 26 && bitmap.config == Bitmap.Config.HARDWARE) {
                    bitmap.copy(Bitmap.Config.RGB_565, true)
                }
                bitmap
            } catch (_: Exception) {
                null
            }?.let { bitmap ->
                bitmaps += bitmap
            }
        }

        // When nothing loaded there is nothing to stack and the result is null.
        if (bitmaps.isEmpty()) return null

        // For images of 1080×1920 and 720×1280 the canvas is 1080 wide and 3200 tall; each image
        // is drawn at x = 0, so narrower ones are left-aligned.
        val w = bitmaps.maxOf { it.width }
        val h = bitmaps.sumOf { it.height }
        val config = Bitmap.Config.RGB_565
        val result = Bitmap.createBitmap(w, h, config)
        // Marking the bitmap opaque matches RGB_565, which has no alpha channel.
        result.setHasAlpha(false)
        val canvas = Canvas(result)
        // This draw filter clears no paint flags and adds FILTER_BITMAP_FLAG to every draw on this
        // canvas.
        canvas.setDrawFilter(
            PaintFlagsDrawFilter(
                0,
                android.graphics.Paint.FILTER_BITMAP_FLAG
            )
        )
        // The white fill shows wherever a narrower image leaves space on its right.
        canvas.drawColor(android.graphics.Color.WHITE)

        // top moves down by each image's height, so in the example above the images start at y = 0
        // and y = 1920.
        var top = 0f
        bitmaps.forEach { bmp ->
            canvas.drawBitmap(bmp, 0f, top, null)
            top += bmp.height
        }
        return result
    }
}
