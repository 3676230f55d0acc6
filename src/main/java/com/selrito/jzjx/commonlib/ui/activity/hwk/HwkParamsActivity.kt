/*
 * Drives a form for creating or editing a homework assignment. The form's starting values come
 * from the HwkAssignParams held in HwkCache. The init block turns those values into picker
 * selections and date-times, and initView wires each OptionView row to a shared option picker or
 * time picker, keyed by the row's view id. Two child screens return results through
 * activity-result launchers: one for target classes and students, one for the teachers who check
 * the answers. collectParams writes the form back into hwkParams on pause and before publishing,
 * and assign validates it and hands it to HwkViewModel, whose result ends the screen.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.permissionx.guolindev.PermissionX
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.HwkAssignParams.HwkAssignCheckTchItem
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckQuItem
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2
import com.selrito.jzjx.commonlib.databinding.AHwkParamsBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog.PickerData
import com.selrito.jzjx.commonlib.ui.dialog.TimePickDialog
import com.selrito.jzjx.commonlib.ui.widget.OptionView
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.utils.QuUtil
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel
import java.util.ArrayList
import java.util.Date

/**
 * 作业发布/编辑页
 */
class HwkParamsActivity : BindingActivity() {
    /**
     * Both start overloads open the same screen. The screen reads its parameters from HwkCache,
     * not from the Intent.
     */
    companion object {
        /**
         * Opens the form with whatever assign params HwkCache already holds. With a launcher, the
         * caller receives RESULT_OK after a successful publish. Without one, the screen is started
         * with no result, and a null context means nothing is started.
         */
        fun start(
            context: Context?,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
        ) {
            val intent = Intent(context, HwkParamsActivity::class.java)
            if (resultLauncher == null) {
                context?.startActivity(intent)
            } else {
                resultLauncher.launch(intent)
            }
        }

        fun start(
            context: Context?,
            hwkParams: HwkAssignParams,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
        ) {
            // Must run before the activity is created, because the hwkParams field and the init
            // block read HwkCache.assignParams at construction.
            HwkCache.setAssignParams(hwkParams)
            val intent = Intent(context, HwkParamsActivity::class.java)
            if (resultLauncher == null) {
                context?.startActivity(intent)
            } else {
                resultLauncher.launch(intent)
            }
        }
    }

    private lateinit var binding: AHwkParamsBinding
    private val viewModel by viewModels<HwkViewModel>()

    /** 选择对话框 **/
    private val optionPicker = PickerDialog()
    private val timePicker = TimePickDialog.newInstance()

    /** 需要选择或列表数据 **/
    private val overdueOpList = ArrayList<PickerData>()
    private val solutionOpList = ArrayList<PickerData>()
    private val answerOpList = ArrayList<PickerData>()
    private val checkModeList = ArrayList<PickerData>()
    private val checkTaskModeList = ArrayList<PickerData>()

    /**
     * Read once at construction. Every later read and write in this screen goes through this
     * reference.
     */
    private val hwkParams = HwkCache.assignParams
    /**
     * -1 marks "no grade chosen". It is replaced by the grade the target screen returns.
     */
    private var paramGradeID = -1 //年级ID
    /**
     * Classes picked as targets, each with its student nodes. Both the target screen and the view
     * model's hwkTargetData can fill it.
     */
    private val paramTarget = ArrayList<HwkTargetData1>() //发布对象
    /**
     * One entry per question that has assigned teachers. collectParams flattens it into
     * hwContentNewTeacherList.
     */
    private val paramCheckTchList = ArrayList<LocalHwkCheckQuItem>() //指定老师
    private var paramTitle: String? //作业名称
    private lateinit var paramOverdue: PickerData //作业逾期策略
    private lateinit var paramSolution: PickerData //解题过程上传
    private lateinit var paramAnswerTime: PickerData //答案公布时间策略
    private lateinit var paramCheckMode: PickerData //批阅模式
    private lateinit var paramCheckTaskMode: PickerData //批阅任务分配模式
    private lateinit var paramStartTime: DatimeEntity
    private lateinit var paramEndTime: DatimeEntity
    private lateinit var paramAnswerCustom: DatimeEntity

    /**
     * Runs at construction, before initView, so every lateinit selection and time is set before
     * the views read them.
     */
    init {
        overdueOpList.add(PickerData(0, "不允许"))
        overdueOpList.add(PickerData(1, "允许"))

        solutionOpList.add(PickerData(0, "不需要"))
        solutionOpList.add(PickerData(1, "需要"))

        answerOpList.add(PickerData(0, "学生提交作业后"))
        answerOpList.add(PickerData(1, "作业截止时间后"))
        answerOpList.add(PickerData(2, "自定义时间"))

        checkModeList.add(PickerData(0, "自己批阅"))
        checkModeList.add(PickerData(1, "按班级批阅"))
        checkModeList.add(PickerData(2, "自定义批阅"))

        checkTaskModeList.add(PickerData(0, "自由分配"))
        checkTaskModeList.add(PickerData(1, "平均分配"))

        paramTitle = hwkParams.title
        paramGradeID = hwkParams.gradeId ?: -1

        // 默认参数，当 hwkParams 对应属性无值时使用
        paramOverdue = overdueOpList.first { hwkParams.allowOverdue ?: overdueOpList.first().id == it.id }
        // Elvis binds tighter than ==, so this matches (stored id, or else the first option's id)
        // against each option. A null allowOverdue therefore selects the id-0 entry, and a stored
        // id that is in none of the options makes first() throw. The same rule applies to the four
        // lines that follow.
        paramSolution = solutionOpList.first { hwkParams.needSolutionProcess ?: solutionOpList.first().id == it.id }
        paramAnswerTime = answerOpList.first { hwkParams.answerReleaseTime ?: answerOpList.first().id == it.id }
        paramCheckMode = checkModeList.first { hwkParams.correctType ?: checkModeList.first().id == it.id }
        paramCheckTaskMode =
            checkTaskModeList.first { hwkParams.distributionMode ?: checkTaskModeList.first().id == it.id }

        // A stored begin time is converted to millis and split into a date part and a time part.
        // Without one, the start defaults to DatimeEntity.now().
        paramStartTime = hwkParams.beginTime?.let {
            val millis = FormatUtil.timeStampToMillis(it)
            DatimeEntity().apply {
                time = TimeEntity.target(Date(millis))
                date = DateEntity.target(Date(millis))
            }
        } ?: DatimeEntity.now()

        // The end time falls back to DatimeEntity.dayOnFuture(1) when none is stored.
        paramEndTime = hwkParams.endTime?.let {
            val millis = FormatUtil.timeStampToMillis(it)
            DatimeEntity().apply {
                time = TimeEntity.target(Date(millis))
                date = DateEntity.target(Date(millis))
            }
        } ?: DatimeEntity.dayOnFuture(1)

        // The custom answer-release time falls back to DatimeEntity.dayOnFuture(2) when none is
        // stored.
        paramAnswerCustom = hwkParams.answerReleaseTimeCustom?.let {
            val millis = FormatUtil.timeStampToMillis(it)
            DatimeEntity().apply {
                time = TimeEntity.target(Date(millis))
                date = DateEntity.target(Date(millis))
            }
        } ?: DatimeEntity.dayOnFuture(2)
    }

    override fun setViewBinding(): ViewBinding {
        return AHwkParamsBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // viewBinding is the object built by setViewBinding, so this cast always matches.
        binding = viewBinding as AHwkParamsBinding
        binding.hwkParamsTitlebar.setOnBackClickListener {
            finish()
        }
        // Copies the typed title into paramTitle on every edit. onLifecycleResume pushes it back
        // into the field.
        binding.hwkParamTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                paramTitle = s?.toString()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The question list is rebuilt on every initView. Any type other than 0 converts the
        // cached bank questions, while type 0 takes the free-form list. This list decides below
        // whether the check-mode row is shown.
        if (hwkParams.type != 0) {
            hwkParams.hwContentNewQuestionList = HwkCache.genBankQuList(HwkCache.bankQuList)
        } else {
            hwkParams.hwContentNewQuestionList = HwkCache.freeQuList
        }

        // Receives the target screen's result. On RESULT_OK with data, it sets the grade and
        // replaces paramTarget with the returned list. Elements that are not HwkTargetData1 are
        // dropped. A cancel leaves the targets unchanged.
        val targetLauncher =
            this.registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
                val data = result.data
                if (result.resultCode == RESULT_OK && data != null) {
                    paramGradeID = data.getIntExtra("gradeID", -1)

                    // From API 33 (TIRAMISU) the typed getSerializableExtra overload is used, and
                    // older versions use the untyped one.
                    val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getSerializableExtra("result", ArrayList::class.java)
                    } else {
                        data.getSerializableExtra("result")
                    }
                    if (list is List<*>) {
                        paramTarget.clear()
                        paramTarget.addAll(list.filterIsInstance<HwkTargetData1>())
                        updateTarget()
                    }
                }
            }

        binding.hwkOpTarget.setOnClickListener {
            // The ids passed to the target screen come from current picks, then stored studentIds,
            // then HwkCache.examStuID. For example, picks with students 4,5 and 9 send "4,5,9".
            val stuID = if (paramTarget.isNotEmpty()) {
                paramTarget.joinToString(",") {
                    it.childNode.filterIsInstance<HwkTargetData2>().joinToString(",") { it.stuID.toString() }
                }
            } else if (!hwkParams.studentIds.isNullOrBlank()) {
                hwkParams.studentIds!!
            } else {
                HwkCache.examStuID
            }
            // hwkParams.level must be non-null here, or the !! throws on click.
            HwkAssignTargetActivity.start(this, stuID, hwkParams.level!!, targetLauncher)
        }
        updateTarget()

        binding.hwkOpStartTime.setOnClickListener { showTimePicker(it.id) }
        // Times are shown through getTimeStamp, in the month-day hour:minute pattern.
        binding.hwkOpStartTime.setContentText(paramStartTime.toTimeInMillis().getTimeStamp())
        binding.hwkOpEndTime.setOnClickListener { showTimePicker(it.id) }
        binding.hwkOpEndTime.setContentText(paramEndTime.toTimeInMillis().getTimeStamp())
        binding.hwkOpOverdue.setOnClickListener { showOpPicker(it.id) }
        binding.hwkOpOverdue.setContentText(paramOverdue.name)
        binding.hwkOpAnswerTime.setOnClickListener { showOpPicker(it.id) }
        binding.hwkOpAnswerTime.setContentText(paramAnswerTime.name)
        binding.hwkOpAnswerCustom.setOnClickListener { showTimePicker(it.id) }
        binding.hwkOpAnswerCustom.setContentText(paramAnswerCustom.toTimeInMillis().getTimeStamp())

        // 选择自定义时间时才显示自定义时间选项
        if (paramAnswerTime.id == 2) binding.hwkOpAnswerCustom.visible()
        else binding.hwkOpAnswerCustom.gone()
        binding.hwkOpSolution.setOnClickListener { showOpPicker(it.id) }
        binding.hwkOpSolution.setContentText(paramSolution.name)
        binding.hwkOpCheckMode.setOnClickListener { showOpPicker(it.id) }
        binding.hwkOpCheckMode.setContentText(paramCheckMode.name)

        //判断是否有主观题
        val roleId = ProfileCache.getUserProfile()?.role?.id ?: -1

        // A null question list gives null here, which keeps the check-mode row hidden.
        val hasSubQu = hwkParams.hwContentNewQuestionList?.any { QuUtil.isQuSubjective(it.questionTypeId) }
        // Only roles whose id is above HEAD_TEACHER's id may see the check-mode, task-mode and
        // teacher rows.
        val canAssign = roleId > TchRole.HEAD_TEACHER.id

        if (hasSubQu == true && canAssign) binding.hwkOpCheckMode.visible()
        else binding.hwkOpCheckMode.gone()

        // Initial visibility follows the stored correctType. Later changes follow the picker
        // listener, where only check mode 2 shows these rows.
        if (hwkParams.correctType != 2 || !canAssign) {
            binding.hwkOpCheckTaskMode.gone()
            binding.hwkOpCheckTeacher.gone()
        } else {
            binding.hwkOpCheckTaskMode.visible()
            binding.hwkOpCheckTeacher.visible()
        }

        // Receives the teacher assignments. On RESULT_OK with a tchList, the returned items are
        // added to paramCheckTchList and the row shows set_yes. Otherwise the row reflects whether
        // any assignments already exist.
        val checkTchLauncher =
            this.registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
                val resultCode = result.resultCode
                val data = result.data
                if (resultCode == RESULT_OK && data != null) {
                    val tch = data.getSerializableExtra("tchList")
                    if (tch is List<*>) {
                        paramCheckTchList.addAll(tch as List<LocalHwkCheckQuItem>)
                        binding.hwkOpCheckTeacher.setContentText(R.string.set_yes)
                    }
                } else {
                    if (paramCheckTchList.isNotEmpty()) {
                        binding.hwkOpCheckTeacher.setContentText(R.string.set_yes)
                    } else {
                        binding.hwkOpCheckTeacher.setContentText(R.string.set_no)
                    }
                }
            }

        // Passes the current assignments so the teacher screen opens with them.
        binding.hwkOpCheckTeacher.setOnClickListener { HwkCheckTchActivity.start(this, checkTchLauncher, paramCheckTchList) }
        binding.hwkOpCheckTeacher.setContentText(R.string.set_no)

        binding.hwkOpCheckTaskMode.setOnClickListener { showOpPicker(it.id) }
        binding.hwkOpCheckTaskMode.setContentText(paramCheckTaskMode.name)

        binding.hwkBtnPublish.setOnClickListener { assign() }

        // One dialog serves all five option rows. vid is the row that opened it, and it picks
        // which field gets the chosen PickerData. The row's text is then updated from that same
        // id.
        optionPicker.setOnConfirmListener { vid, data ->
            when (vid) {
                binding.hwkOpOverdue.id -> paramOverdue = data
                binding.hwkOpSolution.id -> paramSolution = data
                binding.hwkOpAnswerTime.id -> {
                    paramAnswerTime = data

                    // Answer-release option 2 is the custom-time choice, so only it shows the
                    // custom-time row.
                    if (data.id == 2) binding.hwkOpAnswerCustom.visible()
                    else binding.hwkOpAnswerCustom.gone()
                }

                binding.hwkOpCheckMode.id -> {
                    paramCheckMode = data
                    // Check mode 2 is the custom mode, the only one that needs explicit teachers
                    // and a distribution mode.
                    if (data.id == 2) {
                        binding.hwkOpCheckTeacher.visible()
                        binding.hwkOpCheckTaskMode.visible()

                    } else {
                        binding.hwkOpCheckTeacher.gone()
                        binding.hwkOpCheckTaskMode.gone()
                    }
                }

                binding.hwkOpCheckTaskMode.id -> paramCheckTaskMode = data
            }

            findViewById<OptionView>(vid).setContentText(data.name)
        }

        // Works like the option listener for the three date-time rows. The DatimeEntity it
        // receives replaces the matching field.
        timePicker.setOnDateListener { vid, time ->
            when (vid) {
                binding.hwkOpStartTime.id -> paramStartTime = time
                binding.hwkOpEndTime.id -> paramEndTime = time
                binding.hwkOpAnswerCustom.id -> paramAnswerCustom = time
            }

            findViewById<OptionView>(vid).setContentText(time.toTimeInMillis().getTimeStamp())
        }

        // When editing params that already carry a grade and class numbers, this asks the view
        // model to load those targets. The hwkTargetData observer in initData adds them to
        // paramTarget.
        if (hwkParams.gradeId != null && hwkParams.classNums != null) {
            viewModel.requestCurrentTargetData(
                hwkParams.gradeId!!,
                hwkParams.classNums!!,
                hwkParams.studentIds
            )
        }
    }

    /**
     * Puts the stored title back into the text field each time the screen resumes.
     */
    override fun onLifecycleResume() {
        super.onLifecycleResume()
        binding.hwkParamTitle.setText(paramTitle)
    }

    /**
     * Saves the form into hwkParams whenever the screen pauses, so leaving for a child screen
     * keeps the edits.
     */
    override fun onLifecyclePause() {
        super.onLifecyclePause()
        collectParams()
    }

    override fun initData() {
        // On success, clears the cached draft, reports RESULT_OK to the caller and closes. On
        // failure, the view model's message is shown and the form stays open.
        viewModel.assignResultData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                ToastCompose.showSuccessShort(this, "发布成功")
                //清空临时创建的作业编辑内容
                HwkCache.clearAssignParams()
                setResult(RESULT_OK)
                finish()
            } else ToastCompose.showErrorShort(this, it.msg)
        }

        // Appends the loaded targets, then refreshes the summary text.
        viewModel.hwkTargetData.observe(this) {
            paramTarget.addAll(it)
            updateTarget()
        }
    }

    /**
     * Formats epoch millis with FormatUtil using the "MM月dd日 HH:mm" pattern.
     */
    private fun Long.getTimeStamp() = FormatUtil.timeMillisToStamp(this, "MM月dd日 HH:mm")

    private fun showTimePicker(vid: Int) {
        // Opens the dialog at the row's current value. An unknown id starts at the current time.
        // The row's title text becomes the dialog title.
        val time = when (vid) {
            binding.hwkOpStartTime.id -> this.paramStartTime
            binding.hwkOpEndTime.id -> this.paramEndTime
            binding.hwkOpAnswerCustom.id -> this.paramAnswerCustom
            else -> DatimeEntity.now()
        }
        val optionView = findViewById<OptionView>(vid)
        timePicker.show(vid, supportFragmentManager, time, optionView.titleTvView.text.toString())
    }

    /**
     * Loads the option list that matches the clicked row. The current selection is preselected by
     * index, and it is found because each param holds an element of that same list. An unmatched
     * id shows the dialog with whatever data it last held.
     */
    private fun showOpPicker(vid: Int) {
        when (vid) {
            binding.hwkOpOverdue.id -> optionPicker.setPickerData(
                overdueOpList,
                this.getString(R.string.hwk_overdue),
                overdueOpList.indexOf(paramOverdue)
            )

            binding.hwkOpSolution.id -> optionPicker.setPickerData(
                solutionOpList,
                this.getString(R.string.hwk_upload_solution),
                solutionOpList.indexOf(paramSolution)
            )

            binding.hwkOpAnswerTime.id -> optionPicker.setPickerData(
                answerOpList,
                this.getString(R.string.hwk_answer_time),
                answerOpList.indexOf(paramAnswerTime)
            )

            binding.hwkOpCheckMode.id -> optionPicker.setPickerData(
                checkModeList,
                this.getString(R.string.hwk_check_mode),
                checkModeList.indexOf(paramCheckMode)
            )

            binding.hwkOpCheckTaskMode.id -> optionPicker.setPickerData(
                checkTaskModeList,
                this.getString(R.string.hwk_check_task_mode),
                checkTaskModeList.indexOf(paramCheckTaskMode)
            )
        }
        optionPicker.show(vid, supportFragmentManager)
    }

    /**
     * Builds the target summary. Current picks take precedence over stored ids.
     */
    private fun updateTarget() {
        val m: String
        if (paramTarget.isEmpty() && hwkParams.studentIds.isNullOrBlank()) {
            m = "请点击选择"
        } else if (paramTarget.isNotEmpty()) {
            val classNum = paramTarget.size
            val stuNum = paramTarget.sumOf { it.childNode.size }
            m = "已选择${classNum}个班，共${stuNum}人"
        } else {
            // Counts comma-separated entries, so classNums "1,2" with studentIds "5,6,7" gives 2
            // classes and 3 students. This branch needs classNums to be non-null whenever
            // studentIds is not blank.
            val classNum = hwkParams.classNums!!.split(",").size
            val stuNum = hwkParams.studentIds!!.split(",").size
            m = "已选择${classNum}个班，共${stuNum}人"
        }
        binding.hwkOpTarget.setContentText(m)
    }

    /**
     * Saves the form first, so every check and the request use current values. Then, in order, it
     * requires a title, a target, teachers when check mode is 2 (none with an empty list), and a
     * start not later than the end. The first check that fails shows a warning and returns.
     */
    private fun assign() {
        collectParams()
        //校验
        paramTitle.isNullOrBlank().let {
            if (it) {
                ToastCompose.showWarnShort(this, "请输入作业名称")
                return
            }
        }
        (paramTarget.isEmpty() && hwkParams.studentIds.isNullOrBlank()).let {
            if (it) {
                ToastCompose.showWarnShort(this, "请选择发布对象")
                return
            }
        }

        if (paramCheckMode.id == 2) {
            (paramCheckTchList.isEmpty().and(hwkParams.hwContentNewTeacherList.isNullOrEmpty())).let {
                if (it) {
                    ToastCompose.showWarnShort(this, "请设置批阅老师")
                    return
                }
            }
            // Every question entry needs at least one teacher.
            if (paramCheckTchList.isNotEmpty()) {
                paramCheckTchList.forEach {
                    if (it.tchList.isEmpty()) {
                        ToastCompose.showWarnShort(this, "有试题没有分工完成，请重新选择")
                        return
                    }
                }
            }
        }

        ((paramStartTime.toTimeInMillis() - paramEndTime.toTimeInMillis()) > 0).let {
            // Equal times pass. A start of 10:00 with an end of 09:00 gives a positive difference
            // and is rejected.
            if (it) {
                ToastCompose.showWarnShort(this, "开始时间不能大于截止时间")
                return
            }
        }
        // Loading stays on until assignResultData reports a result. If the permission is denied,
        // loading is hidden and the error toast is shown without that result arriving.
        showLoading()
        // Type 0 requires READ_EXTERNAL_STORAGE before sending. Other types send at once.
        if (hwkParams.type == 0) {
            val init = { success: Boolean, _: List<String?>?, _: List<String?>? ->
                if (success) {
                    viewModel.assign(hwkParams)
                } else {
                    hideLoading()
                    ToastCompose.showErrorShort(this, getString(R.string.no_permission))
                }
            }
            // The callback's success flag decides whether the assign request is sent.
            PermissionX.init(this as FragmentActivity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(init)
        } else {
            viewModel.assign(hwkParams)
        }
    }

    /**
     * 收集数据用于创建作业
     **/
    private fun collectParams() {
        // Writes every form value into the shared hwkParams. Option fields store the PickerData
        // id, such as allowOverdue 1 for "允许".
        hwkParams.apply {
            // Marks the params as "0" on every collection.
            isDraft = "0"
            title = paramTitle
            gradeId = paramGradeID
            allowOverdue = paramOverdue.id
            needSolutionProcess = paramSolution.id
            // Class numbers and student ids are rebuilt from paramTarget. With no targets
            // picked, the previously stored values are kept.
            if (paramTarget.isNotEmpty()) {
                // Class names and student ids are joined in the same target order. Two classes
                // holding students 1,2 and 3 give studentIds "1,2,3".
                classNums = paramTarget.joinToString(",") { it.className }
                studentIds = paramTarget.joinToString(",") {
                    it.childNode.filterIsInstance<HwkTargetData2>().joinToString(",") { it.stuID.toString() }
                }
            }
            answerReleaseTime = paramAnswerTime.id
            // All three times are stored as formatted timestamps, even the custom release time
            // when it is not chosen.
            beginTime = FormatUtil.timeMillisToStamp(paramStartTime.toTimeInMillis())
            endTime = FormatUtil.timeMillisToStamp(paramEndTime.toTimeInMillis())
            answerReleaseTimeCustom = FormatUtil.timeMillisToStamp(paramAnswerCustom.toTimeInMillis())
            correctType = paramCheckMode.id
            distributionMode = paramCheckTaskMode.id

            // Each teacher on each question becomes one HwkAssignCheckTchItem. Question order 3
            // with two teachers yields two items that share quOrder 3. With no new assignments,
            // the stored teacher list is kept.
            paramCheckTchList.isNotEmpty().let {
                if (it) {
                    val tchList = ArrayList<HwkAssignCheckTchItem>()
                    paramCheckTchList.forEach { item ->
                        item.tchList.forEach {
                            tchList.add(HwkAssignCheckTchItem(it.teacherId, item.quOrder))
                        }
                    }
                    hwContentNewTeacherList = tchList
                }
            }
        }
    }
}
