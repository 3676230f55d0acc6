/*
 * Drives the teacher's marking screen for one practice: it loads the students who handed in work,
 * shows each student's answer pages as images on a doodle board, and lets the teacher stamp
 * scores, ticks, crosses and lines before submitting. Network results arrive through LiveData
 * observers on the view model, and each observer moves the screen on, from the student list to one
 * student's pages and then to the submit result. Shared fields carry the current student, page and
 * pen between the click handlers, the doodle callbacks and those observers. A page is marked only
 * after its bitmap has loaded, and a save must finish before the next page is shown or the data is
 * sent.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.forward.androids.utils.ImageUtils
import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodleParams
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.DoodleText
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle
import cn.hzw.doodle.core.IDoodleColor
import cn.hzw.doodle.core.IDoodleItem
import cn.hzw.doodle.core.IDoodlePen
import cn.hzw.doodle.core.IDoodleSelectableItem
import cn.hzw.doodle.core.IDoodleShape
import cn.hzw.doodle.core.IDoodleTouchDetector
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.data.local.LocalConfirmDialogData
import com.selrito.jzjx.commonlib.data.local.LocalImageUriData
import com.selrito.jzjx.commonlib.data.local.LocalPracticeMarkPictureData
import com.selrito.jzjx.commonlib.data.local.LocalPracticeScoreStyleData
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.ConfirmDialog
import com.selrito.jzjx.commonlib.utils.CacheUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.NotchCompatUtil
import com.selrito.jzjx.commonlib.utils.download.DownloadCallback
import com.selrito.jzjx.commonlib.utils.download.DownloadUtil
import com.selrito.jzjx.commonlib.utils.invisible
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeMarkBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticeMarkScoreAdapter
import com.selrito.jzjx.teacher.ui.adapter.PracticeMarkStudentAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel
import com.tencent.qcloud.tim.uikit.utils.ImageUtil
import kotlinx.coroutines.launch
import java.io.File
import java.io.Serializable

class PracticeMarkActivity : BaseActivity<ActivityPracticeMarkBinding>() {

    val TAG = "PracticeMarkActivity"

    val viewModel: PracticeCenterViewModel by viewModels()
    var mDoodle: IDoodle? = null // a brush to deal with the drawing things on image

    private var mDoodleView: DoodleView? = null // a view to show the drawing board
    private var practiceId = 0
    private var maxScore = 0
    /**
     * Margin kept between input text and the image edge; maxXPosition and maxYPosition are
     * replaced by the image size minus this margin each time a page loads.
     */
    private var minPosition = 10f
    private var maxXPosition = 360f
    private var maxYPosition = 700f

    // -1: no student is waiting to be opened after the auto submit
    private var readyDelStuPoition = -1

    private var scoreAdapter: PracticeMarkScoreAdapter? = null
    var studentAdapter: PracticeMarkStudentAdapter? = null

    var mDoodleParams: DoodleParams? = null

    /**
     * Score texts stamped on the current page, collected as they are added and emptied by
     * resetDoodleView.
     */
    val scoreItemList = ArrayList<DoodleText>()

    /**
     * Answer pages of the current student, each either an http URL or a local path; after a save,
     * the entry for that page points at the saved marked image.
     */
    val pictureList = ArrayList<LocalPracticeMarkPictureData>()

    companion object {

        private const val DEFAULT_BITMAP_SIZE = 80
        private const val DEFAULT_BRUSH_SIZE = 2.0f
        private const val DEFAULT_COPY_SIZE = 20
        private const val DEFAULT_MOSAIC_SIZE = 20
        private const val DEFAULT_TEXT_MAXCOUNT = 18
        private const val DEFAULT_TEXT_RIGHT = 16
        private const val DEFAULT_TEXT_SCORE = 14
        private const val DEFAULT_TEXT_SIZE = 14
        private const val DEFAULT_TEXT_WRONG = 18

        //删除
        private const val PEN_DELETE = 6

        //无效
        private const val PEN_INVALID = 100

        //划
        private const val PEN_LINE = 5

        //对
        private const val PEN_OK = 2

        //只打分
        private const val PEN_ONLY_SCORE = 0

        //打分
        private const val PEN_SCORE = 1

        //批注
        private const val PEN_TXT = 4

        //错
        private const val PEN_WRONG = 3

        private const val RESULT_ERROR = -111

        // A null context does nothing; a null studentId is still put in the intent, and initData
        // then reads it as 0, so no student is preselected.
        fun start(context: Context?, practiceId: Int, studentId: Int? = null) {
            if (context == null) return
            val intent = Intent(context, PracticeMarkActivity::class.java)
            intent.putExtra("id", practiceId)
            intent.putExtra("studentId", studentId as Serializable?)
            context?.startActivity(intent)
        }
    }

    override fun isInitScreenCompat(): Boolean {
        return false
    }

    /**
     * From Android P on, the screen is made full screen and kept out of the cutout; older versions
     * use the notch helper. Buttons and data are wired only once storage reading is granted,
     * because local pages are read as files; a refusal closes the screen.
     */
    override fun initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ScreenUtils.setFullScreen(this)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        } else {
            NotchCompatUtil.setNotchCompatAndroidO(this)
        }

        PermissionX.init(this)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    setBtnListener()
                    initData()
                } else {
                    ToastUtils.showShort(R.string.no_permission)
                    finish()
                }
            }
    }

    /**
     * Rotation swaps the layout between rows and columns and rebinds both lists so score cells
     * pick up the new span from getScoreLine; the board is redrawn in a coroutine.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.i(TAG, "onConfigurationChanged")
        setStudentLinearLayoutOrientation()
        studentAdapter?.notifyItemRangeChanged(0, viewModel.markStudentList.size)
        scoreAdapter?.notifyItemRangeChanged(0, viewModel.markScoreList.size)
        lifecycleScope.launch {
            mDoodle?.refresh()
        }
    }

    private fun setBtnListener() {
        binding.titlebarBack.setOnClickListener {
            finish()
        }

        // Opens the record screen for the student being marked.
        binding.titleBarRecord.setOnClickListener {
            PracticeStudentsCheckActivity.start(
                this,
                practiceId,
                1,
                viewModel.markStudentList[curStuPosition].studentId
            )
        }

        // When settings return, each cached preference is compared with the stored one and only
        // what changed is refreshed: the score layout, the score buttons, the auto-submit flag,
        // and for a new marking type the current student is loaded again with the loading shown.
        val settingluncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (teacherMarkScoreLine != SettingPreferences.instance().teacherMarkScoreLine) {
                    teacherMarkScoreLine = SettingPreferences.instance().teacherMarkScoreLine
                    scoreAdapter?.notifyItemRangeChanged(0, viewModel.markScoreList.size)
                }
                if (SettingPreferences.instance().teacherMarkScores != teacherMarkScores) {
                    teacherMarkScores = SettingPreferences.instance().teacherMarkScores
                    changeSetting()
                }
                isAutoSave = SettingPreferences.instance().teacherMarkAuto == 1
                if (teacherMarkType != SettingPreferences.instance().teacherMarkType) {
                    teacherMarkType = SettingPreferences.instance().teacherMarkType
                    clickStudent(curStuPosition, true, true)
                }
            }
        //学生批改设置
        binding.titleBarSetting.setOnClickListener {
            PracticeMarkSettingActivity.start(this, settingluncher)
        }

        //对
        binding.rightBtn.setOnClickListener {
            // The tick and cross buttons, and the others below, act only when a pen is active and
            // the marking type is 2, as setTxtModule checks.
            setTxtModule("✔", PEN_OK)
        }
        //错
        binding.wrongBtn.setOnClickListener {
            setTxtModule("✘", PEN_WRONG)
        }

        //批注
        binding.txtBtn.setOnClickListener {
            setTxtModule("", PEN_TXT)
        }

        //划
        binding.lineBtn.setOnClickListener {
            setTxtModule("", PEN_LINE)
        }

        //删除
        binding.deleteBtn.setOnClickListener {
            setTxtModule("", PEN_DELETE)
        }

        //上一张图片
        binding.perBtn.setOnClickListener {
            // Previous and next move one page and are ignored at the first and last page.
            if (curPictureIndex > 0) {
                loadNextImg(curPictureIndex - 1)
            }
        }

        //下一张图片
        binding.nextBtn.setOnClickListener {
            if (curPictureIndex < pictureList.size - 1) {
                loadNextImg(curPictureIndex + 1)
            }
        }

        //提交批改
        binding.submitBtn.setOnClickListener {
            clickSubmitData()
        }

        // The grid has two spans and getScoreLine gives each cell 1 or 2 of them, so either two
        // score buttons share a row or each takes a full row.
        scoreAdapter = PracticeMarkScoreAdapter(viewModel.markScoreList)
        val gridLayoutManager =
            GridLayoutManager(this, 2)

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return getScoreLine()
            }
        }

        binding.scoreRecycleView.layoutManager =
            gridLayoutManager
        binding.scoreRecycleView.itemAnimator = null;
        binding.scoreRecycleView.adapter = scoreAdapter
        // Picking a score turns the score pen on with that text; with PEN_INVALID active, such as
        // on a finished page, the tap is ignored.
        scoreAdapter?.setOnItemClickListener { data ->
            if (currentPen != PEN_INVALID) {
                currentPenTxt = data.scoreTxt
                changePen(PEN_SCORE)
            }
        }

        studentAdapter = PracticeMarkStudentAdapter(viewModel.markStudentList)
        binding.studentsRecycleView.layoutManager =
            LinearLayoutManager(this)
        setStudentLinearLayoutOrientation()
        binding.studentsRecycleView.itemAnimator = null;
        binding.studentsRecycleView.adapter = studentAdapter
        // Tapping a student switches only when a different student is tapped, and shows the
        // loading.
        studentAdapter?.setOnItemClickListener { position ->
            clickStudent(position, false, true)
        }

        // Builds the score buttons from the current settings.
        changeSetting()
    }

    /**
     * Portrait stacks the student strip above the board and scrolls it sideways; landscape puts it
     * beside the board and scrolls it up and down. The frame takes 0 in the stacking direction and
     * -1 (match parent) in the other.
     */
    private fun setStudentLinearLayoutOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.studentLinearLayout.orientation = LinearLayout.VERTICAL
            (binding.studentsRecycleView.layoutManager as LinearLayoutManager).orientation =
                LinearLayoutManager.HORIZONTAL
            binding.frameParentView.layoutParams.also {
                it.height = 0
                it.width = -1
            }
        } else {
            binding.studentLinearLayout.orientation = LinearLayout.HORIZONTAL
            (binding.studentsRecycleView.layoutManager as LinearLayoutManager).orientation =
                LinearLayoutManager.VERTICAL
            binding.frameParentView.layoutParams.also {
                it.width = 0
                it.height = -1
            }
        }
    }

    /**
     * Setting 0 follows the orientation: portrait gives span 1 (two buttons a row), landscape
     * gives span 2 (one button a row); setting 1 gives span 1 and any other value span 2.
     */
    fun getScoreLine(): Int {
        //1 转行 2 不转行
        return if (teacherMarkScoreLine == 0) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2
        } else if (teacherMarkScoreLine == 1) 1 else 2
    }

    //0批改+分数 默认 1 只打分 2 对号文字
    var teacherMarkType = SettingPreferences.instance().teacherMarkType

    //评分
    private var teacherMarkScores = SettingPreferences.instance().teacherMarkScores

    //评分 转几行
    private var teacherMarkScoreLine = SettingPreferences.instance().teacherMarkScoreLine

    //自动提交
    var isAutoSave = SettingPreferences.instance().teacherMarkAuto == 1

    private fun initData() {

        practiceId = intent.getIntExtra("id", 0)
        // Read as 0 when the extra is absent or null.
        val studentId = intent.getIntExtra("studentId", 0)

        LogUtil.i(TAG, "initData practiceId=$practiceId")
        LogUtil.i(TAG, "initData studentId=$studentId")

        //获取作业详情
        viewModel.practiceDetailData.observe(this) {
            LogUtil.i(TAG, "viewModel.practiceDetailData.observe")
            // The total score here becomes the cap checked in addTxtItem; a failed load closes the
            // screen.
            if (it.isSuccess) {
                maxScore = it.data.totalScore
            } else {
                ToastUtils.showShort("获取作业详情失败")
                finish()
            }
        }

        //获取待批改学生
        viewModel.practiceStudentData.observe(this) {
            LogUtil.i(TAG, "viewModel.practiceStudentData.observe")
            hideLoading()
            if (it.isSuccess) {

                // Rebuilt from scratch: students still to mark come first with status 3, then
                // already marked students with status 1.
                viewModel.markStudentList.clear()
                it.data.toCorrectStudents.forEach { student ->
                    student.checkStatus = 3
                    viewModel.markStudentList.add(student)
                }

                it.data.correctedStudents.forEach { student ->
                    student.checkStatus = 1
                    viewModel.markStudentList.add(student)
                }

                if (viewModel.markStudentList.isEmpty()) {
                    val confirmDialog = ConfirmDialog()
                    confirmDialog.show(supportFragmentManager)
                    confirmDialog.setOnOKClickListener {
                        finish()
                    }
                    confirmDialog.setOnCancelClickListener {
                        finish()
                    }
                    confirmDialog.updateData(
                        LocalConfirmDialogData(
                            "目前没有人提交作业",
                            "确认", "关闭"
                        )
                    )
                } else {
                    // With no requested student, or one not found, marking starts at index 0.
                    var initStudentIndex = 0
                    if (studentId > 0) {
                        // Walks the list only to record the index of the student whose id matches
                        // the requested one; the filtered list itself is discarded, and with
                        // duplicate ids the last match wins.
                        viewModel.markStudentList.filterIndexed { index, practiceStudent ->
                            if (practiceStudent.studentId == studentId) {
                                initStudentIndex = index
                                practiceStudent.checkStatus == 1
                                true
                            } else false
                        }
                    }
                    // The first student is loaded with isIgnoreEq set, because curStuPosition
                    // already equals 0 and the load would otherwise be skipped.
                    studentAdapter?.notifyItemRangeInserted(0, viewModel.markStudentList.size)
                    clickStudent(initStudentIndex, true, true)
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        //获取学生作业
        viewModel.practiceStudentScoreData.observe(this) {
            LogUtil.i(TAG, "viewModel.practiceStudentScoreData.observe")
            hideLoading()
            if (it.isSuccess) {

                val studentScoreInfo = it.data
                // A score of 0 or more means the work was already marked, so the student counts as
                // finished and every page is flagged as dealt with, which keeps the pen off in
                // onReady; status 2 marks the student whose work is loaded.
                val scoreOK = studentScoreInfo.score >= 0
                viewModel.markStudentList[curStuPosition].isFinish = scoreOK
                viewModel.markStudentList[curStuPosition].score = studentScoreInfo.score
                viewModel.markStudentList[curStuPosition].checkStatus = 2
                studentAdapter?.notifyItemChanged(curStuPosition)

                pictureList.clear()
                // Answer images come as one comma separated string; blank pieces, such as after a
                // trailing comma, are dropped.
                studentScoreInfo.answer.split(",").filter { img -> img.isNotBlank() }.forEach { img ->
                    pictureList.add(LocalPracticeMarkPictureData(scoreOK, img))
                }

                if (pictureList.isEmpty()) {
                    ToastUtils.showShort("学生提交的作业内容为空")
                } else {
                    // Each load restarts at the first page and rebuilds the board from scratch.
                    curPictureIndex = 0
                    setPerNextBarStyle()
                    resetDoodleView()
                    createDoodle()
                }
            } else {
                ToastUtils.showShort(it.msg)
                changePen(PEN_INVALID)
            }
        }

        //提交成功
        viewModel.submitMarkData.observe(this) {
            LogUtil.i(TAG, "viewModel.submitMarkData.observe")
            hideLoading()
            if (it.isSuccess) {
                // Once submitted, the student is finished and every page is locked against further
                // marking.
                viewModel.markStudentList[curStuPosition].isFinish = true
                viewModel.markStudentList[curStuPosition].checkStatus = 1
                studentAdapter?.notifyItemChanged(curStuPosition)
                pictureList.forEach { picture ->
                    picture.isDeal = true
                }
                // A pending switch from clickStudent's auto submit is completed now; the current
                // student is finished, so that call marks them status 1 instead of submitting
                // again.
                if (readyDelStuPoition >= 0) {
                    clickStudent(readyDelStuPoition, false, false)
                    readyDelStuPoition = -1
                } else {
                    // Without a pending switch, the pen is turned off unless it is off already or
                    // set to score only.
                    if (currentPen != PEN_INVALID && currentPen != PEN_ONLY_SCORE) {
                        changePen(PEN_INVALID)
                    }
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        LogUtil.i(TAG, "viewModel.markStudentList.size===" + viewModel.markStudentList.size)

        // The view model keeps the list across rotation, so the fetch runs only when it is empty.
        if (viewModel.markStudentList.isEmpty()) {
            showLoading()
            viewModel.getPracticeDetail(
                practiceId
            )
            viewModel.getCorrectstudent(
                practiceId,
                1
            )
        }
    }

    //当前批改学生
    var curStuPosition = 0

    /**
     * Switches the student being marked and asks for that student's work, whose answer arrives in
     * the practiceStudentScoreData observer. isIgnoreEq forces a reload of the same student;
     * isShowLoading decides whether the loading is shown.
     */
    fun clickStudent(
        position: Int,
        isIgnoreEq: Boolean,
        isShowLoading: Boolean
    ) {
        if (position != curStuPosition || isIgnoreEq) {
            if (position != curStuPosition) {
                // The student being left is settled first: finished work is shown as status 1.
                if (viewModel.markStudentList[curStuPosition].isFinish) {
                    viewModel.markStudentList[curStuPosition].checkStatus = 1
                } else {
                    val writeSize = (mDoodle?.itemCount ?: 0)
                    // Unfinished work with a score or any drawing is submitted first when auto
                    // submit is on; the target is kept in readyDelStuPoition and the switch ends
                    // here, to be finished by the submit observer.
                    if (isAutoSave && (viewModel.markStudentList[curStuPosition].score >= 0 || writeSize > 0)) {
                        readyDelStuPoition = position
                        showLoading()
                        okSubmitData()
                        return
                    }
                    // Otherwise unsaved marks are dropped: the student returns to status 3 with
                    // score -1, meaning not scored.
                    viewModel.markStudentList[curStuPosition].checkStatus = 3
                    viewModel.markStudentList[curStuPosition].score = -1.0
                }
                studentAdapter?.notifyItemChanged(curStuPosition)
            }
            // Set before the request so the observer writes the result to the new student.
            curStuPosition = position
            if (isShowLoading)
                showLoading()
            viewModel.getCorrectDetails(
                practiceId,
                viewModel.markStudentList[position].studentId
            )
        }
    }

    //当前dooble画笔
    var currentPen = PEN_INVALID
    /**
     * Pen given to each new page by onReady unless the page is already dealt with; changePen keeps
     * it as the last drawing pen.
     */
    var defaultPen = PEN_TXT

    //当前绘制文字
    private var currentPenTxt = ""

    /**
     * Only marking type 2 uses the tick, cross, text, line and delete buttons; with PEN_INVALID
     * active nothing changes.
     */
    fun setTxtModule(txt: String, penType: Int) {
        if (currentPen != PEN_INVALID && teacherMarkType == 2) {
            currentPenTxt = txt
            changePen(penType)
        }
    }

    //当前页码
    var curPictureIndex = 0

    /**
     * Switches the board to the given pen and updates the button tints. PEN_DELETE, PEN_INVALID
     * and PEN_ONLY_SCORE never become defaultPen, so a new page returns to the last real drawing
     * pen.
     */
    fun changePen(penType: Int) {

        if (penType != PEN_DELETE && penType != PEN_INVALID && penType != PEN_ONLY_SCORE)
            defaultPen = penType
        // The old pen is kept so setPenStyle can reset only that button's tint.
        val perStylePen = currentPen
        currentPen = penType

        when (penType) {
            // Lines use the brush with a line shape at twice the unit size.
            PEN_LINE -> {
                mDoodle?.apply {
                    size = 2 * unitSize
                }
                mDoodle?.setPen(DoodlePen.BRUSH)
                mDoodleView?.setShape(DoodleShape.LINE)
                mDoodleView?.isEditMode = false
            }

            // Delete only turns on edit mode, where the touch listener selects existing items.
            PEN_DELETE -> {
                mDoodleView?.isEditMode = true
            }

            else -> {
                // Text pens scale the unit size: 16 for a tick, 18 for a cross and 14 for anything
                // else, including score text.
                val pixels = when (penType) {
                    PEN_OK -> DEFAULT_TEXT_RIGHT

                    PEN_WRONG -> DEFAULT_TEXT_WRONG

                    else -> DEFAULT_TEXT_SCORE
                }
                mDoodle?.apply {
                    size = pixels * unitSize
                }
                mDoodleView?.setPen(DoodlePen.TEXT)
                mDoodleView?.isEditMode = false
            }
        }
        setPenStyle(perStylePen)
    }

    /**
     * Only the new pen's button and the old pen's button are retinted: the active one gets the
     * theme color, the previous one white. Score buttons are then synced so exactly those whose
     * text equals the active score text are selected, and only the changed ones are rebound.
     */
    private fun setPenStyle(perStylePen: Int) {

        if (currentPen == PEN_OK)
            binding.rightBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.theme_color))
        else if (perStylePen == PEN_OK) {
            binding.rightBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.white))
        }

        if (currentPen == PEN_WRONG)
            binding.wrongBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.theme_color))
        else if (perStylePen == PEN_WRONG) {
            binding.wrongBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.white))
        }

        if (currentPen == PEN_TXT)
            binding.txtBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.theme_color))
        else if (perStylePen == PEN_TXT) {
            binding.txtBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.white))
        }

        if (currentPen == PEN_LINE)
            binding.lineBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.theme_color))
        else if (perStylePen == PEN_LINE) {
            binding.lineBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.white))
        }

        if (currentPen == PEN_DELETE)
            binding.deleteBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.theme_color))
        else if (perStylePen == PEN_DELETE) {
            binding.deleteBtn.imageTintList =
                ColorStateList.valueOf(getColor(R.color.white))
        }

        viewModel.markScoreList.forEachIndexed { index, it ->
            if (it.isSelect) {
                if (currentPen != PEN_SCORE || currentPenTxt != it.scoreTxt) {
                    it.isSelect = false
                    scoreAdapter?.notifyItemChanged(index)
                }
            } else if (currentPen == PEN_SCORE && currentPenTxt == it.scoreTxt) {
                it.isSelect = true
                scoreAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Stamps the current pen text at a board point. Score stamps also add to the student's total;
     * a total still at -1 counts as 0. With a cap of 10, a total of 9.5 and text "+1" gives 10.5,
     * so a toast is shown and nothing is drawn.
     */
    fun addTxtItem(x: Float, y: Float, autoRefresh: Boolean = true) {
        if (currentPen == PEN_SCORE) {
            val curScore =
                if (viewModel.markStudentList[curStuPosition].score >= 0)
                    viewModel.markStudentList[curStuPosition].score
                else
                    0.0
            val score = curScore + txtToScore(currentPenTxt)
            if (score > maxScore) {
                ToastUtils.showShort("超过得分上限")
                return
            }
            viewModel.markStudentList[curStuPosition].score = score
            studentAdapter?.notifyItemChanged(curStuPosition)
        }
        // The color is copied so later pen color changes do not recolor this stamp.
        val item: DoodleText = DoodleText(
            mDoodle,
            currentPenTxt,
            mDoodle!!.size,
            mDoodle!!.color.copy(),
            x,
            y
        )
        mDoodle?.addItem(item)
        if (autoRefresh)
            mDoodle?.refresh()
        // Only score stamps are tracked in scoreItemList.
        if (currentPen == PEN_SCORE)
            scoreItemList.add(item)
    }

    /**
     * Places typed text at a point kept inside the image margins, then refreshes the board once
     * after all lines are added.
     */
    fun addInputTxt(txt: String, positionX: Float, positionY: Float) {
        LogUtil.i(TAG, "addTxt txt=$txt")
        var x = positionX
        var y = positionY
        if (x < minPosition) {
            x = minPosition
        } else if (x > maxXPosition) {
            x = maxXPosition
        }
        if (y < minPosition) {
            y = minPosition
        } else if (y > maxYPosition) {
            y = maxYPosition
        }

        // Text longer than 18 characters is split into 18 character lines, each placed one pen
        // size lower and never below maxYPosition; 40 characters give lines of 18, 18 and 4.
        if (txt.length > DEFAULT_TEXT_MAXCOUNT) {
            var tempTxt: String = txt
            while (tempTxt.length > DEFAULT_TEXT_MAXCOUNT) {
                currentPenTxt = tempTxt.substring(0, DEFAULT_TEXT_MAXCOUNT)
                tempTxt = tempTxt.substring(DEFAULT_TEXT_MAXCOUNT)
                addTxtItem(x, y, autoRefresh = false)
                y += mDoodle?.size!!.toInt()
                if (y > maxYPosition) {
                    y = maxYPosition
                }
            }
            if (tempTxt.isNotBlank()) {
                currentPenTxt = tempTxt
                addTxtItem(x, y, autoRefresh = false)
            }
        } else {
            currentPenTxt = txt
            addTxtItem(x, y, autoRefresh = false)
        }
        mDoodle?.refresh()
    }

    //获取得分
    fun txtToScore(txt: String): Double {
        // Strips the plus sign from score text: "+1.5" gives 1.5 and "0" gives 0.0.
        return txt.replace("+", "").toDouble()
    }

    /**
     * Previous is hidden on the first page and next on the last; with one page both are hidden.
     */
    fun setPerNextBarStyle() {
        if (curPictureIndex > 0) {
            binding.perBtn.visible()
        } else {
            binding.perBtn.invisible()
        }

        if (curPictureIndex < pictureList.size - 1) {
            binding.nextBtn.visible()
        } else {
            binding.nextBtn.invisible()
        }
    }

    /**
     * Finished students cannot be submitted again. With auto submit on, the confirmation dialog is
     * skipped.
     */
    private fun clickSubmitData() {
        if (viewModel.markStudentList[curStuPosition].isFinish) {
            return
        }
        if (isAutoSave) {
            okSubmitData()
        } else {
            val confirmDialog = ConfirmDialog()
            confirmDialog.show(supportFragmentManager)
            confirmDialog.setOnOKClickListener {
                okSubmitData()
            }
            confirmDialog.updateData(
                LocalConfirmDialogData(
                    "提交后该同学数据不可再更改，\r\n是否立即提交？",
                    "提交", "取消"
                )
            )
        }
    }

    /**
     * Submits the current student, first saving the page if anything is drawn on it; the pen is
     * turned off so no more stamps land during the save.
     */
    fun okSubmitData() {
        LogUtil.i(TAG, "okSubmitData")
        if (viewModel.markStudentList[curStuPosition].isFinish) {
            return
        }
        changePen(PEN_INVALID)
        // With drawings, onSaved stores the marked page in place of needSavePictureIndex and,
        // because savedOnSubmit is set, sends the data; with none, the data is sent at once.
        if ((mDoodle?.itemCount ?: 0) > 0) {
            savedOnSubmit = true
            needSavePictureIndex = curPictureIndex
            mDoodle?.save()
        } else {
            LogUtil.i(TAG, "sendSubmitData okSubmitData")
            sendSubmitData()
        }
    }

    /**
     * Tells onSaved whether a save ends in a submit or in rebuilding the board for
     * curPictureIndex.
     */
    var savedOnSubmit = false
    var needSavePictureIndex = 0

    /**
     * A score of -1, meaning not scored, is sent as 0. Pages still holding an http URL go as URLs;
     * saved or local pages go as files.
     */
    fun sendSubmitData() {
        LogUtil.i(TAG, "sendSubmitData")
        showLoading()
        val scoreNow =
            if (viewModel.markStudentList[curStuPosition].score > 0)
                viewModel.markStudentList[curStuPosition].score
            else 0.0
        val images = arrayListOf<LocalImageUriData>()
        pictureList.forEach { pictureData ->
            if (pictureData.imgUrl.startsWith("http")) {
                images.add(LocalImageUriData(pictureData.imgUrl, null))
            } else {
                images.add(LocalImageUriData(null, File(pictureData.imgUrl)))
            }
        }
        viewModel.submitMarkPractice(
            practiceId,
            viewModel.markStudentList[curStuPosition].studentId,
            scoreNow,
            images
        )
    }

    /**
     * Moving with drawings on the page saves it first: needSavePictureIndex keeps the page being
     * left and curPictureIndex already points at the target, so onSaved writes the image to the
     * right entry and then loads the target.
     */
    private fun loadNextImg(index: Int) {
        if ((mDoodle?.itemCount ?: 0) > 0) {
            if (isAutoSave) {
                needSavePictureIndex = curPictureIndex
                curPictureIndex = index
                setPerNextBarStyle()
                mDoodle?.save()
            } else {
                val confirmDialog = ConfirmDialog()
                confirmDialog.show(supportFragmentManager)
                confirmDialog.setOnOKClickListener {
                    needSavePictureIndex = curPictureIndex
                    curPictureIndex = index
                    setPerNextBarStyle()
                    mDoodle?.save()
                }
                // Ignoring the changes drops the drawings and loads the target page from its
                // stored image.
                confirmDialog.setOnCancelClickListener {
                    resetDoodleView()
                    curPictureIndex = index
                    setPerNextBarStyle()
                    createDoodle()
                }
                confirmDialog.updateData(
                    LocalConfirmDialogData(
                        "是否保存当前修改？",
                        "保存", "忽略", true
                    )
                )
            }
        } else {
            // With nothing drawn, the target page is loaded directly.
            resetDoodleView()
            curPictureIndex = index
            setPerNextBarStyle()
            createDoodle()
        }
    }

    /**
     * Clears the items and removes the old board view; createDoodle must follow to show a page
     * again.
     */
    fun resetDoodleView() {
        scoreItemList.clear()
        mDoodle?.clear()
        binding.doodleFrameLayout.removeAllViews()
    }

    var mTouchGestureListener: DoodleOnTouchGestureListener? = null // a listener to deal with touch evens and gesture events

    /**
     * New params are made for every page; they decide drawing optimisation and the scale limits
     * used in initDoodleView.
     */
    fun createDoodle() {
        val params: DoodleParams? = DoodleParams()
        params!!.mOptimizeDrawing = true
        this.mDoodleParams = params

        val imgUrl = pictureList[curPictureIndex].imgUrl
        // Remote pages are downloaded into the practice cache and decoded there; local paths are
        // decoded directly. A failed download shows a toast and leaves no board.
        if (imgUrl.startsWith("http")) {
            showLoading()
            DownloadUtil.download(
                imgUrl,
                CacheUtil.getPracticeCacheImgFile(imgUrl),
                false,
                object : DownloadCallback {
                    override fun onStart(fileSize: Long) {}

                    override fun onFinish(file: File) {
                        hideLoading()
                        initDoodleView(
                            ImageUtils.createBitmapFromPath(
                                file.path,
                                this@PracticeMarkActivity
                            )
                        )
                    }

                    override fun onProgress(progress: Int) {}

                    override fun onError(errorInfo: String) {
                        hideLoading()
                        ToastUtils.showShort("下载图片失败")
                    }
                })
        } else {
            val bitmap: Bitmap? = ImageUtils.createBitmapFromPath(imgUrl, this)
            initDoodleView(bitmap)
        }
    }

    /**
     * Builds a new board for a decoded page. A null bitmap shows a toast and leaves no board.
     */
    fun initDoodleView(bitmap: Bitmap?) {

        if (bitmap == null) {
            ToastUtils.showShort("图片加载失败")
            LogUtil.e(TAG, "bitmap is null!")
            return
        }

        // Text limits follow the image: a 300 by 500 image gives limits 290 and 490. An image
        // narrower or shorter than the margin uses its full size.
        maxXPosition = bitmap.width - minPosition
        maxYPosition = bitmap.height - minPosition
        if (maxXPosition < 0) {
            maxXPosition = bitmap.width.toFloat()
        }
        if (maxYPosition < 0) {
            maxYPosition = bitmap.height.toFloat()
        }

        // use DoodleView to create the doodle brush
        val doodleView = DoodleViewWrapper(
            this, bitmap, mDoodleParams!!.mOptimizeDrawing,
            object : IDoodleListener {
                // Save is used both for submit and for page turns: the marked page is stored in the
                // practice cache in place of the page at needSavePictureIndex; after submit it sends
                // the data, otherwise it rebuilds the board for curPictureIndex, which the caller
                // already moved to the target page.
                override fun onSaved(doodle: IDoodle?, doodleBitmap: Bitmap?, callback: Runnable?) {
                    if (doodleBitmap != null) {
                        val imgFile = CacheUtil.getPracticeCacheImgFile("${System.currentTimeMillis()}.jpg")
                        ImageUtil.storeBitmap(imgFile, doodleBitmap)
                        pictureList[needSavePictureIndex].imgUrl = imgFile.absolutePath
                    }
                    // The library callback runs before the submit or the rebuild.
                    callback?.run()
                    if (savedOnSubmit) {
                        savedOnSubmit = false
                        sendSubmitData()
                    } else {
                        resetDoodleView()
                        createDoodle()
                    }
                }

                // Dealt with pages open with the pen off; others open with defaultPen.
                override fun onReady(doodle: IDoodle?) {
                    changePen(if (pictureList[curPictureIndex].isDeal) PEN_INVALID else defaultPen)
                }
            })
        mDoodleView = doodleView
        mDoodle = doodleView

        // decides what a tap on the board adds
        val selectionListener = object : DoodleOnTouchGestureListener.ISelectionListener {
            override fun onSelectedItem(
                doodle: IDoodle?,
                selectableItem: IDoodleSelectableItem?,
                selected: Boolean
            ) {
            }

            // Taps add a stamp only for the tick, cross and score pens; the line pen draws through
            // the brush and the other pens add nothing here.
            override fun onCreateSelectableItem(doodle: IDoodle?, x: Float, y: Float) {
                if (currentPen == PEN_OK || currentPen == PEN_WRONG || currentPen == PEN_SCORE) {
                    addTxtItem(x, y)
                }
            }
        }

        // set gesture listener to deal with touch events
        mTouchGestureListener = DoodleOnTouchGestureListener(doodleView, selectionListener)
        val touchDetector: IDoodleTouchDetector =
            DoodleTouchDetector(applicationContext, mTouchGestureListener)

        // two helpers let mDoodleView use gesture detector and event.
        mDoodleView?.setDefaultTouchDetector(touchDetector)

        // The board is added with -1 for both sizes, meaning match parent.
        mDoodle?.setIsDrawableOutside(mDoodleParams!!.mIsDrawableOutside)

        // add mDoodleView to the frame
        binding.doodleFrameLayout.addView(mDoodleView, -1, -1)

        // set doodle min scale and max scale
        mDoodle?.setDoodleMinScale(mDoodleParams!!.mMinScale)
        mDoodle?.setDoodleMaxScale(mDoodleParams!!.mMaxScale)
    }

    private fun canChangeColor(pen: IDoodlePen): Boolean {
        return (pen != DoodlePen.ERASER && pen != DoodlePen.BITMAP && pen != DoodlePen.COPY
                && pen != DoodlePen.MOSAIC)
    }

    /**
     * Board subclass that keeps the touch listener's selected item in step with pen, size and
     * color changes, and forces red ink.
     */
    private inner class DoodleViewWrapper(
        context: Context?,
        bitmap: Bitmap?,
        optimizeDrawing: Boolean,
        listener: IDoodleListener?
    ) : DoodleView(context, bitmap, optimizeDrawing, listener) {

        /**
         * Drawable outside value saved when entering edit mode, to restore on leaving.
         */
        var mLastIsDrawableOutside: Boolean? = null

        override fun setPen(pen: IDoodlePen) {
            LogUtil.i("DoodleView", "setPen")
            val oldPen = this.pen
            super.setPen(pen)

            LogUtil.i("DoodleView", "oldPen " + oldPen)
            // Every pen change resets the color to red, so all marks are red whatever pen was
            // active before.
            mDoodle?.color = DoodleColor(Color.RED)

            if (pen === DoodlePen.BRUSH) {
                LogUtil.i("DoodleView", "setPen BRUSH")
            } else if (pen === DoodlePen.COPY) {
                LogUtil.i("DoodleView", "setPen COPY")
            } else if (pen === DoodlePen.ERASER) {
                LogUtil.i("DoodleView", "setPen ERASER")
            } else if (pen === DoodlePen.TEXT) {
                LogUtil.i("DoodleView", "setPen TEXT")
            } else if (pen === DoodlePen.BITMAP) {
                LogUtil.i("DoodleView", "setPen BITMAP")
            } else if (pen === DoodlePen.MOSAIC) {
                LogUtil.i("DoodleView", "setPen MOSAIC")
            }
        }

        override fun setShape(shape: IDoodleShape?) {
            super.setShape(shape)
            LogUtil.i("DoodleView", "setShape")
        }

        /**
         * A new size is also applied to the selected item, so resizing affects what is selected.
         */
        override fun setSize(paintSize: Float) {
            super.setSize(paintSize)

            if (null != mTouchGestureListener) {
                if (mTouchGestureListener!!.selectedItem != null) {
                    mTouchGestureListener!!.selectedItem.setSize(size)
                }
            }
        }

        /**
         * The selected item takes a copy of the new color, except with pens whose items have no
         * color of their own, as canChangeColor decides.
         */
        override fun setColor(color: IDoodleColor?) {
            val pen = this.pen
            super.setColor(color)
            val doodleColor = color as? DoodleColor
            if (doodleColor == null) {
                DoodleColor(R.color.red)
            }
            if (canChangeColor(pen)) {
                //设置选中的颜色
                var selectItem: IDoodleSelectableItem? = null
                if (null != mTouchGestureListener) {
                    if (mTouchGestureListener!!.selectedItem != null) {
                        selectItem = mTouchGestureListener!!.selectedItem
                    }
                }
                if (selectItem != null) {
                    selectItem.setColor(this.color.copy())
                }
            }
        }

        override fun enableZoomer(enable: Boolean) {
            super.enableZoomer(enable)
            LogUtil.i("DoodleView", "enableZoomer " + mDoodleParams!!.mZoomerScale)
        }

        /**
         * The selection is dropped before undo so the listener does not keep an item that was
         * removed.
         */
        override fun undo(): Boolean {
            if (null != mTouchGestureListener)
                mTouchGestureListener!!.selectedItem = null
            return super.undo()
        }

        /**
         * The selection is dropped after clearing for the same reason.
         */
        override fun clear() {
            super.clear()
            if (null != mTouchGestureListener)
                mTouchGestureListener!!.selectedItem = null
        }

        override fun addItem(item: IDoodleItem?) {
            super.addItem(item)
            LogUtil.i("DoodleView", "addItem")
        }

        /**
         * Repeating the current mode does nothing, so the saved drawable outside value is not
         * overwritten.
         */
        override fun setEditMode(editMode: Boolean) {
            LogUtil.i("DoodleView", "setEditMode editMode=$editMode")

            if (editMode == this.isEditMode) return
            super.setEditMode(editMode)
            // Edit mode lets items be moved outside the image; leaving restores the earlier
            // setting, recenters the board and re-applies the current pen when nothing is
            // selected.
            if (editMode) {
                mLastIsDrawableOutside = mDoodle?.isDrawableOutside
                mDoodle?.setIsDrawableOutside(true)
            } else {
                // try restore to the old value
                if (mLastIsDrawableOutside != null) {
                    mDoodle?.setIsDrawableOutside(mLastIsDrawableOutside!!)
                }

                if (null != mTouchGestureListener)
                    mTouchGestureListener!!.center()
                if (mTouchGestureListener?.selectedItem == null) {
                    // this will reset previous brush. just to restore default state
                    setPen(pen)
                }
                if (null != mTouchGestureListener)
                    mTouchGestureListener!!.selectedItem = null
            }
        }
    }

    /**
     * Back with drawings on the board leaves edit mode and asks whether to submit; cancel closes
     * the screen and the marks are lost. With no drawings, back behaves as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((mDoodleView?.itemCount ?: 0) > 0) {
                if (mDoodleView!!.isEditMode) {
                    mDoodleView!!.isEditMode = false
                }
                val confirmDialog = ConfirmDialog()
                confirmDialog.show(supportFragmentManager)
                confirmDialog.setOnOKClickListener {
                    okSubmitData()
                }
                confirmDialog.setOnCancelClickListener {
                    finish()
                }
                confirmDialog.updateData(
                    LocalConfirmDialogData(
                        "是否立即提交？",
                        "提交", "取消"
                    )
                )
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The cache holding downloaded and saved pages is cleared only when the screen is finishing,
     * not on a plain stop such as rotation or going to the background.
     */
    override fun onLifecycleStop() {
        super.onLifecycleStop()
        if (isFinishing) {
            CacheUtil.clearPracticeCache()
        }
    }

    /**
     * Rebuilds the score buttons: those from the setting first, then fixed steps the setting has
     * not already given.
     */
    private fun changeSetting() {
        val olp = viewModel.markScoreList.size
        if (olp > 0) {
            viewModel.markScoreList.clear()
            scoreAdapter?.notifyItemRangeRemoved(0, olp)
        }
        LogUtil.i(TAG, "teacherMarkScores=$teacherMarkScores")
        // Splitting on an empty string gives one piece per character, plus empty ends that the
        // blank check drops; a setting of "135" gives scores 1, 3 and 5.
        teacherMarkScores.split("").forEach {
            if (it.isNotBlank()) {
                val score = it.toDouble()
                val scoreText = scoreToTxt(score)
                val isSelected =
                    (currentPen == PEN_SCORE && currentPenTxt == scoreText)
                viewModel.markScoreList.add(
                    LocalPracticeScoreStyleData(
                        score,
                        scoreText,
                        isSelected
                    )
                )
            }
        }
        // Adds 0, 0.5, 1, 1.5, 2, 2.5, 3, 4, 5 and 6: half steps below 3, whole steps from 3,
        // stopping before 7.
        var score = 0.0
        while (score < 7) {
            val scoreText = scoreToTxt(score)
            val isSelected = (currentPen == PEN_SCORE && currentPenTxt == scoreText)
            val scoreData = LocalPracticeScoreStyleData(
                score,
                scoreText,
                isSelected
            )
            // Skips entries the list already contains, going by the data type's equality.
            if (!viewModel.markScoreList.contains(scoreData)) {
                viewModel.markScoreList.add(scoreData)
            }
            score += if (score < 3) 0.5 else 1.0
        }

        // The whole list is announced as inserted, since any old items were already reported as
        // removed.
        scoreAdapter?.notifyItemRangeInserted(0, viewModel.markScoreList.size)
    }

    //得分转换为文字
    private fun scoreToTxt(score: Double): String {
        // Zero is plain "0"; other scores get a plus sign and lose a ".0", so 2.0 gives "+2", 0.5
        // gives "+0.5" and 10.0 gives "+10".
        if (score == 0.0) return "0"
        return ("+$score").replace(".0", "")
    }
}
