/*
 * Runs a screen where images of vacation homework are captured, uploaded and submitted. Intents
 * arrive through dispatch, which updates several MutableStateFlow slices and a snapshot list of
 * captured images. Init verifies the homework number through the vacation API. ConfirmUpload
 * uploads every image that has no server id on IO coroutines, while a polling loop fetches
 * recognition results. ConfirmHomework submits the collected ids once every image is verified.
 * Most status changes go through updateImage, which writes the list entry and also pushes it on a
 * conflated channel; the photo, verify and autoLoading flags keep delete, save, submit and verify
 * calls from overlapping.
 */
package com.jalrenex.homework.vm.vacation

import android.app.Application
import android.util.Log
import androidx.camera.core.AspectRatio
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.driver.vacation.VacationImageState
import com.jalrenex.homework.network.ApiUploadManager
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.entity.LocalImageEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.readSchoolProfile
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Extends ComposeViewModel, whose getContext and getApplication supply the context for reading the
 * school profile and for toasts.
 */
class VacationImageVM(app: Application) : ComposeViewModel(app) {

    /**
     * Carries homeworkID and schoolID; homeworkID is set by Init and reset to -1 when verification
     * fails, and ConfirmHomework refuses to submit unless it is above 0.
     */
    val internalState = MutableStateFlow(VacationImageState.InternalState())
    /**
     * Holds replaceImageIndex, set by TakePhotoAgain so the screen knows which position a retaken
     * photo belongs to.
     */
    val consumerState = MutableStateFlow(VacationImageState.ConsumerState())

    val infoState = MutableStateFlow(VacationImageState.InfoState())
    val cameraState = MutableStateFlow(VacationImageState.CameraState())
    /**
     * Shared by verification, polling and submission: isEnabledTimeout switches polling from
     * server lookups to marking images NORMAL, isShowTimeout drives the timeout dialog, and
     * loading guards ConfirmHomework.
     */
    val verifyState = MutableStateFlow(VacationImageState.VerifyState())
    /**
     * Its loading flag keeps delete and save calls from overlapping; currentImageID and isShowWarn
     * drive the warning for an incomplete image.
     */
    val photoState = MutableStateFlow(VacationImageState.PhotoState())

    /**
     * A snapshot list, so Compose recomposes on add, remove and set; entries are addressed by
     * position throughout this class, so a removal changes which image a given index refers to.
     */
    val captureImageList = mutableStateListOf<LocalImageEntity>()

    /**
     * CONFLATED keeps only the newest unsent image, so a slow collector receives the latest update
     * rather than every one.
     */
    val imageUpdateChannel = Channel<LocalImageEntity>(Channel.CONFLATED)

    /**
     * Requests 16:9 output and lets CameraX fall back automatically to the closest available ratio
     * when the camera offers no 16:9 size.
     */
    val resolutionSelector: ResolutionSelector = ResolutionSelector.Builder()
        .setAspectRatioStrategy(AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_AUTO))
        .build()

    /*************************************************************************************************
     * 业务处理
     *************************************************************************************************/
    fun dispatch(intent: VacationImageIntent) {
        // Each branch either updates state at once on the caller's thread or launches a coroutine
        // in viewModelScope, so callers learn of completion only through the callbacks that some
        // intents carry.
        when(intent) {
            is VacationImageIntent.Init -> {
                viewModelScope.launch {
                    // schoolID falls back to -1 when no school profile is stored; confirmCodeAuto
                    // runs afterwards in the same coroutine, so it reads the homeworkID just
                    // written.
                    internalState.value = internalState.value.copy(
                        homeworkID = intent.homeworkID,
                        schoolID = readSchoolProfile(getContext())?.id ?: -1
                    )
                    confirmCodeAuto()
                }
            }
            is VacationImageIntent.ResetAll -> {
                // Turns on isEnabledTimeout, which makes startPolling stop querying recognition
                // results and mark images NORMAL instead.
                verifyState.value = verifyState.value.copy(
                    isEnabledTimeout = true,
                )
            }
            is VacationImageIntent.CameraEnabled -> {
                // Camera enabled maps to IDLE and disabled maps to LOADING.
                cameraState.value = cameraState.value.copy(
                    loading = if(intent.isEnabled) LoadingState.IDLE else LoadingState.LOADING
                )
            }
            is VacationImageIntent.AddCaptureImage -> {
                captureImageList.add(intent.image)
            }
            is VacationImageIntent.AddGalleryImage -> {
                // Gallery picks become entries with status UPLOAD_IDLE and no extraID, so the next
                // uploadAllImages picks them up; compressPath is kept only when the picker reports
                // the file as compressed.
                captureImageList.addAll(intent.imageList.map {
                    LocalImageEntity(
                        fileName = File(it.realPath).name,
                        uri = it.path,
                        filePath = it.realPath,
                        compressPath = if(it.isCompressed) it.compressPath else null,
                        status = RecognitionStatus.UPLOAD_IDLE
                    )
                })
            }
            is VacationImageIntent.ConfirmUpload -> {
                viewModelScope.launch {
                    if(ClientUtil.isDebug()) Log.i("UploadImage", "上传开始")
                    // The listener runs as a child coroutine, so it proceeds alongside
                    // uploadAllImages, which itself returns as soon as it has launched its IO
                    // jobs.
                    launch {
                        // 上传监听
                        startPollingAfterDispatch()
                    }
                    uploadAllImages()
                }
            }
            is VacationImageIntent.PageImage -> {
                // Ignored while a delete or save is in flight; otherwise the warning is shown only
                // when the paged-to image is IMAGE_INCOMPLETE, and an out-of-range index yields a
                // null status that just hides it.
                if(photoState.value.loading.isNotLoading()) {
                    val status = captureImageList.getOrNull(intent.index)?.status
                    if(status == RecognitionStatus.IMAGE_INCOMPLETE) {
                        photoState.value = photoState.value.copy(
                            currentImageID = captureImageList.getOrNull(intent.index)!!.localID,
                            isShowWarn = true
                        )
                    } else {
                        photoState.value = photoState.value.copy(
                            isShowWarn = false
                        )
                    }
                }
            }
            is VacationImageIntent.DeleteImage -> {
                viewModelScope.launch {
                    // A missing extraID is sent as -1, and an out-of-range index skips the delete
                    // entirely.
                    captureImageList.getOrNull(intent.index)?.let { image ->
                        deleteImage(intent.index, image.extraID ?: -1, intent.onFinish)
                    }
                }
            }
            is VacationImageIntent.SaveImage -> {
                // The same loading check is repeated inside saveImage once the coroutine runs.
                if(photoState.value.loading.isNotLoading()) {
                    if(ClientUtil.isDebug()) Log.i("ExcHandle", "保留图片开始执行")
                    viewModelScope.launch {
                        captureImageList.getOrNull(intent.index)?.let { image ->
                            saveImage(intent.index, image.extraID ?: -1)
                        }
                    }
                } else {
                    if(ClientUtil.isDebug()) Log.i("ExcHandle", "保留图片未执行")
                }
            }
            is VacationImageIntent.DeleteImageDialog -> {
                viewModelScope.launch {
                    // deleteImage suspends until the server answers, so the checks below see the
                    // list after the removal.
                    captureImageList.getOrNull(intent.index)?.let { image ->
                        deleteImage(intent.index, image.extraID ?: -1) { }
                    }

                    // An empty list tells the caller through isBack(true) that there is nothing
                    // left to page through.
                    if(captureImageList.isEmpty()) {
                        intent.isBack.invoke(true)
                    } else {
                        // Clamps to the new end: deleting index 2 of three images leaves lastIndex
                        // 1, so the warning check looks at index 1.
                        val clampedIndex = if(intent.index > captureImageList.lastIndex) {
                            captureImageList.lastIndex
                        } else {
                            intent.index
                        }

                        val status = captureImageList.getOrNull(clampedIndex)?.status
                        if(status == RecognitionStatus.IMAGE_INCOMPLETE) {
                            photoState.value = photoState.value.copy(
                                currentImageID = captureImageList.getOrNull(clampedIndex)!!.localID,
                                isShowWarn = true
                            )
                        } else {
                            photoState.value = photoState.value.copy(
                                isShowWarn = false
                            )
                        }
                    }
                }
            }
            is VacationImageIntent.TakePhotoAgain -> {
                consumerState.value = consumerState.value.copy(
                    replaceImageIndex = intent.index
                )
            }
            is VacationImageIntent.ReplaceImage -> {
                // The two replacement steps run as sibling coroutines with no ordering between
                // them.
                viewModelScope.launch {
                    // 替换图片
                    launch {
                        updateReplacedImage(intent)
                    }
                    launch {
                        uploadReplacedImage(intent)
                    }
                }
            }
            is VacationImageIntent.ShowNotExists -> {
                // Hiding the not-exists dialog also turns off isEnabledTimeout, so polling resumes
                // real recognition lookups; showing it leaves the timeout flag unchanged.
                if(!intent.isShow) {
                    verifyState.value = verifyState.value.copy(isEnabledTimeout = false)
                }
                verifyState.value = verifyState.value.copy(isEnabledNotExist = intent.isShow)
            }
            is VacationImageIntent.ShowTimeoutDialog -> {
                verifyState.value = verifyState.value.copy(isShowTimeout = intent.isShow)
            }
            is VacationImageIntent.ShowCheckingDialog -> {
                verifyState.value = verifyState.value.copy(isShowChecking = intent.isShow)
            }
            is VacationImageIntent.ShowCountWarnDialog -> {
                verifyState.value = verifyState.value.copy(isShowCountWarn = intent.isShow)
            }
            is VacationImageIntent.ShowSampleDialog -> {
                cameraState.value = cameraState.value.copy(isShowSample = intent.isShow)
            }
            is VacationImageIntent.ConfirmHomework -> {
                // Submission needs an idle verifyState, at least one image, a homeworkID above 0
                // and every image verified; the first unverified image shows a toast and
                // return@launch abandons the whole submission.
                if(verifyState.value.loading.isNotLoading()) {
                    if(captureImageList.isNotEmpty()) {
                        viewModelScope.launch {
                            if(internalState.value.homeworkID > 0) {
                                captureImageList.forEach {
                                    if(!it.isVerified()) {
                                        ToastCompose.showShort(getApplication(), "图片正在上传校验中，请稍后操作！")
                                        return@launch
                                    }
                                }
                                finishUpload(intent.onCallback)
                            } else {
                                ToastCompose.showShort(getApplication(), "作业编号异常，请输入正确编号后再操作！")
                            }
                        }
                    }
                }
            }
            is VacationImageIntent.CloseAll -> {
                // Cancels the coroutine scope created by finishUpload; while closeJob is null this
                // does nothing.
                closeJob?.cancel()
            }
        }
    }

    /*************************************************************************************************
     * 使用VM工具函数，不可在页面中使用
     *************************************************************************************************/
    internal suspend fun startPolling() {
        // isRunningPoll lets only one loop run: a second caller returns at once while a loop is
        // active, and the loop repeats for as long as the flag stays true.
        if(isRunningPoll) {
            if(ClientUtil.isDebug()) Log.i("UploadImage", "全局轮询 拦截")
            return
        }

        isRunningPoll = true

        // Each pass reads the size first and uses getOrNull, so an image removed during the pass
        // is skipped instead of throwing; images without an extraID are not polled.
        while (isRunningPoll) {
            val size = captureImageList.size
            for (i in 0 until size) {
                captureImageList.getOrNull(i)?.let { image ->
                    image.extraID?.let { id ->
                        if (!verifyState.value.isEnabledTimeout) {
                            val res = ApiUploadManager.recognitionResult(id)
                            // Maps the server's numeric status onto the enum by id; an unknown or
                            // missing value becomes a null status.
                            val result = RecognitionStatus.entries.firstOrNull { it.id == res.data?.recognitionStatus }
                            updateImage(i, image.copy(status = result))
                        } else {
                            updateImage(i, image.copy(status = RecognitionStatus.NORMAL))
                        }
                    }
                }
            }
            // While any image is waiting for or undergoing recognition, each pass adds
            // POLL_STEP_MS to timeoutTotal, and after 15 passes (15 × 2000 = 30000 ms) the timeout
            // dialog is raised; the counter resets while that dialog is showing, while timeouts
            // are enabled, and whenever nothing is recognizing.
            val hasRecognizing = captureImageList.any {
                it.status == RecognitionStatus.RECOGNIZE_IDLE || it.status == RecognitionStatus.RECOGNIZING
            }
            if (hasRecognizing) {
                if(verifyState.value.isShowTimeout || verifyState.value.isEnabledTimeout) {
                    timeoutTotal = 0L
                } else {
                    timeoutTotal += POLL_STEP_MS
                    if (timeoutTotal >= TIMEOUT_MS) {
                        verifyState.value = verifyState.value.copy(isShowTimeout = true)
                    }
                }
            } else {
                timeoutTotal = 0L
            }
            delay(POLL_STEP_MS)
        }
    }
    /**
     * Not suspend: it launches one IO coroutine per image that lacks an extraID and returns at
     * once, so uploads run in parallel and may finish in any order.
     */
    private fun uploadAllImages() {
        if(ClientUtil.isDebug()) Log.i("UploadImage", "上传触发")
        val size = captureImageList.size
        for (i in 0 until size) {
            val image = captureImageList[i]
            if(image.extraID == null) {
                if(ClientUtil.isDebug()) Log.i("UploadImage", "可以上传")
                viewModelScope.launch(Dispatchers.IO) {
                    // The path comes from the entry read in the loop, while homeworkID is read
                    // only when the coroutine starts.
                    val path = image.availablePath()
                    val homeworkID = internalState.value.homeworkID
                    upload(i, path, homeworkID)
                }
            } else {
                if(ClientUtil.isDebug()) Log.i("UploadImage", "上传跳过 $i")
            }
        }
    }
    internal suspend fun upload(index: Int, path: String, homeworkID: Int) {
        try {
            // An entry that already holds an extraID is written back unchanged, which still emits
            // it on the channel; an index no longer in the list ends the call without any write.
            captureImageList.getOrNull(index)?.let { img ->
                // 已上传，直接完成
                if (img.extraID != null) {
                    updateImage(index, img)
                    if(ClientUtil.isDebug()) Log.i("UploadImage", "上传：第${index + 1}张 阻塞，有id")
                    return@let
                }
                // 标记为上传中
                updateImage(index, img.copy(status = RecognitionStatus.UPLOADING))
                // 开始上传
                val file = File(path)
                // The server receives a 1-based page number, so the first image is sent as 1.
                val response = ApiUploadManager.uploadImage(index + 1, file, homeworkID)

                if (response.isSuccess()) {
                    // 记录上传结果
                    val newImage = img.copy(extraID = response.data, status = RecognitionStatus.RECOGNIZE_IDLE)
                    updateImage(index, newImage)
                    if(ClientUtil.isDebug()) Log.i("UploadImage", "4刷新 $index" + "_${newImage.status?.name}")
                    if(ClientUtil.isDebug()) Log.i("UploadImage", "上传成功 第${index + 1}张")
                } else {
                    // 上传失败
                    if(ClientUtil.isDebug()) Log.i("UploadImage", "上传：第${index + 1}张失败：${response.msg}")
                }
            } ?: return
        } catch (e: Exception) {
            e.printStackTrace()
            if(ClientUtil.isDebug()) Log.i("UploadImage", "上传：第${index + 1}张报错：$e")
        }
    }

    private suspend fun confirmCodeAuto(
    ) {
        // autoLoading keeps two verifications from running at once.
        if(verifyState.value.autoLoading == LoadingState.LOADING) {
            if(ClientUtil.isDebug()) Log.i("UploadImage", "自动获取编号，拦截")
            return
        }

        verifyState.value = verifyState.value.copy(
            autoLoading = LoadingState.LOADING
        )

        val response = ApiVacationManager.verifyVacationHomework(internalState.value.homeworkID)
        // Success needs an id above 0 and a non-blank groupCode; a missing name becomes an empty
        // string, and a missing pageCount or numberCount becomes 0.
        if (response.isSuccess() && (response.data?.id ?: 0) > 0 && !response.data?.groupCode.isNullOrBlank()) {
            if(ClientUtil.isDebug()) Log.i("UploadImage", "自动校验编号 成功")
            infoState.value = infoState.value.copy(code = response.data.groupCode, name = response.data.name ?: "")
            verifyState.value = verifyState.value.copy(
                autoLoading = LoadingState.IDLE,
                pageCount = response.data.pageCount ?: 0,
                numberCount = response.data.numberCount ?: 0
            )
        } else {
            if(ClientUtil.isDebug()) Log.i("UploadImage", "自动校验编号 失败：${response.msg}")
            infoState.value = infoState.value.copy(name = "")
            // Setting homeworkID to -1 blocks ConfirmHomework until a valid number is verified.
            internalState.value = internalState.value.copy(homeworkID = -1)

            // Sets message on the shared ERROR constant, so every place that reads
            // LoadingState.ERROR sees this response text.
            LoadingState.ERROR.apply {
                LoadingState.ERROR.message = response.msg
            }

            verifyState.value = verifyState.value.copy(
                autoLoading = LoadingState.ERROR,
                isEnabledNotExist = verifyState.value.isEnabledNotExist,
                pageCount = 0,
                numberCount = 0
            )
        }

        // Both branches end here, so autoLoading is IDLE again after either outcome.
        verifyState.value = verifyState.value.copy(
            autoLoading = LoadingState.IDLE,
        )
    }

    // 删除图片
    private suspend fun deleteImage(index: Int, hwRecordID: Int, onFinish: () -> Unit) {
        // Calls the same endpoint as saveImage but with first argument 1, where saveImage passes
        // 0; while photo loading is busy the call does nothing and onFinish never runs.
        if(photoState.value.loading.isLoading()) return
        photoState.value = photoState.value.copy(loading = LoadingState.LOADING)
        val response = ApiUploadManager.deleteImage(1, hwRecordID)
        if(response.isSuccess()) {
            // Both outcomes remove the image locally and call onFinish; only the success branch
            // checks the index against the list first and clears isShowWarn.
            if(index <= captureImageList.lastIndex) {
                captureImageList.removeAt(index)
                onFinish()
            }
            photoState.value = photoState.value.copy(loading = LoadingState.IDLE, isShowWarn = false)
        } else {
            captureImageList.removeAt(index)
            onFinish()
            photoState.value = photoState.value.copy(loading = LoadingState.IDLE)
        }
    }
    // 图片照常使用
    private suspend fun saveImage(index: Int, hwRecordID: Int) {
        if(ClientUtil.isDebug()) Log.i("ExcHandle", "进入保留图片")
        if(photoState.value.loading.isLoading()) {
            if(ClientUtil.isDebug()) Log.i("ExcHandle", "进入保留图片 拦截")
            return
        }

        // The keep request goes through deleteImage with first argument 0.
        photoState.value = photoState.value.copy(loading = LoadingState.LOADING)
        val response = ApiUploadManager.deleteImage(0, hwRecordID)
        if(response.isSuccess()) {
            if(ClientUtil.isDebug()) Log.i("ExcHandle", "保留图片成功：${response.msg}")
            photoState.value = photoState.value.copy(loading = LoadingState.IDLE, isShowWarn = false)
            // Marks the kept image NORMAL so it no longer triggers the incomplete warning; the
            // entry is read by index after the request returns.
            updateImage(index, captureImageList[index].copy(status = RecognitionStatus.NORMAL))
        } else {
            if(ClientUtil.isDebug()) Log.i("ExcHandle", "保留图片失败：${response.msg}")
            ToastCompose.showErrorShort(getApplication(), "保留失败")
            photoState.value = photoState.value.copy(loading = LoadingState.IDLE)
        }
    }

    // 提交作业
    private suspend fun finishUpload(onCallback: (Boolean) -> Unit) {
        // Submits every extraID with the homework number; images without an extraID are left out
        // by mapNotNull.
        verifyState.value = verifyState.value.copy(loading = LoadingState.LOADING)
        val response = ApiUploadManager.checkFinish(
            internalState.value.homeworkID,
            captureImageList.mapNotNull { it.extraID },
            true
        )
        if (response.isSuccess()) {
            verifyState.value = verifyState.value.copy(isShowChecking = true)
            // A fresh Job parents the waiting coroutine outside viewModelScope, so it keeps
            // running after the ViewModel is cleared unless CloseAll cancels it.
            closeJob = Job()

            CoroutineScope(Dispatchers.Default + closeJob!!).launch {
                // A mutable boolean holder, started as true, that is handed to
                // finishUploadWhenIdle.
                val isRunning = Ref.BooleanRef()
                isRunning.element = true
                finishUploadWhenIdle(isRunning, onCallback)
            }
        } else {
            onCallback(false)
            ToastCompose.showErrorShort(getApplication(), response.msg ?: "提交失败")
        }
        // Reached as soon as the waiter is launched, so loading is IDLE again while the checking
        // dialog is still showing.
        verifyState.value = verifyState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Set by each successful submission and cancelled by CloseAll.
     */
    private var closeJob: Job? = null

    private var isRunningPoll = false
    /**
     * Milliseconds counted while images wait on recognition; startPolling compares it with
     * TIMEOUT_MS.
     */
    private var timeoutTotal = 0L

    internal fun updateImage(index: Int, image: LocalImageEntity) {
        // Writes to an index past lastIndex are ignored, which covers entries removed while a
        // request was pending; each write launches a send, so callers never suspend on the
        // channel.
        if (index <= captureImageList.lastIndex) {
            captureImageList[index] = image

            viewModelScope.launch {
                imageUpdateChannel.send(image)
            }
        }
    }

    /**
     * The delay between polling passes; together with TIMEOUT_MS of 30000 the timeout dialog
     * appears after 15 consecutive passes in which an image is still recognizing.
     */
    private val POLL_STEP_MS = 2000L
    private val TIMEOUT_MS = 30000L
}
