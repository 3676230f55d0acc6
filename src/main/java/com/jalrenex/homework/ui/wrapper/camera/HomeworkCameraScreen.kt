/*
 * Runs a full-screen camera flow for photographing a paper sheet and hands the result back as a
 * LocalImageEntity. The screen has two modes, switched by whether imageData is null. In capture
 * mode a CameraX preview sits under a dimmed mask with an A4-shaped frame, and a shutter bar
 * offers capture, gallery pick and torch. A capture goes through takePhotoCrop, then
 * processCropImage, cropA4Bitmap, saveImageToGallery and compressPhoto, and ends in a callback
 * that fills imageData. The crop maps the frame onto the photo using the mask's measured pixel
 * size. In review mode the image is shown with cancel, which returns to capture, and confirm,
 * which calls onResult.
 */
package com.jalrenex.homework.ui.wrapper.camera

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.LocalImageEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.pictureselector.CoilEngine
import com.jalrenex.lib.storage.pictureselector.ImageFileCompressEngine
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.luban.CompressionComputer
import com.jalrenex.lib.util.luban.Luban
import com.jalrenex.lib.util.luban.OnNewCompressListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Preview and ImageCapture both use this selector, so both ask for 16:9 with automatic fallback.
 * cropA4Bitmap scales preview pixels onto the captured bitmap by a single factor, so the two
 * streams need matching shapes.
 */
private val resolutionSelector = ResolutionSelector.Builder()
    .setAspectRatioStrategy(AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_AUTO))
    .build()
/**
 * Passed to the gallery picker as the maximum selection count, so at most one image can be picked;
 * the result handler uses only the first entry anyway.
 */
private const val cameraCount = 1

/**
 * Holds all screen state and picks the mode. onDismiss is called by the close icon and the system
 * back button. onResult is called only by the confirm button, and the screen does not close itself
 * afterwards.
 */
@Composable
fun HomeworkCameraScreen(
    onDismiss: () -> Unit,
    onResult: (LocalImageEntity) -> Unit
) {
    val context = LocalContext.current
    // Remembered so that CameraPreview binds the same instance that takePhotoCrop later captures
    // from.
    val imageCapture = remember {
        ImageCapture.Builder()
            .setResolutionSelector(resolutionSelector)
            .setTargetRotation(Surface.ROTATION_0)
            .build()
    }
    // Set to LOADING while a capture is being processed. The shutter ignores taps while it is
    // loading, and LoadingMask covers the screen during that time.
    val isLoading = remember { mutableStateOf<LoadingState>(LoadingState.IDLE) }
    var isFlashOn = remember { mutableStateOf(false) }
    // startCamera fills this only when the bound camera reports a flash unit. A non-null value
    // therefore controls whether the torch button appears.
    val cameraControl = remember { mutableStateOf<CameraControl?>(null) }
    val isShowSample = remember { mutableStateOf(false) }
    val imageData = remember { mutableStateOf<LocalImageEntity?>(null) }
    val scope = rememberCoroutineScope()
    // Alpha of a black overlay that flashes on each shutter press. It snaps to 1 and animates back
    // to 0.
    val cropAlpha = remember { Animatable(0f) } // 聚焦动画透明度
// 预览尺寸（用于计算裁剪区域）
    val previewSize = remember { mutableIntStateOf(0) }
    // previewSize and viewHeightSize hold the mask's measured width and height in pixels, and
    // takePhotoCrop receives them as the preview size. Both stay 0 until the first layout pass.
    val viewHeightSize = remember { mutableIntStateOf(0) }

    DisposableEffect(Unit) {
        onDispose { }
    }

    InitSystemBar(true, Color.Transparent, true)

    var coroutineScope = rememberCoroutineScope()
    // Lifecycle
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        coroutineScope.launch {
            onCameraCreated(context, isShowSample)
        }
    }

    // A null imageData means capture mode. Any non-null value, from the camera or the gallery,
    // switches to review mode.
    if (imageData.value == null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                // 适配全面屏、刘海屏时Camera下出现黑色区域
                .navigationBarsPadding()
        ) {
            // The weighted Box takes all height above the shutter bar. The preview, the black
            // flash overlay and the mask are stacked in it in that order, so each one draws over
            // the one before.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                CameraPreview(
                    modifier = Modifier
                        .fillMaxSize(),
                    imageCapture = imageCapture,
                    onCameraControl = { cameraControl.value = it }
                )
                // 相机聚焦动画
                Spacer(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = cropAlpha.value)))

                // The mask fills the same Box as the preview, so its measured size is the
                // on-screen size of the preview that cropA4Bitmap maps from.
                CameraMask(
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned { coordinates ->
                            previewSize.intValue = coordinates.size.width
                            viewHeightSize.intValue = coordinates.size.height
                        },
                    onClose = { onDismiss() },
                    onShowSample = { isShowSample.value = it }
                )
            }

            CameraShutter(
                hasCamera =  cameraControl.value != null,
                isFlashOn =  isFlashOn.value,
                onTake = {
                    if (isLoading.value.isLoading()) {
                    } else {
                        // The flash animation runs in its own coroutine, so it plays whether or
                        // not a capture actually starts.
                        scope.launch {
                            cropAlpha.snapTo(1f)
                            cropAlpha.animateTo(0f)
                        }
                        if (imageData.value == null) {
                            isLoading.value = LoadingState.LOADING
                            // The callback resets loading in every case. On a null result
                            // imageData stays null, so the screen remains in capture mode.
                            takePhotoCrop(
                                context = context,
                                imageCapture = imageCapture,
                                previewWidth = previewSize.intValue,
                                previewHeight = viewHeightSize.intValue,
                                onCallback = {
                                    if (it != null) imageData.value = it
                                    isLoading.value = LoadingState.IDLE
                                }
                            )
                        }
                    }
                },
                onFlash = {
                    isFlashOn.value = !isFlashOn.value
                    cameraControl.value?.enableTorch(isFlashOn.value)
                },
                onGallery = { imageData.value = it }
            )
        }
    } else {
        // Review mode shows the chosen image cropped to fill the area above the button bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            AsyncImage(
                model = imageData.value?.availablePath(),
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            Box(modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .padding(vertical = 36.dp)) {
                Icon(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterStart)
                        .padding(start = 80.dp)
                        .size(50.dp)
                        .background(color = Color.LightGray, shape = CircleShape)
                        .padding(15.dp)
                        .clickIntervalNoRipple(time = 800L) {
                            // Returns to capture mode. Nothing here deletes an image that was
                            // already written to the gallery.
                            imageData.value = null
                        },
                    painter = painterResource(R.drawable.ic_nude_cancel),
                    tint = Color.Unspecified,
                    contentDescription = null
                )

                Icon(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterEnd)
                        .padding(end = 80.dp)
                        .size(50.dp)
                        .background(color = Color.White, shape = CircleShape)
                        .padding(15.dp)
                        .clickIntervalNoRipple(time = 800L) {
                            // Passes the current entity up. The null check means a tap does
                            // nothing if imageData has already been cleared.
                            imageData.value?.let { onResult(it) }
                        },
                    painter = painterResource(R.drawable.ic_nude_confrim),
                    tint = Color.Black,
                    contentDescription = null
                )
            }
        }
    }

    // Placed outside both mode branches, so the sample dialog can overlay either mode; it is
    // opened from the mask's sample text.
    HomeworkCameraSampleDialog(isShow = isShowSample.value) {
        isShowSample.value = false
    }

    LoadingMask(isLoading.value)
    // Back always dismisses the whole screen, even in review mode, instead of returning to
    // capture.
    BackHandler(onBack = { onDismiss() })
}

/**
 * Owns the PreviewView and starts the camera once the CAMERA permission result arrives. The
 * request is sent at ON_CREATE of the current lifecycle owner. Without the permission a warning
 * toast is shown and nothing is bound.
 */
@Composable
private fun CameraPreview(
    modifier: Modifier = Modifier,
    imageCapture: ImageCapture,
    onCameraControl: (CameraControl) -> Unit
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // Kept in remembered state so the same view goes to AndroidView's factory and to startCamera,
    // which attaches its surface provider.
    val view = remember { mutableStateOf(PreviewView(context).apply{ layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)} ) }

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permission ->
            if (permission.isEmpty() || permission.all { it.value }) {
                startCamera(owner, view.value, imageCapture, onCameraControl)
            } else {
                ToastCompose.showWarnShort(context, "请开启相机权限")
            }
        }
    )

    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        launcher.launch(arrayOf(Manifest.permission.CAMERA))
    }
    AndroidView(
        modifier = modifier,
        factory = { view.value },
    )
}

/**
 * Draws the dim overlay, the cyan frame, the centred hint and the top controls. The frame geometry
 * here must stay in step with cropA4Bitmap, which rebuilds the same rectangle in photo pixels.
 */
@Composable
private fun CameraMask(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onShowSample: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val statusBarDp = with(density) { WindowInsets.statusBars.getTop(this).toDp() }

    Box(modifier = modifier) {
        // 黑色半透明遮罩背景
        Canvas(Modifier.fillMaxSize()) {
            // Starts at 95% of the width and 89% of the height, then forces one side to the A4
            // ratio. Example: a canvas of 1080x1920 gives 1026x1708.8; height is larger, so the
            // height becomes 1026*1.414, about 1450.8. Then dx is 27 and dy is about 234.6.
            var cropWidth = size.width * 0.95f
            var cropHeight = size.height * 0.89f
            val cropRatio = 1.414f
            if (cropHeight > cropWidth) {
                cropHeight = cropWidth * cropRatio
            } else {
                // Landscape example: a canvas of 1920x1080 gives 1824x961.2; since the height is
                // not larger, the width becomes 961.2/1.414, about 679.8.
                cropWidth = cropHeight / cropRatio
            }
            val dx = size.width / 2 - cropWidth / 2
            val dy = size.height / 2 - cropHeight / 2

            val outerRect = Path().apply {
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width, size.height)
                lineTo(0f, size.height)
                close()
            }

            val innerRect = Path().apply {
                moveTo(dx, dy)
                relativeLineTo(cropWidth, 0f)
                relativeLineTo(0f, cropHeight)
                relativeLineTo(-cropWidth, 0f)
                close()
            }

            val finalPath = Path().apply {
                // Subtracting the frame from the full-canvas rectangle leaves a ring-shaped path,
                // so only the area outside the frame is dimmed.
                op(outerRect, innerRect, PathOperation.Difference)
            }

            drawPath(finalPath, Color.Black.copy(alpha = 0.4f))

            // The stroke width is 2.5 dp converted to pixels through the canvas density.
            drawRect(
                color = Color(0xFF1BFFF6),
                topLeft = Offset(dx, dy),
                size = Size(cropWidth, cropHeight),
                style = Stroke(width = 2.5f * this.density)
            )
        }

        Text(
            text = "手机与试卷平行\n保持试卷在线框中",
            modifier = Modifier
                .align(Alignment.Center),
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White,
            textAlign = TextAlign.Center
        )

        // statusBarDp is the top status-bar inset in dp. Adding it keeps the close icon and the
        // sample text below the status-bar area.
        Icon(
            modifier = Modifier.align(Alignment.TopStart).padding(start = 16.dp, top = statusBarDp + 8.dp).size(24.dp).clickIntervalNoRipple(time = 800L) {
                onClose()
            },
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            tint = Color.White,
        )

        Text(
            modifier = Modifier.align(Alignment.TopEnd).padding(end = 16.dp, top = statusBarDp + 8.dp).clickIntervalNoRipple(time = 800L) {
                onShowSample(true)
            },
            text = "示例",
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White
        )
    }
}


/**
 * Draws the bottom bar: the gallery button on the left, the shutter in the centre, and the torch
 * toggle on the right only when hasCamera is true. onTake is debounced by 500 ms on top of the
 * press animation.
 */
@Composable
private fun CameraShutter(
    hasCamera: Boolean,
    isFlashOn: Boolean,
    onTake: () -> Unit,
    onFlash: () -> Unit,
    onGallery: (LocalImageEntity) -> Unit
) {
    val context = LocalContext.current

    // Keeps picker entries that are non-null and whose real path is an image, then uses only the
    // first. compressPath is filled only when the picker has compressed the file. status is null
    // here, while captured photos get UPLOAD_IDLE.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(), onResult = { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            PictureSelector.obtainSelectorList(result.data)
                .filter { data -> data != null && PictureMimeType.isUrlHasImage(data.realPath) }
                .also { list ->
                    if (list.isNotEmpty()) {
                        val data = list.first()
                        onGallery(LocalImageEntity(fileName = File(data.realPath).name, uri = data.path, filePath = data.realPath, compressPath = if (data.isCompressed) data.compressPath else null, status = null))
                    }
                }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
        }
    })
    // 权限请求
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permission ->
            if (permission.any { it.value }) {
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage()) // 图片
                    .isDisplayCamera(false)
                    .setMaxSelectNum(cameraCount) // 设置最大选框数量
                    .setMinSelectNum(1) // 最小图片选择数量
                    .setImageSpanCount(4) // 每行展示几张
                    .setSelectionMode(SelectModeConfig.MULTIPLE) // 多选模式
                    .setImageEngine(CoilEngine()) // 图片加载引擎
                    .setCompressEngine(ImageFileCompressEngine())
                    .forResult(launcher)
            } else {
                ToastCompose.showWarnShort(context, "请开启相机权限")
            }
        }
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(vertical = 20.dp)
    ) {

// 相册按钮
        Icon(
            painter = painterResource(R.drawable.ps_ic_placeholder),
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 24.dp)
                .size(32.dp)
                .clickIntervalNoRipple(time = 800L) {
                    // A tap first requests permission; the picker opens from the permission
                    // callback and returns through launcher.
                    permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                }
        )

        // 拍照按钮（带动画）
        val scale = remember { mutableFloatStateOf(1f) }
        // Animates over 100 ms toward the target scale that onPress sets, giving a shrink on press
        // and a spring back on release.
        val shutterScale by animateFloatAsState(scale.floatValue, animationSpec = tween(100))
        val lastTakeClick = remember { mutableLongStateOf(0L) }
        Canvas(
            modifier = Modifier
                .align(Alignment.Center)
                .size(78.dp)
                .pointerInput(Unit) {
                    // onPress drops the scale to 0.9 and waits for release or cancellation before
                    // restoring 1. A cancelled press therefore also un-shrinks the button without
                    // firing onTake.
                    detectTapGestures(
                        // 定义点击事件的监听器
                        onPress = {
                            // 调用点击动画
                            scale.floatValue = 0.9f
                            tryAwaitRelease()
                            scale.floatValue = 1f
                        },

                        onTap = {
                            val currentTime = System.currentTimeMillis()
                            // 判断用户是否在短时间内多次点击，如果不是，则执行点击事件
                            if (currentTime - 500L >= lastTakeClick.longValue) {
                                // The check passes only if at least 500 ms have passed since the
                                // last accepted tap. Example: after a tap at 10000, a tap at 10400
                                // fails because 9900 < 10000, and a tap at 10500 passes. The
                                // initial value of 0 lets the first tap through.
                                onTake()
                                lastTakeClick.longValue = currentTime // 记录最后一次点击时间
                            }
                        }
                    )
                }
                .graphicsLayer {
                    scaleX = shutterScale
                    scaleY = shutterScale
                },
        ) {
            // The outer ring's radius is inset by half its 1 dp stroke, so the stroke stays inside
            // the 78 dp canvas. The filled inner disc is inset by 8 dp, which leaves a visible
            // gap.
            drawCircle(color = Color.White, radius = size.minDimension / 2 - 0.5f.dp.toPx(), style = Stroke(width = 1.dp.toPx()))
            drawCircle(color = Color.White, radius = size.minDimension / 2 - 8.dp.toPx())
        }

        // 闪光灯按钮
        if (hasCamera) {
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 24.dp)
                    .size(32.dp)
                    .clickIntervalNoRipple(time = 800L) {
                        onFlash()
                    },
                painter = painterResource(if (isFlashOn) R.drawable.ic_camera_flash_on else R.drawable.ic_camera_flash_off),
                contentDescription = null,
                tint = Color.White,
            )
        }

    }
}


//#################################### Camera Function ###########################

/** 构建相机预览 */
private fun startCamera(owner: LifecycleOwner, view: PreviewView, imageCapture: ImageCapture, onCameraControl: (CameraControl) -> Unit){
    // getInstance is asynchronous. The listener runs on the main executor once the provider is
    // ready, and only then can the use cases be bound.
    val future = ProcessCameraProvider.getInstance(view.context)
    future.addListener(Runnable {
        val provider = future.get()
        val preview = Preview.Builder()
            .setResolutionSelector(resolutionSelector)
            .setTargetRotation(Surface.ROTATION_0)
            .build()
        preview.setSurfaceProvider(view.surfaceProvider)
        val selector = CameraSelector.DEFAULT_BACK_CAMERA

        val useCaseGroup = UseCaseGroup.Builder()
            .addUseCase(preview)
            .addUseCase(imageCapture)
            .build()
        try {
            // Unbinding first means a second call, for example after another permission result,
            // replaces the earlier binding instead of adding to it.
            provider.unbindAll()
            // Binding to the owner makes the camera start and stop with that lifecycle. Preview
            // and capture are bound together as one group on the back camera.
            val camera = provider.bindToLifecycle(owner, selector, useCaseGroup)
            val cameraInfo = camera?.cameraInfo
            // 检查是否有闪光灯
            if (cameraInfo?.hasFlashUnit() == true) {
                camera.cameraControl.enableTorch(false)
                onCameraControl(camera.cameraControl)
            }
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("PhotoErr", e.toString())
            e.printStackTrace()
        }
    }, ContextCompat.getMainExecutor(view.context))
}

/**  拍照并裁剪 */
private fun takePhotoCrop(
    context: Context,
    imageCapture: ImageCapture,
    previewWidth: Int,
    previewHeight: Int,
    onCallback: (LocalImageEntity?) -> Unit
) {
    // The name has one-second resolution and no extension. It becomes the gallery display name,
    // and the MIME type is set separately.
    val fileName = "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis())}"

    // 拍照
    imageCapture.takePicture(
        ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageCapturedCallback() {
            // The capture callback arrives on the main executor. processCropImage moves the bitmap
            // work off that thread.
            override fun onCaptureSuccess(image: ImageProxy) {
                processCropImage(context, image, fileName, previewWidth, previewHeight, onCallback)
            }

            override fun onError(exception: ImageCaptureException) {
                if (ClientUtil.isDebug()) Log.i("PhotoErr", exception.toString())
                // A capture failure reports null, which resets loading and keeps capture mode.
                onCallback(null)
            }
        }
    )
}

/** 处理拍照结果 */
private fun processCropImage(
    context: Context,
    image: ImageProxy,
    fileName: String,
    previewWidth: Int,
    previewHeight: Int,
    onCallback: (LocalImageEntity?) -> Unit
) {
    // Runs on its own IO scope, independent of the screen's coroutine scopes. Each step ends
    // either in compressPhoto's callback or in onCallback(null).
    CoroutineScope(Dispatchers.IO).launch {
        try {
            // The rotation is read, and the bitmap is built, before the proxy is closed, because
            // the image data is released on close.
            val rotation = image.imageInfo.rotationDegrees

            // 1. 转换为 Bitmap
            var bitmap = image.toBitmap()
            // Closing the proxy returns its buffer to ImageCapture so later captures can proceed.
            image.close()

            // 2. 根据旋转角度旋转图片
            if (rotation != 0) {
                // Rotates by the reported degrees so the bitmap is upright like the preview.
                // Example: a 4000x2250 frame with rotation 90 becomes 2250x4000.
                val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                bitmap = rotated
            }

            if (ClientUtil.isDebug()) Log.i("PhotoErr", "拍照尺寸：${bitmap.width}_${bitmap.height}")
            if (ClientUtil.isDebug()) Log.i("PhotoErr", "预览尺寸：${previewWidth}_${previewHeight}")

            // 3. 裁剪图片
            val cropBitmap = cropA4Bitmap(bitmap, previewWidth, previewHeight)

            // 4. 释放原始 bitmap
            bitmap.recycle()

            // 5. 保存到相册
            val uri = saveImageToGallery(context, cropBitmap, fileName)
            // The crop has already been written as JPEG to the gallery URI, so the bitmap can be
            // freed before compression reads from that URI.
            cropBitmap.recycle()
            compressPhoto(context, uri, onCallback)
        }catch (e: Exception) {
            // Any exception in decoding, cropping or saving, including an out-of-range crop
            // rectangle, becomes a null result.
            if (ClientUtil.isDebug()) Log.i("PhotoErr", "22222$e")
            onCallback(null)
        }
    }
}

/** 裁剪 A4 试卷尺寸 */
private fun cropA4Bitmap(bitmap: Bitmap, previewWidth: Int, previewHeight: Int): Bitmap {
    // Maps the preview frame onto the photo. In portrait the scale comes from the widths,
    // otherwise from the heights. The preview size is scaled by that factor, the frame is rebuilt
    // with the mask's constants, and it is centred on the bitmap. Example: a 2250x4000 bitmap and
    // a 1080x1920 preview give scale 2.083, so the preview becomes 2250x4000. The frame is 2137.5
    // by 2137.5*1.414, about 3022.4, starting at about (56.25, 488.8).
    val rotateWidth = bitmap.width.toFloat()
    val rotateHeight = bitmap.height.toFloat()

    // bitmap相对于预览尺寸的倍率
    val scale = if (rotateHeight > rotateWidth) rotateWidth / previewWidth else rotateHeight / previewHeight

    val previewWidthBy = previewWidth.toFloat() * scale
    val previewHeightBy = previewHeight.toFloat() * scale
    if (ClientUtil.isDebug()) Log.i("PhotoErr", "预览缩放：${previewWidthBy}_${previewHeightBy}")

    // 计算裁剪区域（与预览中的取景框一致）
    var cropWidth = previewWidthBy * 0.95f
    var cropHeight = previewHeightBy * 0.89f

    // 按A4比例调整
    val a4AspectRatio = 1.414f
    if (previewHeightBy > previewWidthBy) {
        cropHeight = cropWidth * a4AspectRatio
    } else {
        cropWidth = cropHeight / a4AspectRatio
    }
    if (ClientUtil.isDebug()) Log.i("PhotoErr", "取景计算：${cropWidth}_${cropHeight}")

    // 计算裁剪开始位置（居中）
    val startX = rotateWidth / 2 - cropWidth / 2
    val startY = rotateHeight  / 2 - cropHeight / 2
    if (ClientUtil.isDebug()) Log.i("PhotoErr", "开始位置：${startX}_${startY}")

    // Every value is truncated toward zero. Bitmap.createBitmap throws when the region goes past
    // the bitmap edges, and processCropImage's catch handles that.
    return Bitmap.createBitmap(bitmap, startX.toInt(), startY.toInt(), cropWidth.toInt(), cropHeight.toInt())
}

/** 裁剪 Bitmap */
private fun cropBitmap(bitmap: Bitmap, cropWidth: Int, cropHeight: Int): Bitmap {
    val x = (bitmap.width - cropWidth) / 2
    val y = (bitmap.height - cropHeight) / 2

    // 确保裁剪区域在图片范围内
    val safeX = maxOf(0, x)
    val safeY = maxOf(0, y)
    val safeWidth = minOf(cropWidth, bitmap.width - safeX)
    val safeHeight = minOf(cropHeight, bitmap.height - safeY)

    return Bitmap.createBitmap(bitmap, safeX, safeY, safeWidth, safeHeight)
}

/**
 * Writes the bitmap as a quality-100 JPEG into shared images. The row is marked pending while it
 * is written and then cleared so the gallery can see it.
 */
private fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String): Uri? {
    val contentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        // 文件名（自动添加后缀）
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        // 图片格式
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // 是否标记为暂存（写入完成后再改为 0）
        put(MediaStore.Images.Media.IS_PENDING, 1)
    }

    // 插入 ContentValues，获取 Uri
    val uri = contentResolver.insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        contentValues
    )

    // A failed insert or write yields null, and compressPhoto then reports null to its callback.
    return if (uri != null) {
        // Any failure while writing or updating returns null. A row already inserted is left in
        // place.
        try {
            // 写入文件
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            // 更新 IS_PENDING，让图库可见
            contentValues.clear()
            // Only IS_PENDING stays in the values after the clear, so the update changes that
            // column alone.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(uri, contentValues, null, null)

            uri
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.i("PhotoErr", "11111$e")
            null
        }
    } else {
        null
    }
}

/**
 * Compresses the saved image with a 1024 KB output limit and renames the result to a fresh CMP_
 * name. It then reports an entity with status UPLOAD_IDLE, or null on a missing URI or a
 * compression error.
 */
private fun compressPhoto(
    context: Context,
    uri: Uri?,
    onCallback: (LocalImageEntity?) -> Unit
){
    // A null URI from saveImageToGallery ends the flow here with a null result.
    uri ?: return onCallback(null)
    Luban.with(context).load(uri)
        .setMaxOutputSize_KB(1024)
        .setComputer(object : CompressionComputer {
            override fun calcStrongMode(): Boolean{ return true }
            override fun calcQualityAndSampleSize(quality: Int, computeSizeValue: Int): IntArray { return IntArray(100) }
        })
        .setRenameListener {
            // Keeps the source extension from the last dot, falling back to .jpg. For example,
            // a.b.png keeps .png.
            val indexOf = it.lastIndexOf(".")
            val postfix = if (indexOf != -1) it.substring(indexOf) else ".jpg"
            DateUtils.getCreateFileName("CMP_") + postfix
        }
        .filter {
            if (PictureMimeType.isUrlHasImage(it)) PictureMimeType.isHasHttp(it)
            // GIF sources are excluded from compression.
            !PictureMimeType.isUrlHasGif(it)
        }.setCompressListener(object : OnNewCompressListener {
            override fun onStart() {}
            override fun onSuccess(source: String?, compressFile: File?) {
                if (ClientUtil.isDebug()) Log.i("TakePhoto", "拍照：${source}")
                // Prefers the source URL, resolved to a file path, as the entity's identity, and
                // records the compressed file only as compressPath. If the source is null or
                // blank, it falls back to the compressed file for both paths and uses an empty
                // uri.
                val result = source?.takeIf { it.isNotBlank() }
                    ?.let { url ->
                        val file = PictureFileUtils.getPath(context, Uri.parse(url))
                        LocalImageEntity(fileName = File(file).name, uri = url, filePath = file!!, compressPath = compressFile?.path, status = RecognitionStatus.UPLOAD_IDLE)
                    }
                    ?: compressFile?.let { file ->
                        LocalImageEntity(fileName = file.name, uri = "", filePath = file.path, compressPath = file.path, status = RecognitionStatus.UPLOAD_IDLE)
                    }
                onCallback(result)
            }
            override fun onError(source: String?, e: Throwable?) {
                // A compression error reports null, so the screen resets loading and stays in
                // capture mode.
                onCallback(null)
            }
        }
        ).launch()
}

private fun onCameraCreated(
    context: Context,
    show: MutableState<Boolean>,
) {
    show.value = show.value
}
