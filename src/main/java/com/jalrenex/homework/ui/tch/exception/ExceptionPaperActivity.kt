/*
 * A Compose screen for working through abnormal answer sheets one at a time. For each sheet it
 * shows the student's name, number and recognition status, plus a scrolling list of page images.
 * The user can step between sheets, correct the student, reorder pages, delete or claim the sheet,
 * and retake or add page photos with an in-app camera. Every action goes to ExceptionPaperVM
 * through dispatch with an ExceptionPaperIntent. The screen reads the VM's studentState,
 * handleState and sheetState flows and its studentList and sheetList. Remembered local variables
 * hold which page and image a camera shot belongs to until the camera returns a result.
 */
package com.jalrenex.homework.ui.tch.exception

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.ExceptionPaperIntent
import com.jalrenex.homework.ui.wrapper.ImageSortRecycler
import com.jalrenex.homework.ui.wrapper.camera.HomeworkCameraScreen
import com.jalrenex.homework.vm.ExceptionPaperVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkExcLabel
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.accent5Secondary
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.dialog.CommonBottomDialog
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.dashedBorder
import com.jalrenex.lib.util.extension.debouncedClick
import com.jalrenex.lib.util.extension.getIntOrNull

class ExceptionPaperActivity : ComposeActivity() {
    companion object{
        /**
         * Does nothing when context is null. The three extras are stored under the keys that the
         * ON_CREATE effect reads back, so renaming a key here without changing it there makes the
         * screen show the error toast and close.
         */
        fun start(context: Context?, homeworkID: Int, classNum: String, role: Int){
            context ?: return
            Intent(context, ExceptionPaperActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putInt("homeworkID", homeworkID)
                bundle.putString("classNum", classNum)
                bundle.putInt("role",role)
                this.putExtras(bundle)
                context.startActivity(this)
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Called inside setContent, viewModel returns the ViewModel held by this activity's
            // ViewModelStore, so recompositions keep using the same instance.
            val vm = viewModel<ExceptionPaperVM>()
            val studentState by vm.studentState.collectAsState()
            val handleState by vm.handleState.collectAsState()
            val sheetState by vm.sheetState.collectAsState()
            // Used only for text colour. Example: with currentIndex 0 this is false; with 3
            // students and currentIndex 2, nextPageEnable is false because lastIndex is 2. An
            // empty studentList gives lastIndex -1, so next stays disabled.
            val prevPageEnable = studentState.currentIndex != 0 //前一页
            val nextPageEnable = studentState.currentIndex < vm.studentList.lastIndex //后一页
            // These three values describe where the next camera result goes. -1 means no page or
            // image is selected, and onResult sets both indexes back to -1 after dispatching.
            var isReplace by remember { mutableStateOf(false) } //是否是替换
            var replacePageIndex by remember { mutableIntStateOf(-1) } //替换的是第几页
            var replacePageImageIndex by remember { mutableIntStateOf(-1) }//替换的是第几页中的第几个图片
            var showCamera by remember { mutableStateOf(false) }


            // Reads the extras put in by start. A missing homeworkID or role, or a null or blank
            // classNum, shows a toast and finishes the activity. Otherwise Init carries all three
            // values to the VM.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val homeworkID = intent.extras?.getIntOrNull("homeworkID")
                val classNum = intent.extras?.getString("classNum")
                val role = intent.extras?.getIntOrNull("role")
                if(homeworkID == null || classNum.isNullOrBlank() || role == null) {
                    ToastCompose.showShort(this@ExceptionPaperActivity, "参数不正确！")
                    finish()
                }else vm.dispatch(ExceptionPaperIntent.Init(homeworkID, classNum, role))
            }

            JZJXViewModelScaffold {

                // The main column is composed only while the camera is hidden, so the camera has
                // the scaffold content to itself. The column leaves composition while the camera
                // is open, so state remembered inside it, such as the list's scroll position, is
                // created fresh when it comes back.
                if(!showCamera)Column (Modifier.fillMaxSize().navigationBarsPadding()){

                InitSystemBar()
                TitleBar(title = "异常答卷", onBack = { finish() }) {
                    Row(
                        modifier= Modifier.align(Alignment.CenterEnd)
                            .padding(end = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The click dispatches Previous whatever prevPageEnable is. The flag only
                        // switches between the primary colour and the bodySmall colour.
                        Text("上一份",
                            modifier = Modifier.clickNoRipple { vm.dispatch(ExceptionPaperIntent.Previous) },
                            color = if(prevPageEnable) MaterialTheme.colorScheme.primary
                            else MaterialTheme.typography.bodySmall.color,
                            style = MaterialTheme.typography.bodySmall
                        )

                        // As with the previous-sheet text, Next is dispatched even when
                        // nextPageEnable is false.
                        Text("下一份",
                            modifier = Modifier.clickNoRipple { vm.dispatch(ExceptionPaperIntent.Next) },
                            color = if(nextPageEnable) MaterialTheme.colorScheme.primary
                            else MaterialTheme.typography.bodySmall.color,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }


                // Blank values are replaced by fixed asterisk placeholders so the header never
                // shows an empty name or number.
                Info(name = studentState.name.takeIf { it.isNotBlank() }?:"***",
                    number = studentState.number.takeIf { it.isNotBlank() }?:"******",
                    status = studentState.status,
                    onInfo = {
                        //修改学生信息
                        vm.dispatch(ExceptionPaperIntent.ShowHandle(true))
                    },
                    onSort = {
                        //重新调整答卷顺序
                        vm.dispatch(ExceptionPaperIntent.ShowSort(true))
                    }
                )
                // 8dp gap, letting the screen background show between the info block and the white
                // list.
                Spacer(Modifier.height(8.dp))

                // weight(1f) gives the list all the height left between the info block and the
                // navigation bar padding, so it scrolls inside that space.
                LazyColumn(
                    modifier= Modifier.fillMaxWidth()
                        .weight(1f)
                        .background(color = Color.White),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // One SheetImage per entry of sheetList. The position is passed on as the page
                    // index used by replace and upload.
                    items(vm.sheetList.size){ index ->
                        val item = vm.sheetList[index]
                        // The viewer receives only the non-blank URLs, so missing pages are
                        // skipped, along with the tapped URL as the starting image. Replace
                        // records the page and image index and opens the camera in replace mode.
                        // Upload records only the page and opens it in add mode.
                        SheetImage(index, item, onClickImage = {url->
                            //放大便于查看答卷
                            PhotoActivity.start(this@ExceptionPaperActivity,
                                vm.sheetList.map { it.stringValue }.filter { it.isNotBlank() },
                                url)
                        }, onReplace = {pageIndex, imageIndex->
                            //需要替换指定页中指定位置的图片
                            isReplace = true
                            showCamera = true
                            replacePageIndex = pageIndex
                            replacePageImageIndex = imageIndex
                        }, onUpload = {pageIndex->
                            //相当于添加动作
                            isReplace = false
                            showCamera = true
                            replacePageIndex = pageIndex
                        })
                    }
                }

            }

            // isReplace, set by the last replace or upload tap, chooses between ConfirmReplace
            // (page plus image index) and UploadLackSheet (page only). Both take the path from
            // availablePath. Dismissing only hides the camera and leaves the indexes as they are;
            // the next tap sets them again.
            if(showCamera) HomeworkCameraScreen (onDismiss = {
                //关闭相机
                showCamera = false
            }, onResult = {
                //替换指定位置的图片
                if(isReplace) vm.dispatch(ExceptionPaperIntent.ConfirmReplace(replacePageIndex,
                    replacePageImageIndex, it.availablePath()))
                //上传指定页
                else vm.dispatch(ExceptionPaperIntent.UploadLackSheet(replacePageIndex, it.availablePath()))
                replacePageIndex = -1
                replacePageImageIndex = -1
                showCamera = false
            })

            //修改学生信息对话框
            HandleExcDialog(vm)

            //删除本份答卷
            val showDelete = handleState.isShowDelete
            // Shown while handleState.isShowDelete is true. Dismiss and cancel both hide it
            // through ShowDelete(false). Confirm dispatches only ConfirmDelete, so closing the
            // dialog afterwards depends on the VM's handleState.
            CommonHintDialogV2(isShow = showDelete, content = "确定删除本份答卷？", onDismiss = { vm.dispatch(ExceptionPaperIntent.ShowDelete(false)) }, onConfirm = {
                //删除本份答卷
                vm.dispatch(ExceptionPaperIntent.ConfirmDelete)
            }, onCancel = {
                //取消
                vm.dispatch(ExceptionPaperIntent.ShowDelete(false))
            })

            //认领本份答卷
            val showClaim = handleState.isShowClaim
            //自定义颜色的文本
            val claimContent = androidx.compose.ui.text.buildAnnotatedString {
                // The header and a blank line come first, in the default colour. Only the student
                // part after it is tinted.
                append("确定将此份答卷认领给：\n\n")
                // Example: claimName A, claimNumber 12 and claimClassNum 3 produce
                // "A[学号：12][班级：3]" in accent5. Empty fields leave their bracket with only the
                // label inside.
                withStyle(style = androidx.compose.ui.text.SpanStyle(color = accent5)) {
                    append(handleState.claimName)
                    append("[")
                    append("学号：")
                    append(handleState.claimNumber)
                    append("]")
                    append("[")
                    append("班级：")
                    append(handleState.claimClassNum)
                    append("]")
                }
            }
            // Same visibility and dismiss pattern as the delete dialog, driven by
            // handleState.isShowClaim and ShowClaim(false).
            CommonHintDialogV2(isShow = showClaim, content = claimContent, onDismiss = {
                vm.dispatch(ExceptionPaperIntent.ShowClaim(false))
            }, onConfirm = {
                //认领本份答卷
                vm.dispatch(ExceptionPaperIntent.ConfirmClaim)
            }, onCancel = {
                //取消
                vm.dispatch(ExceptionPaperIntent.ShowClaim(false))
            })

            //调整答卷顺序
            val showSort = handleState.isShowSort
            // Shown while handleState.isShowSort is true. Dismiss and cancel dispatch
            // ShowSort(false); confirm dispatches ConfirmSort.
            CommonBottomDialog(isShow = showSort,
                title = "调整答卷顺序", onDismiss = {
                vm.dispatch(ExceptionPaperIntent.ShowSort(false))
            }, onConfirm = {
                vm.dispatch(ExceptionPaperIntent.ConfirmSort)
            }, onCancel = {
                vm.dispatch(ExceptionPaperIntent.ShowSort(false))
            }){
                Column {
                    Text("长按图片并拖动，您就可以交换图片顺序了",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.titleSmall)
                    // Uses the VM's sortAdapter and takes its column count from
                    // sheetState.sortSpanCount. The fixed 300dp height keeps the grid bounded
                    // inside the bottom sheet.
                    ImageSortRecycler(modifier = Modifier.fillMaxWidth()
                        .height(300.dp),
                        adapter = vm.sortAdapter, spanCount = sheetState.sortSpanCount)
        }
            }

            // Placed after the other screen content, driven by sheetState.loading.
            LoadingMask(loadingState = sheetState.loading)
            }
        }
    }

    /**
     * 顶部展示学生信息，以及错误反馈
     */
    @Composable
    private fun Info(name: String, number: String, status: RecognitionStatus,
                     onInfo: ()->Unit, onSort: ()->Unit){
        // White block padded 16dp with 16dp between the identity row and the feedback-link row.
        Column(modifier=Modifier.fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // The status label from homeworkExcLabel is appended straight after the name with
                // no separator.
                Text("姓名：${name}${status.homeworkExcLabel()}",
                    style= MaterialTheme.typography.titleSmall)
                Text("学号：${number}", style= MaterialTheme.typography.titleSmall,)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Tapping dispatches ShowHandle(true) through onInfo, which opens the student-info
                // dialog.
                Text("学生信息错误？", color = accent5,
                    style = MaterialTheme.typography.bodyMedium,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.debouncedClick(onClick = onInfo)
                )
                // Tapping dispatches ShowSort(true) through onSort, which opens the reorder bottom
                // sheet.
                Text("图片顺序不对？", color = accent5,
                    style = MaterialTheme.typography.bodyMedium,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.debouncedClick(onClick = onSort)
                )
            }
        }
    }

    /**
     * 答卷中展示的单张图片
     */
    @Composable
    private fun SheetImage(index: Int, entity: IntStringEntity,
                           onClickImage: (String)->Unit,
                           onReplace: (Int, Int)->Unit, //第几页第几张
                           onUpload: (Int)->Unit //第几页缺失补交
    ){
        // A blank stringValue marks a missing page and gets a dashed placeholder with an upload
        // button. Any other value is treated as an image URL.
        if(entity.stringValue.isBlank()) Box (Modifier.fillMaxWidth()
            .dashedBorder(accent5, RoundedCornerShape(4.dp), width = 1.dp, gapLength = 2.dp)
            .background(accent5Secondary, RoundedCornerShape(4.dp))
            ){
            // Tag in the top-left corner. Only its top-start and bottom-end corners are rounded,
            // so it fits into the box's rounded corner.
            Text("缺", color = Color.White, style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.background(accent5,
                    RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .align(Alignment.TopStart)
            )
            Column (modifier= Modifier.align(Alignment.Center)
                .padding(horizontal = 24.dp, vertical = 24.dp)
                ,horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)){
                // index is 0-based, so the first page (index 0) reads 第1页.
                val desc = "第${index + 1}页图像缺失，您可以对学生缺失部分作业拍照上传，进行补充提交，提交完毕后将会重新批阅"
                Text(desc, color = accent5, style = MaterialTheme.typography.bodySmall)
                // The whole bordered row, icon and text, is the upload target. It reports the page
                // index to onUpload, which opens the camera in add mode.
                Row(
                    modifier= Modifier.border(0.5.dp, Color.LightGray, RoundedCornerShape(4.dp))
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .debouncedClick(onClick = { onUpload(index) })
                    , horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                    ){
                    // tint Unspecified keeps the drawable's own colours.
                    Icon(painter = painterResource(R.drawable.ic_sheet_upload), contentDescription = null,
                        modifier= Modifier.size(16.dp), tint = Color.Unspecified)
                    Text("上传", color = fontTitleColor, style = MaterialTheme.typography.bodySmall)
                }
            }
        }else Box (Modifier.fillMaxWidth()
            .wrapContentHeight()
            ){
            // FillWidth scales the image to the list width, and the box height follows it. Tapping
            // passes this image's URL to open the full-screen viewer.
            AsyncImage(model = entity.stringValue, contentDescription = null,
                modifier = Modifier.fillMaxWidth()
                    .clickNoRipple { onClickImage(entity.stringValue) },
                contentScale = ContentScale.FillWidth)

            // Overlay in the bottom-right corner on a 60% black background so the white text stays
            // readable over any page image.
            Row(
                modifier= Modifier.align(Alignment.BottomEnd)
                    .background(Color.Black.copy(.6f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ){
                Icon(painter = painterResource(R.drawable.ic_exchange_staff), contentDescription = null,
                    modifier= Modifier.size(16.dp), tint = Color.Unspecified)
                // Only the text responds to taps, not the icon. It passes the list position as the
                // page and entity.intValue as the image index.
                Text("替换图片", color = Color.White, style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.debouncedClick(onClick = { onReplace(index, entity.intValue) }))
            }
        }
    }

}
