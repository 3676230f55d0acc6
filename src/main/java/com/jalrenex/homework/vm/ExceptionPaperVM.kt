/*
 * Drives a screen for reviewing a homework's exception papers. It loads the page count and the
 * flagged students, then lets the user step through students and claim, delete, reorder, replace
 * or fill in their pages. UI events come in through dispatch as intents, and each intent either
 * flips a flag or launches a suspend handler that calls the server and updates state. Each
 * student's pages live in studentList, while the shown student's pages are copied into sheetList
 * and tempSheetList. After each successful edit, the changed pages are written back into that
 * student's studentList entry. The Init intent must come first, because the other handlers read
 * homeworkID and currentIndex.
 */
package com.jalrenex.homework.vm

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.jalrenex.homework.driver.ExceptionPaperIntent
import com.jalrenex.homework.driver.ExceptionPaperUiState
import com.jalrenex.homework.entity.exception.ClaimStudentEntity
import com.jalrenex.homework.entity.exception.ErrStudentEntity
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.homework.ui.wrapper.ImageSortAdapter
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExceptionPaperVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the request context (homework id, role, class) and the page count that init reads and
     * fills.
     */
    val internalState = MutableStateFlow(ExceptionPaperUiState.InternalState())
    /**
     * Holds the index of the shown student within studentList, that student's identity and the
     * loading state for navigation.
     */
    val studentState = MutableStateFlow(ExceptionPaperUiState.StudentState())
    /**
     * Holds the dialog flags, the query input and message, the chosen claim target and the loading
     * state that guards the server actions.
     */
    val handleState = MutableStateFlow(ExceptionPaperUiState.HandleState())
    /**
     * Holds the grid span count for the sort view and the loading state for image uploads.
     */
    val sheetState = MutableStateFlow(ExceptionPaperUiState.SheetState())

    /**
     * One entry per flagged student, in server order, each carrying its own page slots.
     */
    val studentList: SnapshotStateList<ErrStudentEntity> = mutableStateListOf<ErrStudentEntity>()
    /**
     * The shown student's pages, one slot per page number; slots for missing pages hold -1 and a
     * blank url.
     */
    val sheetList: SnapshotStateList<IntStringEntity> = mutableStateListOf<IntStringEntity>() // 原始列表
    val tempSheetList: SnapshotStateList<IntStringEntity> = mutableStateListOf<IntStringEntity>() // 用于排序的临时列表
    /**
     * The adapter is given tempSheetList itself, so reordering in the sort view changes that list
     * directly, and confirmSort sends it as it stands.
     */
    val sortAdapter = ImageSortAdapter(tempSheetList)
    /**
     * Students found by the claim query, offered as claim targets.
     */
    val handleStudentList: SnapshotStateList<ClaimStudentEntity> = mutableStateListOf<ClaimStudentEntity>()

    /**
     * 按意图分流到各个私有函数
     */
    fun dispatch(intent: ExceptionPaperIntent) {
        // Server actions run only while the loading state is not loading, so a repeated tap cannot
        // start a second request. Pure UI flags are set at once.
        when (intent) {
            is ExceptionPaperIntent.Init -> {
                viewModelScope.launch {
                    // The context is stored before init runs because init reads homeworkID,
                    // classNum and role from this state.
                    internalState.value = internalState.value.copy(
                        homeworkID = intent.homeworkID,
                        role = intent.role,
                        classNum = intent.classNum
                    )
                    init()
                }
            }
            is ExceptionPaperIntent.Previous -> {
                if (studentState.value.loading.isNotLoading()) previousStudent()
            }
            is ExceptionPaperIntent.Next -> {
                if (studentState.value.loading.isNotLoading()) nextStudent()
            }
            is ExceptionPaperIntent.ShowHandle -> {
                handleState.value = handleState.value.copy(isShow = intent.isShow)
            }
            is ExceptionPaperIntent.InputNameNumber -> {
                handleState.value = handleState.value.copy(inputValue = intent.value)
            }
            is ExceptionPaperIntent.ConfirmQuery -> {
                if (handleState.value.loading.isNotLoading()) {
                    viewModelScope.launch { refreshClaimStudent() }
                }
            }
            is ExceptionPaperIntent.ShowDelete -> {
                handleState.value = handleState.value.copy(isShowDelete = intent.isShow)
            }
            is ExceptionPaperIntent.ConfirmDelete -> {
                if (handleState.value.loading.isNotLoading()) {
                    viewModelScope.launch { confirmDelete() }
                }
            }
            is ExceptionPaperIntent.ShowClaim -> {
                handleState.value = handleState.value.copy(isShowClaim = intent.isShow)
            }
            is ExceptionPaperIntent.SetClaimInfo -> {
                // 设置匹配的学生信息（此时尚未提交认领）
                handleState.value = handleState.value.copy(
                    claimID = intent.id,
                    claimName = intent.name,
                    claimNumber = intent.number,
                    claimClassNum = intent.classNum
                )
            }
            is ExceptionPaperIntent.ConfirmClaim -> {
                // Claims for whoever was last set by SetClaimInfo.
                if (handleState.value.loading.isNotLoading()) {
                    viewModelScope.launch { confirmClaim() }
                }
            }
            is ExceptionPaperIntent.ShowSort -> {
                handleState.value = handleState.value.copy(isShowSort = intent.isShow)
            }
            is ExceptionPaperIntent.ConfirmSort -> {
                if (handleState.value.loading.isNotLoading()) {
                    viewModelScope.launch { confirmSort() }
                }
            }
            is ExceptionPaperIntent.ConfirmReplace -> {
                if (handleState.value.loading.isNotLoading()) {
                    // index is the slot in sheetList, recordID is the record whose image is
                    // swapped, and path is a local image file.
                    viewModelScope.launch { confirmReplace(intent.index, intent.recordID, intent.path) }
                }
            }
            is ExceptionPaperIntent.UploadLackSheet -> {
                if (handleState.value.loading.isNotLoading()) {
                    viewModelScope.launch { confirmUploadLack(intent.index, intent.path) }
                }
            }
        }
    }

    /**
     * 加载作业页数与异常学生列表，并按页码整理每个学生的试卷图片
     */
    private suspend fun init() {
        // 获取作业基础信息中的页数
        val resp = ApiLibHomeworkImpl.baseInfo(internalState.value.homeworkID)
        // With a count of 0, the page loop below runs no times, so every student gets an empty
        // page list.
        val count = resp.data?.numberCount ?: 0
        internalState.value = internalState.value.copy(numberCount = count)

        // 获取异常学生列表
        val listResp = ApiExceptionManager.getExpStudentList(
            internalState.value.homeworkID,
            internalState.value.classNum,
            internalState.value.role
        )

        studentList.clear()
        // The three strings are parallel: the i-th record id, page number and url describe one
        // page. Record ids and page numbers are split on an ASCII comma, but urls are split on a
        // full-width comma.
        listResp.data?.filterNotNull()?.forEach {
            val recordIDs = it.hwRecordIds?.split(",")?.mapNotNull { sid -> sid.toIntOrNull() } ?: emptyList()
            val pageNumbers = it.pageNumberList?.split(",")?.mapNotNull { sid -> sid.toIntOrNull() } ?: emptyList()
            val urls = it.urlList?.split("，")?.filter { url -> url.isNotBlank() } ?: emptyList()

            // The pairing below needs equal lengths. On a mismatch, the rest of the students are
            // not read, updateStudent is not called and the screen stays in the error state.
            if (recordIDs.size != pageNumbers.size || recordIDs.size != urls.size) {
                studentState.value = studentState.value.copy(loading = LoadingState.ERROR)
                return
            }

            // Each student gets its own list, indexed by page number minus one.
            val target = mutableStateListOf<IntStringEntity>()

            // 页数为奇数时补齐为偶数
            val safeCount = if (count % 2 != 0) count + 1 else count

            // 按页码顺序填充，缺页用占位
            for (p in 1..safeCount) {
                // indexOf takes the first match, so a repeated page number fills one slot, and
                // page numbers outside 1..safeCount are dropped. Example: count 3 gives safeCount
                // 4; pageNumbers [2,1], recordIDs [11,12] and urls [a,b] give (12,b), (11,a),
                // (-1,""), (-1,"").
                val index = pageNumbers.indexOf(p)
                if (index >= 0) {
                    target.add(IntStringEntity(recordIDs[index], urls[index]))
                } else {
                    // Placeholder slot; later filters on intValue > 0 skip it, and UploadLackSheet
                    // fills it.
                    target.add(IntStringEntity(-1, ""))
                }
            }

            // 根据第一张可用图判断排版尺寸(横排竖排模式)
            val first = target.find { it.stringValue.isNotBlank() }?.stringValue
            // The layout is judged from the first real image only; a student with no images leaves
            // the span count as it is.
            if (!first.isNullOrBlank()) {
                val imageLoader = ImageLoader.Builder(getApplication<Application>()).build()
                val request = ImageRequest.Builder(getApplication<Application>())
                    .data(first)  // 图片地址
                    .allowHardware(false) // 禁用硬件位图
                    .target(object : Target {
                        override fun onStart(placeholder: Drawable?) {}
                        // Runs after decoding finishes, not during init. Each student with an
                        // image enqueues its own request, so the span count reflects whichever
                        // load finishes last.
                        override fun onSuccess(result: Drawable) {
                            val intrinsicWidth = result.intrinsicWidth
                            val intrinsicHeight = result.intrinsicHeight
                            // 横图与竖图分别告知 Adapter
                            if (intrinsicWidth > intrinsicHeight) {
                                // Example: 1200×800 is wider than tall, so landscape gives a span
                                // of 2; 800×1200 gives 3.
                                sortAdapter.isWidthImage = true
                                sheetState.value =
                                    sheetState.value.copy(sortSpanCount = 2) // 宽图标识 2
                            } else {
                                sortAdapter.isWidthImage = false
                                sheetState.value =
                                    sheetState.value.copy(sortSpanCount = 3) // 长图标识 3
                            }
                        }
                        override fun onError(error: Drawable?) {}
                    })
                    .build()
                // Enqueue does not wait for the load, so students keep being added while images
                // decode.
                imageLoader.enqueue(request)
            }

            // Missing fields fall back to defaults, and an unknown recognition status id falls
            // back to EXC.
            studentList.add(
                ErrStudentEntity(
                    id = it.studentId ?: 1,
                    name = it.studentName ?: "",
                    number = it.studentNo ?: "",
                    status = RecognitionStatus.entries.firstOrNull { r -> r.id == it.recognitionStatus } ?: RecognitionStatus.EXC,
                    score = it.score ?: 0.0,
                    groupID = it.groupId ?: "",
                    urls = it.urlList ?: "",
                    pageNumbers = it.pageNumberList ?: "",
                    recordIDs = it.hwRecordIds ?: "",
                    sheetList = target
                )
            )
        }

        // Shows the student at the current index, which starts from the index already held in
        // studentState.
        updateStudent()
    }

    /**
     * Does nothing at the first student.
     */
    private fun previousStudent() {
        val newIndex = studentState.value.currentIndex - 1
        if (newIndex >= 0 && studentList.isNotEmpty()) {
            studentState.value = studentState.value.copy(currentIndex = newIndex)
            updateStudent()
        }
    }

    /**
     * Does nothing at the last student; both checks must hold, so an empty list never moves the
     * index.
     */
    private fun nextStudent() {
        val newIndex = studentState.value.currentIndex + 1
        if (newIndex <= studentList.lastIndex && studentList.isNotEmpty()) {
            studentState.value = studentState.value.copy(currentIndex = newIndex)
            updateStudent()
        }
    }

    /**
     * Copies the current student's pages into sheetList and tempSheetList and publishes that
     * student's details. An empty list sets EMPTY and leaves the page lists as they were.
     */
    private fun updateStudent() {
        if (studentList.isEmpty()) {
            ToastCompose.showShort(getApplication<Application>(), "学生空了：" + studentList.size)
            studentState.value = studentState.value.copy(loading = LoadingState.EMPTY)
            return
        }
        studentState.value = studentState.value.copy(loading = LoadingState.LOADING)

        sheetList.clear()
        // currentIndex must be within studentList here; confirmDelete clamps it before calling.
        val student = studentList[studentState.value.currentIndex]
        sheetList.addAll(student.sheetList)
        tempSheetList.clear()
        tempSheetList.addAll(sheetList)

        studentState.value = studentState.value.copy(
            loading = LoadingState.IDLE,
            // 数据组装
            id = student.id,
            groupID = student.groupID,
            name = student.name,
            number = student.number,
            status = student.status
        )
    }

    /**
     * Searches claim targets by the typed name or number. Blank input sets a prompt and sends no
     * request.
     */
    private suspend fun refreshClaimStudent() {
        if (handleState.value.inputValue.isBlank()) {
            handleState.value = handleState.value.copy(message = "请输入学生信息！")
            return
        }
        handleState.value =
            handleState.value.copy(loading = LoadingState.LOADING, message = "")

        val resp = ApiExceptionManager.getClaimStudentList(
            internalState.value.homeworkID, handleState.value.inputValue
        )
        // Cleared first so results from an earlier query never remain; a null response leaves the
        // list empty and shows the not-found message.
        handleStudentList.clear()
        resp.data?.filterNotNull()?.forEach {
            handleStudentList.add(
                ClaimStudentEntity(
                    id = it.id ?: -1,
                    name = it.name ?: "",
                    number = it.studentHwId ?: "",
                    classNum = it.classNum ?: ""
                )
            )
        }
        handleState.value = handleState.value.copy(
            loading = LoadingState.IDLE,
            message = if (handleStudentList.isEmpty()) "未查询到学生信息！" else ""
        )
    }

    /**
     * Assigns the shown student's pages to the chosen claim target.
     */
    private suspend fun confirmClaim() {
        handleState.value = handleState.value.copy(loading = LoadingState.LOADING)
        // Only real record ids are sent; placeholder slots (-1) are left out. Example:
        // [(11,a),(-1,""),(12,b)] sends [11,12].
        val recordIDList = sheetList.filter { it.intValue > 0 }.map { it.intValue }
        val resp = ApiExceptionManager.confirmClaim(recordIDList, handleState.value.claimID)

        if (resp.isSuccess) {
            // Both the stored entry and the visible state are updated, so navigating away and back
            // keeps the new identity.
            studentList[studentState.value.currentIndex] =
                studentList[studentState.value.currentIndex].copy(
                    id = handleState.value.claimID,
                    name = handleState.value.claimName,
                    number = handleState.value.claimNumber
                )
            studentState.value = studentState.value.copy(
                id = handleState.value.claimID,
                name = handleState.value.claimName,
                number = handleState.value.claimNumber
            )
        } else {
            ToastCompose.showShort(getApplication<Application>(), resp.msg ?: "认领失败")
        }
        // The claim dialog closes whether the request succeeded or failed.
        handleState.value = handleState.value.copy(loading = LoadingState.IDLE, isShowClaim = false)
    }

    /**
     * Sends the reordered tempSheetList, including placeholder slots.
     */
    private suspend fun confirmSort() {
        handleState.value = handleState.value.copy(loading = LoadingState.LOADING)
        val resp = ApiExceptionManager.editSheetOrder(tempSheetList)

        // Only on success is the new order copied into sheetList and the student entry. On
        // failure, tempSheetList keeps the user's order and the sort dialog stays open.
        if (resp.isSuccess) {
            sheetList.clear()
            sheetList.addAll(tempSheetList)
            studentList[studentState.value.currentIndex] =
                studentList[studentState.value.currentIndex].copy(sheetList = sheetList.toList())
            handleState.value = handleState.value.copy(isShowSort = false)
        } else {
            ToastCompose.showShort(getApplication<Application>(), resp.msg ?: "调整顺序失败")
        }
        handleState.value = handleState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Removes every real page of the shown student in one request, with ids joined by commas, such
     * as "11,12".
     */
    private suspend fun confirmDelete() {
        handleState.value = handleState.value.copy(loading = LoadingState.LOADING)

        // 组装要删除的列表（过滤掉占位图）
        val hwRecordIDList = sheetList
            .filter { it.intValue > 0 }
            .joinToString(",") { it.intValue.toString() }

        val resp = ApiExceptionManager.deleteSheet(
            internalState.value.homeworkID,
            hwRecordIDList
        )

        if (resp.isSuccess) {
            // After removal the index is clamped. Example: with 3 students, deleting index 2 moves
            // to index 1. Deleting the only student gives lastIndex -1, clamped to 0, and
            // updateStudent then reports EMPTY.
            studentList.removeAt(studentState.value.currentIndex)
            sheetList.clear()
            tempSheetList.clear()
            studentState.value = studentState.value.copy(
                currentIndex = studentState.value.currentIndex.coerceAtMost(studentList.lastIndex).coerceAtLeast(0)
            )
            updateStudent()
        } else {
            ToastCompose.showShort(getApplication<Application>(), resp.msg ?: "删除失败")
        }

        // 不论结果如何，都结束 loading 并关闭删除弹窗
        handleState.value = handleState.value.copy(loading = LoadingState.IDLE, isShowDelete = false)
    }

    /**
     * Works in two steps: first the local file is uploaded to get a url, then the existing record
     * is pointed at that url.
     */
    private suspend fun confirmReplace(index: Int, recordID: Int, path: String) {
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)

        val resp = ApiQaManager.uploadFile(File(path))
        // A failed upload or a blank url stops the handler before replaceSheet is called.
        if (!resp.isSuccess || resp.data?.url.isNullOrBlank()) {
            sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
            ToastCompose.showErrorShort(getApplication<Application>(), resp.msg ?: "图片上传失败")
            return
        }

        val url = resp.data?.url ?: ""
        val changeResp = ApiExceptionManager.replaceSheet(recordID, url)

        if (changeResp.isSuccess) {
            // The list may have changed while the requests were pending. An index beyond it leaves
            // the lists untouched, even though the server already accepted the change.
            if (index > sheetList.lastIndex) {
                sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
                return
            }

            // 1. 更新当前显示页的页面列表
            sheetList[index] = sheetList[index].copy(stringValue = url)
            // Rebuilt so the sort view shows the new image.
            tempSheetList.clear()
            tempSheetList.addAll(sheetList)

            // 2. 同步更新学生实体中的页面列表
            val currentStudent = studentList[studentState.value.currentIndex]
            val newSheetList = sheetList.toList() // 转为 list 存进实体
            // Written back so the replacement survives switching students.
            studentList[studentState.value.currentIndex] = currentStudent.copy(sheetList = newSheetList)
        } else {
            ToastCompose.showShort(getApplication<Application>(), changeResp.msg ?: "替换失败")
        }
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Fills a placeholder slot with a newly uploaded page for the shown student's group.
     */
    private suspend fun confirmUploadLack(index: Int, path: String) {
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)

        val resp = ApiQaManager.uploadFile(File(path))
        if (!resp.isSuccess || resp.data?.url.isNullOrBlank()) {
            sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
            ToastCompose.showErrorShort(getApplication<Application>(), resp.msg ?: "图片上传失败")
            return
        }

        val url = resp.data?.url ?: ""
        // The page number is the slot index plus one. Example: index 2 uploads page 3.
        val uploadResp = ApiExceptionManager.uploadLackSheet(
            studentState.value.groupID,
            internalState.value.homeworkID,
            index + 1, // 页码从 1 开始
            url
        )

        if (uploadResp.isSuccess) {
            if (index > sheetList.lastIndex) {
                sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
                return
            }

            // The server returns the new record id. If it is missing, -1 is stored, which keeps
            // the slot out of claim and delete requests.
            sheetList[index] = sheetList[index].copy(intValue = uploadResp.data ?: -1, stringValue = url)
            tempSheetList.clear()
            tempSheetList.addAll(sheetList)

            // Written back so the new page stays with this student after navigation.
            studentList[studentState.value.currentIndex] =
                studentList[studentState.value.currentIndex].copy(sheetList = sheetList.toList())
        } else {
            ToastCompose.showShort(getApplication<Application>(), uploadResp.msg ?: "上传缺页失败")
        }
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
    }
}
