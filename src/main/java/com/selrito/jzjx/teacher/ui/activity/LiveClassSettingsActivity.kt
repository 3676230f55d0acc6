/*
 * Collects the settings for a new live class as units in the upper flow, each holding sessions in
 * the lower flow, and each session carries start and end time, grade, subject, crowd id and
 * teacher. The pickers and the teacher-list screen write into whichever session is current in the
 * lower flow, and updateSp and updateEp copy the selected item back into the form fields. The
 * confirm button asks for storage permission before commitParams runs. commitParams validates
 * every unit and session, flattens the sessions into the CreateClsParams lessons, and hands them
 * to the view model. The create result observed in initData decides whether the screen closes with
 * RESULT_OK.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.data.local.CreateClsData
import com.selrito.jzjx.commonlib.data.local.CreateClsParams
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.LevelPickDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.SubjectPickDialog
import com.selrito.jzjx.commonlib.ui.dialog.TimePickDialog
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.utils.toLesson
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityLiveClassSettingsBinding
import com.selrito.jzjx.teacher.ui.activity.live.LiveClassTeacherListActivity
import com.selrito.jzjx.teacher.vm.LiveClassViewModel

class LiveClassSettingsActivity : BaseActivity<ActivityLiveClassSettingsBinding>() {
    /**
     * start returns at once on a null context. It goes through the launcher when one is given, so
     * the caller receives this screen's result; otherwise it falls back to a plain startActivity.
     */
    companion object {
        fun start(
            context: Context?, launcher: ActivityResultLauncher<Intent>?, params: CreateClsParams
        ) {
            if (context == null) return
            val tempIntent = Intent(context, LiveClassSettingsActivity::class.java)
            tempIntent.putExtra("params", params)
            launcher?.launch(tempIntent) ?: context.startActivity(tempIntent)
        }
    }

    private val viewModel: LiveClassViewModel by viewModels()

    /**
     * Assigned once in initView from the intent extra and read again in commitParams.
     */
    private var createParams: CreateClsParams? = null
    /**
     * The ids are the values stored as a session's crowd. Entry index 1, id 2, is passed as the
     * last constructor argument of both initial items.
     */
    private val crowdData = arrayListOf(
        PickerDialog.PickerData(1, "公开"),
        PickerDialog.PickerData(2, "本校"),
        PickerDialog.PickerData(3, "本年级"),
        PickerDialog.PickerData(4, "本班")
    )

    override fun initView() {
        // Any exit other than a successful create, including back and a missing extra, therefore
        // reports RESULT_CANCELED to the launcher.
        setResult(RESULT_CANCELED)
        binding.liveClsSettingsTitlebar.setOnBackClickListener {
            finish()
        }
        val param = intent.getSerializableExtra("params")
        // The is-check also rejects null. The return is needed so no listeners are wired for a
        // screen that is closing.
        if (param !is CreateClsParams) {
            finish()
            return
        }
        createParams = param

        // 初始课程固定是一节，直接加入到视图
        val firstSpItem = CreateClsData(
            0, "", binding.liveClsSpFlow.flowDataList.size, "",
            mutableListOf(), binding.liveClsSpFlow.flowDataList.isEmpty(), null, null, null,
            null, crowdData[1].id
        )
        // On a fresh flow the index argument is the list size, 0, and the boolean argument is true
        // only because the flow is still empty.
        binding.liveClsSpFlow.addItem(firstSpItem, false)
        // The first session takes the unit's clsIndex and parentClsName, and uses the unit's
        // current child count, 0, as its own index.
        val firstEpItem = CreateClsData(
            firstSpItem.clsIndex, firstSpItem.parentClsName, firstSpItem.childList.size, "",
            mutableListOf(), firstSpItem.childList.isEmpty(), null, null, null,
            null, crowdData[1].id
        )
        binding.liveClsSpFlow.addChildItem(firstEpItem)

        val currentSp = binding.liveClsSpFlow.currentItem
        // The lower flow only shows the current unit's children, so it must be reset after the
        // session is added or the session would not appear.
        binding.liveClsEpFlow.resetAll(currentSp.childList)

        // 大单元
        binding.liveClsSpFlow.setItemSelectedListener {
            // Switching units reloads the session list and the form from the newly selected unit.
            updateSp()
        }
        binding.liveClsSpFlow.setAddClickListener {
        }
        binding.liveClsSpFlow.setDelClickListener {
        }
        // 小节
        binding.liveClsEpFlow.setItemSelectedListener {
            updateEp(it)
        }
        binding.liveClsEpFlow.setAddClickListener {
        }
        binding.liveClsEpFlow.setDelClickListener {
        }

        // 选择开始时间
        binding.liveClsStartTime.setOnClickListener {
            // The picked moment is converted to a string, shown, and stored as the current
            // session's startTime. Nothing is stored if no session is current.
            showTimePicker { year, month, day, hour, minute, second ->
                val timeStamp = FormatUtil.timePickerToStamp(year, month, day, hour, minute, second)
                binding.liveClsStartTime.setContentText(timeStamp)
                binding.liveClsEpFlow.currentItem?.startTime = timeStamp
            }
        }
        // 选择结束时间
        binding.liveClsEndTime.setOnClickListener {
            showTimePicker { year, month, day, hour, minute, second ->
                val timeStamp = FormatUtil.timePickerToStamp(year, month, day, hour, minute, second)
                binding.liveClsEndTime.setContentText(timeStamp)
                binding.liveClsEpFlow.currentItem?.endTime = timeStamp
            }
        }
        binding.liveClsGrade.setOnClickListener {
            showGradePicker()
        }
        binding.liveClsSubject.setOnClickListener {
            showSubjectPicker()
        }

        // This registers an activity-result launcher, which AndroidX only allows before the
        // activity is started, so it belongs in setup rather than in a click handler.
        initTeacherView()

        binding.liveClsBtnOK.setOnClickListener {
            // commitParams runs only when every requested permission is granted; a denial just
            // shows a toast.
            PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        commitParams()
                    } else ToastUtils.showShort("没有权限，无法创建")
                }
        }
        // Subscribes to create results so the screen can react to commitCreate.
        initData()
    }

    /**
     * On each touch-down outside an edit text the soft keyboard is hidden. The event is still
     * dispatched normally in every case.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchInEditText(ev)) KeyboardUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun initData() {
        // Every emission hides the loading indicator shown by commitParams. RESULT_OK is set
        // before finish so the launcher receives it.
        viewModel.createResultData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showShort("创建成功")
                setResult(RESULT_OK)
                finish()
            } else ToastUtils.showShort(it.msg)
        }
    }

    /**
     * The session list is reset before updateEp so that currentItem refers to a session of the
     * newly selected unit.
     */
    private fun updateSp() {
        val currentSp = binding.liveClsSpFlow.currentItem
        binding.liveClsSpFlow.setInputText(currentSp.clsName)
        binding.liveClsEpFlow.resetAll(currentSp.childList)
        updateEp(binding.liveClsEpFlow.currentItem)
    }

    /**
     * Each field shows the unselected placeholder when its value is null or blank. For teachers,
     * only the first entry's name is displayed.
     */
    private fun updateEp(ep: CreateClsData) {
        binding.liveClsEpFlow.setInputText(ep.clsName)
        if (ep.startTime.isNullOrBlank()) binding.liveClsStartTime.setContentText(R.string.unselected)
        else binding.liveClsStartTime.setContentText(ep.startTime.orEmpty())
        if (ep.endTime.isNullOrBlank()) binding.liveClsEndTime.setContentText(R.string.unselected)
        else binding.liveClsEndTime.setContentText(ep.endTime.orEmpty())
        if (ep.grade == null) binding.liveClsGrade.setContentText(R.string.unselected)
        else binding.liveClsGrade.setContentText(ep.grade!!.label)
        if (ep.subject == null) binding.liveClsSubject.setContentText(R.string.unselected)
        else binding.liveClsSubject.setContentText(ep.subject!!.label)
        if (ep.crowd == null) binding.liveClsCrowd.setContentText(R.string.unselected)
        else binding.liveClsCrowd.setContentText(crowdData[1].name)
        if (ep.teachers.isEmpty()) binding.createLiveTeacher.setContentText(R.string.unselected)
        else binding.createLiveTeacher.setContentText(ep.teachers.first().name)
    }

    /**
     * The callback receives year, month, day, hour, minute and second as six ints from the dialog.
     */
    private fun showTimePicker(callback: (Int, Int, Int, Int, Int, Int) -> Unit) {
        val dialog = TimePickDialog.newInstance()
        dialog.setOnConfirmListener(callback)
        dialog.show(supportFragmentManager)
    }

    private fun showGradePicker() {
        val dialog = LevelPickDialog()
        dialog.show(supportFragmentManager)
        // The chosen level is both displayed and written into the current session's grade.
        dialog.setOnConfirmListener {
            binding.liveClsGrade.setContentText(it.label)
            binding.liveClsEpFlow.currentItem?.grade = it
        }
    }

    private fun showSubjectPicker() {
        val dialog = SubjectPickDialog()
        dialog.show(supportFragmentManager)
        dialog.setOnConfirmListener {
            binding.liveClsSubject.setContentText(it.label)
            binding.liveClsEpFlow.currentItem?.subject = it
        }
    }

    private fun showCrowdPicker() {
        val dialog = PickerDialog.newInstance(crowdData)
        dialog.show(supportFragmentManager)
        // The picked entry's id, not its label, is stored as the session's crowd.
        dialog.setOnConfirmListener { _, data ->
            binding.liveClsCrowd.setContentText(data.name)
            binding.liveClsEpFlow.currentItem?.crowd = data.id
        }
    }

    private fun initTeacherView() {
        // The title is the add-teacher text followed by a suffix. setForegroundColor colours only
        // the last appended part, so only the suffix turns gray.
        SpanUtils.with(binding.createLiveTeacher.getTitleTvView())
            .append(getString(R.string.add_teacher))
            .append(getString(R.string.unnecessary_symbol))
            .setForegroundColor(getColor(R.color.text_color_gray))
            .create()
        val searchTeacherLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    val teacher = it.data?.getSerializableExtra("selected_teacher") as LiveTeacherRecord
                    val cEp = binding.liveClsEpFlow.currentItem
                    cEp?.let { ep ->
                        ep.teachers.clear()
                        ep.teachers.add(teacher)
                        binding.createLiveTeacher.setContentText(teacher.name)
                    }
                }
            }
        binding.createLiveTeacher.setOnClickListener {
            LiveClassTeacherListActivity.start(this, searchTeacherLauncher)
        }
    }

    private fun commitParams() {
        // The field is copied into a local so the null check smart-casts.
        val cp = createParams
        if (cp == null) {
            ToastUtils.showShort("参数错误，无法提交")
            return
        }
        // 大节是不是都填完
        val undoneSp = binding.liveClsSpFlow.flowDataList.find {
            it.clsName.isBlank()
        }
        if (undoneSp != null) {
            ToastUtils.showShort("课程${FormatUtil.numberStartZero(undoneSp.clsIndex + 1)}信息不完整")
            return
        }
        // 每一节是不是都填完了
        val allEp = arrayListOf<CreateClsData>()
        // All sessions are gathered across units in unit order, then session order.
        binding.liveClsSpFlow.flowDataList.forEach {
            allEp.addAll(it.childList)
        }
        // Teachers are not part of this check, so a session may be submitted without one.
        val undoneEp = allEp.find {
            it.startTime.isNullOrBlank() || it.endTime.isNullOrBlank() || it.grade == null
                    || it.subject == null || it.crowd == null
        }
        if (undoneEp != null) {
            // For example, a session with parentClsIndex 0 and clsIndex 1 is reported as
            // numberStartZero(1) followed by session 2.
            val spIndex = FormatUtil.numberStartZero(undoneEp.parentClsIndex + 1)
            val epIndex = "第${(undoneEp.clsIndex + 1)}节"
            ToastUtils.showShort("课程$spIndex" + epIndex + "信息不完整")
            return
        }
        // 构造参数的请求列表
        cp.lessons.clear()
        // The lessons are cleared just above, so a repeated commit after a failed create does not
        // duplicate lessons.
        binding.liveClsSpFlow.flowDataList.forEach {
            it.childList.forEach { ep ->
                cp.lessons.add(ep.toLesson())
            }
        }
        // The loading indicator stays up until the observer in initData receives the result.
        showLoading()
        viewModel.commitCreate(cp)
    }
}
