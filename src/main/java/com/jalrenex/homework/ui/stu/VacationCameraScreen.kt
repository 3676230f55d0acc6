package com.jalrenex.homework.ui.stu

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.driver.vacation.VacationImageState
import com.jalrenex.homework.nav.LocalVacationImageNavController
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.homework.vm.vacation.VacationImageVM
import androidx.navigation.NavHostController
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.LocalImageEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.storage.pictureselector.CoilEngine
import com.jalrenex.lib.storage.pictureselector.ImageFileCompressEngine
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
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
import kotlin.io.use
import kotlin.math.max
import kotlin.math.min

/**
 * 试卷拍照
 */
@Composable
fun VacationCameraScreen() {
    //状态重置
    InitSystemBar(false, Color.Transparent, true)

    val context = LocalContext.current
    // The same view model instance is read by every composable in this file, so the image list and
    // counts seen by the shutter, the gallery picker and the finish button stay in step.
    val vm = LocalVacationImageVM.current
    val cameraState by vm.cameraState.collectAsState()
    // verifyState.numberCount is the page cap used both by the shutter check below and by the
    // gallery picker's maximum selection.
    val verifyState by vm.verifyState.collectAsState()

    // Built once per composition and handed both to CameraPreview, which binds it to the camera,
    // and to takePhotoCrop, which captures with it; a rebuilt instance would not be the bound one.
    // Target rotation is fixed at ROTATION_0, and the sensor rotation is corrected afterwards from
    // imageInfo.rotationDegrees in processCropImage.
    val takePhotoState = remember { ImageCapture.Builder().setResolutionSelector(vm.resolutionSelector).setTargetRotation(Surface.ROTATION_0).build() }
    var isFlashOn by remember { mutableStateOf(false) }
    // Stays null unless startCamera finds a flash unit, so it doubles as the flag that shows the
    // flash icon and guards enableTorch.
    var tempCameraControl: CameraControl? by remember { mutableStateOf(null) }
    val coroutine = rememberCoroutineScope()
    // Drives the alpha of the black overlay drawn over the preview, giving visual feedback for
    // each shot.
    val animateValue = remember { Animatable(0f) }
    // Pixel size of the mask layer, written on every layout and 0 until the first one;
    // cropA4Bitmap needs the real measured values to scale the guide frame into bitmap pixels.
    val previewWidth=remember { mutableIntStateOf(0) }
    val previewHeight=remember { mutableIntStateOf(0) }

    //初始化设置
    val initScope = rememberCoroutineScope()
    // Runs when the lifecycle reaches ON_CREATE, in a coroutine scope tied to this composition.
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        initScope.launch {
            showVacationSampleDialogIfNeeded(context, vm)
        }
    }

    // The upper Box takes all remaining height through weight(1f) and the shutter bar keeps its
    // natural height below it, so the measured mask size excludes the shutter bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        // Children are stacked in order, so the fade overlay draws above the preview, the mask
        // above that and the finish button on top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            //相机预览
            CameraPreview(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding(),
                takePhotoState, vm.resolutionSelector
            ) {
                // Only called by startCamera when the bound camera has a flash unit.
                tempCameraControl = it
            }
            //聚焦动画
            Spacer(modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(animateValue.value)))
            //蒙版
            CameraMask(
                modifier = Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { layoutCoordinates ->
                        previewWidth.intValue=layoutCoordinates.size.width
                        // The size is measured from the mask, the same layer whose Canvas draws
                        // the guide frame, so the crop math works in the coordinates the user
                        // sees.
                        previewHeight.intValue=layoutCoordinates.size.height
                    }
            )

            //完成按钮
            FinishButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp)
            )
        }

        CameraShutter(
            hasCamera = tempCameraControl != null,
            isFlashOn = isFlashOn, onTake = {
                if (!cameraState.loading.isLoading()) {
                    coroutine.launch {
                        // The fade runs in its own coroutine, concurrently with the capture.
                        animateVacationAlphaFade(animateValue)
                    }
                    // size <= numberCount - 1 means fewer pages than the cap: with numberCount 5,
                    // four held images allow a fifth shot, while five show the limit toast
                    // instead.
                    if (vm.captureImageList.size <= verifyState.numberCount - 1) {
                        // The camera is disabled before capture and re-enabled in the callback,
                        // which is reached with null on capture, save or compression failure, so
                        // the disabled state is released on those paths too.
                        vm.dispatch(VacationImageIntent.CameraEnabled(false))
                        // The callback can run on the IO coroutine started in processCropImage or
                        // on the compressor's listener, not only on the main thread.
                        takePhotoCrop(context, takePhotoState,previewWidth.intValue,previewHeight.intValue) {
                            it?.let {
                                // A null result adds nothing, so a failed shot leaves the list
                                // unchanged.
                                vm.dispatch(VacationImageIntent.AddCaptureImage(image = it))
                            }
                            vm.dispatch(VacationImageIntent.CameraEnabled(true))
                        }
                    } else {
                        ToastCompose.showWarnShort(context, "最多拍${verifyState.numberCount}张")
                    }
                }
            }, onFlash = {
                isFlashOn = !isFlashOn
                tempCameraControl?.enableTorch(isFlashOn)
            }
        )
    }
    //试卷示例弹窗
    VacationPhotoSampleDialog()
}

/**
 * 相机预览
 */
@Composable
private fun CameraPreview(
    modifier: Modifier = Modifier,
    capture: ImageCapture,
    selector: ResolutionSelector,
    onCameraControl: (CameraControl) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val vm= LocalVacationImageVM.current

    // 使用remember的mutableStateOf来保持PreviewView
    val previewViewState = remember {
        // The PreviewView is created once and kept in state, so the AndroidView factory and
        // startCamera always use the same view and surface provider.
        val previewView = PreviewView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        mutableStateOf(previewView)
    }
    //请求相机权限
    val requestPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // An empty or null result map is treated like a grant; otherwise every requested
        // permission must be granted before the camera is bound.
        if (it.isNullOrEmpty() || it.entries.all { p -> p.value }) {
            startCamera(lifecycleOwner, previewViewState.value, capture, selector, onCameraControl)
        } else {
            ToastCompose.showWarnShort(context, "请开启相机权限")
        }
    }

    // The camera permission is requested when the lifecycle reaches ON_CREATE, and startCamera
    // runs only from the permission result, so nothing is bound until that result arrives.
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        requestPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
    }

    // The factory returns the remembered view instead of creating one, keeping the surface that
    // startCamera attached.
    AndroidView(
        factory = {
            previewViewState.value
        },
        modifier = modifier
    )
}

/**
 * 蒙版
 */
@Composable
private fun CameraMask(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalVacationImageVM.current

    Box(modifier = modifier) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            //蒙版指定区域透明矩形框
            var frameWidth = size.width * 0.95f
            var frameHeight = size.height * 0.89f
            // Worked example for a 1080 x 1600 canvas: the frame starts at 1026 x 1424; because
            // height exceeds width, the height becomes 1026 x 1.414 = 1450.8. For a 2000 x 1080
            // canvas it starts at 1900 x 961.2, and the width becomes 961.2 / 1.414 = 679.8,
            // keeping the A4 ratio either way.
            if (frameHeight > frameWidth) {
                frameHeight = frameWidth * 1.414f
            } else {
                frameWidth = frameHeight / 1.414f
            }

            // 左上角位置
            val left = (size.width - frameWidth) / 2
            // The frame is centred: in the 1080 x 1600 example, left = 27 and top = 74.6.
            val top = (size.height - frameHeight) / 2

            // 蒙版Path
            val maskPath = Path().apply {
                // 填充整个屏幕
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width, size.height)
                lineTo(0f, size.height)
                close()
            }
            // 创建中间区域Path
            val frameWindow = Path().apply {
                // 镂空矩形
                moveTo(left, top)
                relativeLineTo(frameWidth, 0f)
                relativeLineTo(0f, frameHeight)
                relativeLineTo(-frameWidth, 0f)
                close()
            }
            // 使用差集运算绘制蒙版
            val resultPath = Path().apply {
                // Difference subtracts the frame from the full-canvas path, so only the area
                // outside the frame is dimmed and the frame itself shows the live preview.
                op(maskPath, frameWindow, PathOperation.Difference)
            }
            // 绘制半透明蒙版
            drawPath(resultPath, Color.Black.copy(0.4f))
            // 绘制边框
            drawRect(
                color = Color(0xFF1BFFF6),
                topLeft = Offset(left, top),
                size = Size(frameWidth, frameHeight),
                style = Stroke(width = 2.5f * density)
            )
        }

        Text(
            text = "手机与试卷平行\n保持试卷在线框中",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        //关闭
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(start = 16.dp, top = 4.dp)
                .size(24.dp)
                .clickIntervalNoRipple(time = 800L) { dismissClick(context = context) },
            tint = Color.White
        )
        //示例
        Text(
            text = "示例",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = 16.dp, end = 16.dp)
                .clickIntervalNoRipple(time = 800L) { sampleClick(vm = vm) },
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
        //请按作业页码顺序依次拍摄
        Text(
            text = "请按作业页码顺序依次拍摄！",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 16.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}


/**
 * 完成拍照
 */
@Composable
private fun FinishButton(modifier: Modifier = Modifier) {
    val navigationController = LocalVacationImageNavController.current
    val vm = LocalVacationImageVM.current
    // The whole column is composed only once at least one image is held, so the thumbnail and the
    // count always have something to show.
    if (vm.captureImageList.isNotEmpty()) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.size(72.dp)) {
                // Shows the first held image as a 72 dp thumbnail, with the total count drawn as a
                // round badge over it.
                AsyncImage(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(4.dp)),
                    model = vm.captureImageList.firstOrNull()?.uri,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                Text(
                    modifier = Modifier
                        .padding(4.dp)
                        .widthIn(min = 18.dp)
                        .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                        .padding(vertical = 2.dp),
                    text = vm.captureImageList.size.toString(),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Text(
                modifier = Modifier
                    .width(72.dp)
                    .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                    .padding(vertical = 4.dp)
                    .clickIntervalNoRipple(time = 800L) { finishClick(vm = vm, navigationController = navigationController) },
                text = "完成",
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * 快门
 */
@Composable
private fun CameraShutter(hasCamera: Boolean, isFlashOn: Boolean, onTake: () -> Unit, onFlash: () -> Unit) {
    val context = LocalContext.current
    val vm = LocalVacationImageVM.current
    //相册专属选择
    val verifyState by vm.verifyState.collectAsState()
    // On RESULT_OK, the selector's list is reduced to non-null entries whose realPath is an image
    // and dispatched as AddGalleryImage; a cancelled pick does nothing.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainSelectorList(result.data)
            val filteredList =
                selectList.filter { localMedia: LocalMedia? -> localMedia != null && PictureMimeType.isUrlHasImage(localMedia.realPath) }
            vm.dispatch(VacationImageIntent.AddGalleryImage(filteredList))
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            // 用户取消选择
        }
    }
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()) {
            // Any single granted permission is enough here, since galleryClick requests only one.
            if (it.entries.any { p -> p.value }) {
                // The maximum selection is the remaining room: with numberCount 5 and 2 held, at
                // most 3 can be picked. galleryClick returns early when no room is left, so this
                // is at least 1 when reached that way.
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .isDisplayCamera(false)
                    .setMaxSelectNum(verifyState.numberCount - vm.captureImageList.size)
                    .setMinSelectNum(1)
                    .setImageSpanCount(4)
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setImageEngine(CoilEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .forResult(galleryLauncher)
            } else {
                ToastCompose.showWarnShort(context, "请开启相机权限")
            }
        }
    //主体
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(vertical = 20.dp)
    ) {
        //相册
        Icon(
            painter = painterResource(id = R.drawable.ps_ic_placeholder),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 24.dp)
                .size(32.dp)
                .clickIntervalNoRipple(time = 800L) {
                    // The gallery icon hands the permission launcher to galleryClick, which checks
                    // the cap before asking for permission.
                    galleryClick(vm = vm, launcher = requestPermissionLauncher, context = context, verifyState = verifyState)
                },
            tint = Color.White
        )
        //相机快门
        val scale = remember { mutableFloatStateOf(1f) }
        // The shutter's scale state is animated over 100 ms and applied in graphicsLayer below,
        // and cameraShutterPress receives that state on each press.
        val animateScale = animateFloatAsState(targetValue = scale.floatValue, animationSpec = tween(durationMillis =100))
        // 记录上次点击的时间
        val lastClickTime = remember { mutableLongStateOf(0L) }
        //快门
        Canvas(
            modifier = Modifier
                .align(Alignment.Center)
                .size(78.dp)
                .pointerInput(Unit) {
                    // A tap triggers onTake only when at least 500 ms have passed since the last
                    // accepted one. With the last shot at 10,000 ms, a tap at 10,400 is dropped
                    // and one at 10,500 goes through. Dropped taps do not move lastClickTime, and
                    // its initial 0 lets the first tap through.
                    detectTapGestures(
                        onPress = { cameraShutterPress(scale, it) },
                        onTap = { // 间隔500毫秒以上才触发拍照
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - 500 >= lastClickTime.longValue) {
                                onTake()
                                lastClickTime.longValue = currentTime
                            }
                        }
                    )
                }
                .graphicsLayer { // 应用动画的缩放效果
                    this.scaleX = animateScale.value
                    this.scaleY = animateScale.value
                }
        ) {
            // The ring radius is inset by half the 1 dp stroke so the stroke stays inside the
            // canvas, and the filled inner disc is 8 dp smaller than the outer edge.
            drawCircle(
                color = Color.White,
                radius = size.minDimension / 2 - 0.5f * density,
                style = Stroke(width = 1f * density)
            )
            drawCircle(
                color = Color.White,
                radius = size.minDimension / 2 - 8f * density
            )
        }
        // The flash toggle is shown only when a CameraControl was delivered, which startCamera
        // does only for cameras with a flash unit.
        if (hasCamera)
            Icon(
                painter = painterResource(id = if (isFlashOn) R.drawable.ic_camera_flash_on else R.drawable.ic_camera_flash_off),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 24.dp)
                    .size(32.dp)
                    .clickIntervalNoRipple(time = 800L) { onFlash() },
                tint = Color.White
            )
    }
}

// 启动相机预览和拍照功能
private fun startCamera(
    lifecycleOwner: LifecycleOwner,
    previewView: PreviewView,
    imageCapture: ImageCapture,
    resolutionSelector: ResolutionSelector,
    onCameraControl: (CameraControl) -> Unit
) {
    val context = previewView.context
    // The provider arrives asynchronously, and the listener runs on the main executor, where
    // CameraX binding to a lifecycle is expected.
    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
    cameraProviderFuture.addListener({
        val cameraProvider = cameraProviderFuture.get()
        // The preview uses the same resolution selector and rotation as the capture use case,
        // keeping what is shown and what is captured framed alike.
        val preview = Preview.Builder().setResolutionSelector(resolutionSelector).setTargetRotation(Surface.ROTATION_0).build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        // 选择后置相机
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        // Grouping preview and capture binds both in a single bindToLifecycle call.
        val useCaseGroup = UseCaseGroup.Builder()
            .addUseCase(preview)
            .addUseCase(imageCapture)
            .build()
        try {
            // Clears earlier bindings of this process-wide provider so a repeated permission
            // result does not bind the same use cases twice.
            cameraProvider.unbindAll()

            val provide = cameraProvider.bindToLifecycle(
                lifecycleOwner, cameraSelector, useCaseGroup
            )
            //闪光灯
            val cameraInfo = provide.cameraInfo
            // The torch starts off, matching the isFlashOn default of false in
            // VacationCameraScreen, and the control is exposed only when a flash unit exists.
            if (cameraInfo.hasFlashUnit()) {
                provide.cameraControl.enableTorch(false)
                onCameraControl(provide.cameraControl)
            }
        } catch (exc: Exception) {
            // 处理绑定异常
            if (ClientUtil.isDebug()) {
                Log.e("PhotoErr", exc.toString())
            }
            // A binding failure is only logged, so no CameraControl is delivered and the flash
            // toggle stays hidden.
            exc.printStackTrace()
        }
    }, ContextCompat.getMainExecutor(previewView.context))
}

private fun takePhotoCrop(
    context: Context,
    imageCapture: ImageCapture,
    previewWidth: Int,
    previewHeight: Int,
    onCallback: (LocalImageEntity?) -> Unit
) {
    // 生成文件名（带时间戳）
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis())
    // The name has one-second resolution, so two shots within the same second get the same display
    // name.
    val fileName = "IMG_$timeStamp"

    // 获取拍照图片
    imageCapture.takePicture(ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageCapturedCallback() {
        // The in-memory capture callback runs on the main executor, so the decoding and file work
        // are moved to an IO coroutine in processCropImage.
        override fun onCaptureSuccess(image: ImageProxy) {
            // 按预览尺寸裁剪并保存
            processCropImage(
                context,
                image,
                fileName,
                previewWidth,
                previewHeight,
            ) {
                onCallback(it)
            }
        }

        override fun onError(exception: ImageCaptureException) {
            // Reporting null on error lets the caller re-enable the camera even though no image
            // was produced.
            onCallback(null)
        }
    })
}

private fun processCropImage(
    context: Context,
    image: ImageProxy,
    fileName: String,
    previewWidth: Int,
    previewHeight: Int,
    onCallback: (LocalImageEntity?) -> Unit
) {
    // 在IO线程处理图片保存
    CoroutineScope(Dispatchers.IO).launch {
        // The coroutine runs in a new scope not tied to the composition, so processing continues
        // even if the screen is left meanwhile.
        try {
            // 1.获取图片
            val rotationDegrees = image.imageInfo.rotationDegrees
            var bitmap = image.toBitmap()
            // The ImageProxy is closed right after conversion, since it must be closed to release
            // its buffer and the rest of the work uses only the bitmap.
            image.close()
            // 2.按拍照角度旋转
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                // A rotation of 90, for example, turns a 4000 x 2250 landscape frame into 2250 x
                // 4000, matching the portrait preview whose size is used for cropping.
                matrix.postRotate(rotationDegrees.toFloat())
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                bitmap = rotatedBitmap
            }

            if (ClientUtil.isDebug()) {
                Log.i("PhotoErr", "拍照尺寸：${bitmap.width}_${bitmap.height}")
            }

            if (ClientUtil.isDebug()) {
                Log.i("PhotoErr", "预览尺寸：${previewWidth}_${previewHeight}")
            }

            // 3. 裁剪图片
            val cropBitmap = cropA4Bitmap(bitmap, previewWidth, previewHeight)
            // The crop is a new bitmap, so the rotated source is recycled before the reference is
            // replaced.
            bitmap.recycle()
            bitmap = cropBitmap
            // 4. 保存图片带压缩
            val uri = saveImageToGallery(context, bitmap, fileName)
            // Once the JPEG has been written, the cropped bitmap is no longer needed; a null uri
            // from a failed save makes compressPhoto report null.
            bitmap.recycle()
            // 5. 再次进一步压缩
            compressPhoto(context, uri) { entity ->
                onCallback(entity)
            }
        } catch (e: Exception) {
            // 错误处理
            if (ClientUtil.isDebug()) {
                Log.i("PhotoErr", "22222" + e.toString())
            }
            // Any failure during rotation, cropping or saving ends the shot with null.
            onCallback(null)
        }
    }
}

/**
 * 裁切试卷尺寸区域
 * 于 A4 尺寸，1:1.414*0.95
 */
private fun cropA4Bitmap(bitmap: Bitmap, previewWidth: Int, previewHeight: Int): Bitmap {
    val bitmapWidth = bitmap.width.toFloat()
    val bitmapHeight = bitmap.height.toFloat()

    // 计算预览与拍照的缩放比
    var scale: Float = 0f
    // The scale maps preview pixels to bitmap pixels along the bitmap's shorter side: width for a
    // portrait bitmap, height for a landscape one.
    if (bitmapHeight > bitmapWidth) {
        scale = bitmapWidth / previewWidth
    } else {
        scale = bitmapHeight / previewHeight
    }
    // 根据缩放比反向计算拍照图片中的尺寸
    val calsPreviewWidth = previewWidth * scale
    // Worked example: a 2160 x 3840 bitmap with a 1080 x 1440 preview gives scale 2, so the
    // preview covers 2160 x 2880 bitmap pixels.
    val calsPreviewHeight = previewHeight * scale

    if (ClientUtil.isDebug()) {
        Log.i("PhotoErr", "预览缩放：${calsPreviewWidth}_${calsPreviewHeight}")
    }

    // 按 A4 比例计算取景框尺寸
    var clickCalsWidth: Float = calsPreviewWidth * 0.95f
    // Same frame rule as CameraMask. Continuing the example: 2052 x 2563.2 at first, then height =
    // 2052 x 1.414 = 2901.5 because the scaled preview is taller than wide.
    var clickCalsHeight: Float = calsPreviewHeight * 0.89f
    if (calsPreviewHeight > calsPreviewWidth) {
        clickCalsHeight = clickCalsWidth * 1.414f
    } else {
        clickCalsWidth = clickCalsHeight / 1.414f
    }

    if (ClientUtil.isDebug()) {
        Log.i("PhotoErr", "取景计算：${clickCalsWidth}_${clickCalsHeight}")
    }

    //  开始计算
    val startx: Float = (bitmapWidth / 2) - (clickCalsWidth / 2)
    // The frame is centred in the bitmap: startx = 1080 - 1026 = 54 and starty = 1920 - 1450.7 =
    // 469.3, truncated to 54 and 469 for createBitmap.
    val starty: Float = (bitmapHeight / 2) - (clickCalsHeight / 2)

    if (ClientUtil.isDebug()) {
        Log.i("PhotoErr", "开始位置：${startx}_${starty}")
    }

    return Bitmap.createBitmap(
        bitmap,
        startx.toInt(),
        starty.toInt(),
        clickCalsWidth.toInt(),
        clickCalsHeight.toInt()
    )
}

/**
 * 裁剪图片
 * 计算逻辑是预览框等于图片尺寸
 */
@Suppress("unused")
private fun cropBitmap(bitmap: Bitmap, cropWidth: Int, cropHeight: Int): Bitmap {
    // 计算居中位置
    val x = (bitmap.width - cropWidth) / 2
    // Centres the crop region and then clamps it to the bitmap. For a 1000 x 800 bitmap and a 1200
    // x 600 crop, x = -100 becomes 0 with width min(1200, 1000) = 1000, while y = 100 with height
    // 600.
    val y = (bitmap.height - cropHeight) / 2

    // 确保裁剪区域不超出范围
    val finalX = max(0, x)
    val finalY = max(0, y)
    val finalWidth = min(cropWidth, bitmap.width - finalX)
    val finalHeight = min(cropHeight, bitmap.height - finalY)

    return Bitmap.createBitmap(bitmap, finalX, finalY, finalWidth, finalHeight)
}

// 保存到相册功能
private fun saveImageToGallery(
    context: Context,
    bitmap: Bitmap,
    fileName: String
): Uri? {
    val contentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // IS_PENDING 1 keeps the new MediaStore entry hidden from other apps while its bytes are
        // still being written.
        put(MediaStore.MediaColumns.IS_PENDING, 1)
    }

    // The insert returns null if MediaStore refuses the row, and the function then returns null
    // without writing anything.
    val uri = contentResolver.insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        contentValues
    )

    uri?.let { imageUri ->
        try {
            // The output stream is closed by use once the JPEG at quality 100 has been written.
            contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                // 压缩质量为100保证最高质量
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            // Clearing IS_PENDING publishes the finished image, and only then is its uri returned.
            contentResolver.update(imageUri, contentValues, null, null)
            return imageUri
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.i("PhotoErr", "11111" + e.toString())
            }
        }
    }
    // Reached when the insert returns null or writing throws.
    return null
}

// 调用luban库压缩
private fun compressPhoto(context: Context, uri: Uri?, onCallback: (LocalImageEntity?) -> Unit) {
    // A null uri reports null at once, so a failed save never reaches the compressor.
    uri ?: return onCallback(null)

    // Compresses the saved image with a 1024 KB output limit and strong mode enabled through the
    // custom computer.
    Luban.with(context)
        .load(uri)
        .setMaxOutputSize_KB(1024)
        .setComputer(object : CompressionComputer {
            override fun calcQualityAndSampleSize(quality: Int, computeSizeValue: Int): IntArray {
                return IntArray(100)
            }

            //手动可以以针对性调整压缩方案
            override fun calcStrongMode(): Boolean {
                return true
            }
        })
        .setRenameListener { filePath: String ->
            var extension = ".jpg"
            // The compressed copy keeps the source path's extension, from the last dot on,
            // defaulting to ".jpg", and gets a new name built by DateUtils with the "CMP_" prefix.
            val index = filePath.lastIndexOf(".")
            if (index != -1) {
                extension = filePath.substring(index)
            }
            DateUtils.getCreateFileName("CMP_") + extension
        }
        .filter { path: String? ->
            if (PictureMimeType.isUrlHasImage(path)) {
                PictureMimeType.isHasHttp(path)
            }
            !PictureMimeType.isUrlHasGif(path)
        }
        .setCompressListener(object : OnNewCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(source: String?, compressFile: File?) {
                if (ClientUtil.isDebug()) {
                    Log.i("TakePhoto", "拍照：$source")
                }
                // With a source string, the entity keeps it as the uri and resolves the real file
                // path through PictureFileUtils. Without one, the compressed file serves as both
                // paths and the uri is empty. With neither, the result is null.
                val entity = if (!source.isNullOrBlank()) {
                    val realPath = PictureFileUtils.getPath(context,Uri.parse(source))
                    // compressPath carries the compressed file's path when one exists and is null
                    // otherwise.
                    LocalImageEntity(
                        fileName = File(realPath).name,
                        uri = source,
                        filePath = realPath,
                        compressPath = compressFile?.path, //默认全部以压缩后的路径为主
                        status = RecognitionStatus.UPLOAD_IDLE
                    )
                } else if (compressFile != null) {
                    LocalImageEntity(
                        fileName = compressFile.name,
                        uri = "",
                        filePath = compressFile.path,
                        compressPath = compressFile.path, //默认全部以压缩后的路径为主
                        status = RecognitionStatus.UPLOAD_IDLE
                    )
                } else {
                    null
                }
                onCallback(entity)
            }

            override fun onError(source: String?, e: Throwable?) {
                // A compression error ends the shot with null, which the shutter treats the same
                // as a capture failure.
                onCallback(null)
            }
        })
        .launch()
}

/**
 * 完成拍照：上传已拍的页(已上传的跳过)，去核对
 */
private fun finishClick(vm: VacationImageVM, navigationController: NavHostController) {
    // ConfirmUpload is dispatched before navigating, so the upload request is already with the
    // view model when the verify screen opens.
    vm.dispatch(VacationImageIntent.ConfirmUpload)
    // launchSingleTop keeps repeated taps from stacking several "verify" destinations.
    navigationController.navigate("verify") { launchSingleTop = true }
}

/** The close button leaves the camera. */
private fun dismissClick(context: Context) {
    (context as? Activity)?.finish()
}

/** "示例" shows how the pages should be photographed. */
private fun sampleClick(vm: VacationImageVM) {
    // The sample dialog is shown through view model state rather than local state, so the dialog
    // composed in VacationCameraScreen reacts to it.
    vm.dispatch(VacationImageIntent.ShowSampleDialog(true))
}

/**
 * The gallery opens (after the read permission) while fewer pages than the homework has are held;
 * otherwise the limit is shown.
 */
private fun galleryClick(
    vm: VacationImageVM,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    verifyState: VacationImageState.VerifyState
) {
    // With numberCount 5 and 5 held, the toast is shown and no permission is requested; with 4
    // held the gallery flow continues.
    if (vm.captureImageList.size >= verifyState.numberCount) {
        ToastCompose.showWarnShort(context, "最多拍${verifyState.numberCount}张")
        return
    }
    // From API 33 (TIRAMISU) the image-specific READ_MEDIA_IMAGES permission is requested; older
    // versions ask for READ_EXTERNAL_STORAGE.
    launcher.launch(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    )
}
