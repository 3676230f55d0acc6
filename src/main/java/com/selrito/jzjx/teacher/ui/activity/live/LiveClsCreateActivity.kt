/*
 * Builds a form for scheduling a live class and submits it through LiveClsViewModel. Each radio
 * group is backed by a list of pairs linking a request value to a radio button id, plus a
 * current-pair field that the group's listener updates. initView wires every listener first, then
 * initDefOptionData fills the pair lists, and only then is each group checked so its listener
 * applies default values and visibility. Dialogs and result launchers write back into state
 * fields, and createLiveCls checks those fields in a fixed order before copying them into the
 * cached create parameters; initData observes the subject list and the creation result.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import coil.load
import coil.util.CoilUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.permissionx.guolindev.PermissionX
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateLesson
import com.selrito.jzjx.commonlib.data.local.LiveClsCrowed
import com.selrito.jzjx.commonlib.data.local.live.CoverSelectData
import com.selrito.jzjx.commonlib.data.local.live.LiveCache
import com.selrito.jzjx.commonlib.data.server.GradeClassData
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.ImgPickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog.PickerData
import com.selrito.jzjx.commonlib.ui.dialog.TimePickDialog
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ALiveClsCreateBinding
import com.selrito.jzjx.teacher.ui.adapter.live.LiveClsCoverAdapter
import com.selrito.jzjx.teacher.vm.LiveClsViewModel
import java.util.ArrayList

class LiveClsCreateActivity : BindingActivity() {

    companion object {
        /**
         * Does nothing when no context is given; otherwise starts the screen with a plain intent,
         * so all form state begins at its defaults.
         */
        fun start(context: Context?) {
            if (context == null) return
            Intent(context, LiveClsCreateActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    /**
     * Assigned from viewBinding at the start of initView; any access before that throws.
     */
    private lateinit var binding: ALiveClsCreateBinding

    private val viewModel: LiveClsViewModel by viewModels()
    private val coverAdapter = LiveClsCoverAdapter()

    /**
     * Create-request object obtained from LiveCache; createLiveCls overwrites its fields just
     * before passing it to the view model.
     */
    private val liveCreateParams = LiveCache.getCreateParams()

    private var pwdValue: String? = null
    /**
     * Each current...Op pair holds (value sent in the request, radio button view id); -1 to -1
     * means no option applied yet, and initDefOptionData replaces it with the first entry of the
     * matching list.
     */
    private var currentPwdOp = -1 to -1
    /**
     * Filled by initDefOptionData; radio listeners look up the checked id here with first, which
     * throws if the id is absent, so the lists must be filled before any group is checked.
     */
    private val opPwdData = arrayListOf<Pair<Int, Int>>()

    private var currentLiveTypeOp = -1 to -1
    private val opLiveTypeData = arrayListOf<Pair<Int, Int>>()

    /**
     * -1 marks no level or subject chosen; both audience pickers, the subject picker and
     * createLiveCls all refuse to proceed while currentLevel is -1.
     */
    private var currentLevel = -1
    private var currentSubject = -1
    private var currentCrowdOp = -1 to -1
    private val opCrowdData = arrayListOf<Pair<Int, Int>>()
    /**
     * Grade or class entries returned by LiveClsTargetActivity for the viewing audience; cleared
     * whenever the audience option changes.
     */
    private val crowdList = arrayListOf<GradeClassData>()
    private var currentTeacher: LiveTeacherRecord? = null

    /**
     * Booking count taken from whichever of the max or min fields matches the chosen control
     * option; blank text counts as 0.
     */
    private var controlValue: Int = 0
    private var currentControlOp = -1 to -1
    private val opControlData = arrayListOf<Pair<Int, Int>>()

    private var currentReplayOp = -1 to -1
    private var currentReplayCrowdOp = -1 to -1
    private var opReplayData = arrayListOf<Pair<Int, Int>>()
    private var opReplayCrowdData = arrayListOf<Pair<Int, Int>>()
    /**
     * Same role as crowdList but for the playback audience, filled when the target result carries
     * behavior 1.
     */
    private var replayCrowdList: ArrayList<GradeClassData> = arrayListOf()

    private val pickerDialog: PickerDialog = PickerDialog()

    private val levelPickerData = arrayListOf<PickerData>()
    private val subjectPickerData = arrayListOf<PickerData>()

    private val timePickerDialog: TimePickDialog = TimePickDialog.newInstance()

    /**
     * -1 means no time picked; otherwise epoch milliseconds from the time picker.
     */
    private var currentStartTime = -1L
    private var currentEndTime = -1L
    /**
     * True by default and after a preset pick, false after an image is picked; currentCoverUri
     * holds the uri string of whichever was chosen last.
     */
    private var currentCoverMode = true
    private var currentCoverUri: String? = null

    private val imgPickerDialog: ImgPickerDialog = ImgPickerDialog()

    override fun setViewBinding(): ViewBinding {
        return ALiveClsCreateBinding.inflate(layoutInflater)
    }

    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>


    /**
     * Registers every listener and result launcher, then seeds option defaults and checks each
     * radio group, so the order of the blocks below matters.
     */
    override fun initView() {
        binding = viewBinding as ALiveClsCreateBinding
        binding.createLiveTitlebar.apply {
            setOnBackClickListener {
                finish()
            }
        }
        // Appends the unnecessary_symbol string in gray after the add-teacher title; createLiveCls
        // does not require a teacher.
        binding.createLiveTeacher.apply {
            getTitleTvView().apply {
                SpanUtils.with(this)
                    .append(getString(R.string.add_teacher))
                    .append(getString(R.string.unnecessary_symbol))
                    .setForegroundColor(getColor(R.color.text_color_gray))
                    .create()
            }
        }
        // Receives the teacher picked in LiveClassTeacherListActivity as a serialized
        // LiveTeacherRecord under selected_teacher and shows its name; createLiveCls sends its id
        // only if one was chosen.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val selectedTeacher = result.data?.getSerializableExtra("selected_teacher") as LiveTeacherRecord
                currentTeacher = selectedTeacher
                binding.createLiveTeacher.setContentText(selectedTeacher.name)
            }
        }
        binding.createLiveTeacher.setOnClickListener {
            LiveClassTeacherListActivity.start(this, launcher)
        }


        /**
         * 通用返回数据
         */
        val targetLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK || result.data == null) return@registerForActivityResult
            // Shared by both audience pickers: the behavior extra routes the list to crowdList (0)
            // or replayCrowdList (1), and the mode extra only chooses the summary label. Any
            // exception while reading the result is caught and the current selection is kept.
            try {
                val target = result.data!!.getSerializableExtra("target") as List<GradeClassData>
                // An empty selection leaves the previous list and label untouched.
                if (target.isNotEmpty()) {
                    val content = when {
                        result.data!!.getIntExtra("mode", -1) == 3 -> {
                            "已选择${target.size}个年级"
                        }

                        // Mode 4 counts classes across all returned grades: entries holding 3 and
                        // 2 classes give a label count of 5.
                        result.data!!.getIntExtra("mode", -1) == 4 -> {
                            var count = 0
                            target.forEach {
                                count += it.classes.size
                            }
                            "已选择${count}班级"
                        }

                        else -> {
                            "已选择${target.size}个群体"
                        }
                    }
                    // Any other behavior value updates nothing, even though the label was
                    // computed.
                    when (result.data!!.getIntExtra("behavior", -1)) {
                        0 -> {
                            crowdList.clear()
                            crowdList.addAll(target)
                            binding.liveClsCrowdOp.setContentText(content)
                        }

                        1 -> {
                            replayCrowdList.clear()
                            replayCrowdList.addAll(target)
                            binding.liveClsReplayCrowdOp.setContentText(content)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

        /**
         * 时间
         */
        binding.liveClsStartOp.setOnClickListener {
            // Flag 0 marks the start field for the shared date listener below; with no start time
            // yet, null is passed as the initial value.
            timePickerDialog.show(0, supportFragmentManager, if (currentStartTime == -1L) null else DatimeEntity.now(), "开始时间")
        }

        binding.liveClsEndOp.setOnClickListener {
            timePickerDialog.show(1, supportFragmentManager, if (currentEndTime == -1L) null else DatimeEntity.now(), "结束时间")
        }

        // Stores the picked moment as epoch milliseconds for validation and shows it via
        // FormatUtil.timeMillisToStamp, the same formatter later used for the lesson times.
        timePickerDialog.setOnDateListener { flag, entity ->
            if (flag == 0) {
                currentStartTime = entity.toTimeInMillis()
                binding.liveClsStartOp.setContentText(FormatUtil.timeMillisToStamp(entity.toTimeInMillis()))
            } else if (flag == 1) {
                currentEndTime = entity.toTimeInMillis()
                binding.liveClsEndOp.setContentText(FormatUtil.timeMillisToStamp(entity.toTimeInMillis()))
            }
        }

        /**
         * 密码
         */
        binding.liveClsPwdRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opPwdData.first { it.second == checkedId }
            // Value 1 shows the password fields and value 0 hides them; the password itself is
            // read from the edit box in createLiveCls.
            currentPwdOp = match
            if (match.first == 1) {
                binding.liveClsPwdGroup.visible()
            } else {
                binding.liveClsPwdGroup.gone()
                pwdValue = null
            }
        }

        /**
         * 直播类型
         */
        binding.liveClsTypeRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opLiveTypeData.first { it.second == checkedId }
            // Only records the choice; its value (1 or 2) goes out as templateType.
            currentLiveTypeOp = match
        }

        /**
         * 可见群体
         */
        binding.liveClsCrowdRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opCrowdData.first { it.second == checkedId }
            // Values 3 and 4 show the picker row titled for grades or classes, value 2 hides it.
            // Any earlier selection is dropped because it was made under another mode.
            currentCrowdOp = match
            when (match.first) {
                4 -> {
                    binding.liveClsCrowdOp.visible()
                    binding.liveClsCrowdOp.setTitleText("选择班级")
                }

                3 -> {
                    binding.liveClsCrowdOp.visible()
                    binding.liveClsCrowdOp.setTitleText("选择年级")
                }

                else -> {
                    binding.liveClsCrowdOp.gone()
                }
            }
            crowdList.clear()
            binding.liveClsCrowdOp.setContentText(R.string.set_no)
        }

        binding.liveClsCrowdOp.setOnClickListener {
            // The target screen needs a level id, so a level must be chosen first.
            if (currentLevel == -1) {
                ToastUtils.showShort("请选择学段")
                return@setOnClickListener
            }
            // Passes the current selection so the target screen can preselect it; behavior 0 tells
            // targetLauncher to write into crowdList.
            LiveClsTargetActivity.start(
                context = this,
                behavior = 0,
                mode = currentCrowdOp.first,
                levelID = currentLevel,
                launcher = targetLauncher,
                defaultSelected = crowdList
            )
        }

        /**
         * 预约设置
         */
        binding.liveControlEditMax.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Only the field matching the active option writes controlValue, so text in
                    // the other box never changes it.
                    if (currentControlOp.first == 1) {
                        controlValue = if (s.isBlank()) 0 else s.toString().toInt()
                    }
                }
            })
        }

        binding.liveControlEditMin.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    if (currentControlOp.first == 2) {
                        controlValue = if (s.isBlank()) 0 else s.toString().toInt()
                    }
                }
            })
        }

        binding.liveClsControlRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opControlData.first { it.second == checkedId }
            currentControlOp = match
            // Option 0 means no booking limit and zeroes controlValue; 1 enables only the max
            // field and 2 only the min field, opening the keyboard on it.
            when (match.first) {
                0 -> {
                    controlValue = 0
                    binding.liveControlEditMax.isEnabled = false
                    binding.liveControlEditMin.isEnabled = false
                }

                1 -> {
                    binding.liveControlEditMax.isEnabled = true
                    binding.liveControlEditMin.isEnabled = false
                    KeyboardUtils.showSoftInput(binding.liveControlEditMax)
                }

                2 -> {
                    binding.liveControlEditMax.isEnabled = false
                    binding.liveControlEditMin.isEnabled = true
                    KeyboardUtils.showSoftInput(binding.liveControlEditMin)
                }
            }
            // Both fields are cleared on every switch so text from the previous option is not
            // carried into the new one.
            binding.liveControlEditMax.text.clear()
            binding.liveControlEditMin.text.clear()
        }

        /**
         * 允许回放
         */
        binding.liveClsReplayRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opReplayData.first { it.second == checkedId }
            currentReplayOp = match
            // Allowing playback shows the playback audience settings and adopts the replay
            // audience radio's checked option, keeping the earlier pair when no button matches.
            // Disallowing sets the option to 0 to -1, so playbackViewGroup is sent as 0 and no
            // playback groups are built.
            if (match.first == 1) {
                binding.liveClsReplayCrowdSettingGroup.visible()
                currentReplayCrowdOp = opReplayCrowdData.firstOrNull { it.second == binding.liveClsReplayCrowdRadio.checkedRadioButtonId } ?: currentReplayCrowdOp
            } else {
                binding.liveClsReplayCrowdSettingGroup.gone()
                currentReplayCrowdOp = 0 to -1
            }
            // The playback audience list is reset on every toggle, so it has to be picked again.
            replayCrowdList.clear()
            binding.liveClsReplayCrowdOp.setContentText(R.string.set_no)
        }


        binding.liveClsReplayCrowdRadio.setOnCheckedChangeListener { _, checkedId ->
            val match = opReplayCrowdData.first { it.second == checkedId }
            currentReplayCrowdOp = match
            // Mirrors the viewing audience group: 3 and 4 show the grade or class picker row,
            // anything else hides it.
            when (match.first) {
                4 -> {
                    binding.liveClsReplayCrowdOp.visible()
                    binding.liveClsReplayCrowdOp.setTitleText("选择班级")
                }

                3 -> {
                    binding.liveClsReplayCrowdOp.visible()
                    binding.liveClsReplayCrowdOp.setTitleText("选择年级")
                }

                else -> {
                    binding.liveClsReplayCrowdOp.gone()
                }
            }
            replayCrowdList.clear()
            binding.liveClsReplayCrowdOp.setContentText(R.string.set_no)
        }

        binding.liveClsReplayCrowdOp.setOnClickListener {
            if (currentLevel == -1) {
                ToastUtils.showShort("请选择学段")
                return@setOnClickListener
            }
            // Behavior 1 routes the returned list into replayCrowdList through the shared
            // targetLauncher.
            LiveClsTargetActivity.start(
                context = this,
                behavior = 1,
                mode = currentReplayCrowdOp.first,
                levelID = currentLevel,
                launcher = targetLauncher,
                defaultSelected = replayCrowdList
            )
        }

        //设置默认
        initDefOptionData()

        // Checking each group after the pair lists exist runs its listener, which applies state
        // and visibility for the default option.
        binding.liveClsPwdRadio.check(currentPwdOp.second)
        binding.liveClsTypeRadio.check(currentLiveTypeOp.second)
        binding.liveClsCrowdRadio.check(currentCrowdOp.second)
        binding.liveClsControlRadio.check(currentControlOp.second)
        binding.liveClsReplayRadio.check(currentReplayOp.second)
        binding.liveClsReplayCrowdRadio.check(currentReplayCrowdOp.second)


        /**
         * 学段学科
         */
        binding.liveClsLevelOp.setOnClickListener {
            // The third argument is the index of the current level in the list, -1 when none is
            // chosen.
            pickerDialog.setPickerData(
                levelPickerData, "选择学段", levelPickerData.indexOfFirst { a ->
                    a.id == currentLevel
                })
            pickerDialog.show(0, supportFragmentManager)
        }

        binding.liveClsSubjectOp.setOnClickListener {
            // Subjects depend on the level, so the picker is blocked until one is set; its list is
            // filled from the view model's subjectData.
            if (currentLevel == -1) {
                ToastUtils.showShort("请选择学段")
                return@setOnClickListener
            }
            pickerDialog.setPickerData(subjectPickerData, "选择学科", subjectPickerData.indexOfFirst { a ->
                a.id == currentSubject
            })
            pickerDialog.show(1, supportFragmentManager)
        }

        // Flag 0 is a level choice: it resets the subject to -1 and requests that level's
        // subjects, showing a loading state that initData's observer hides. Flag 1 only stores the
        // subject.
        pickerDialog.setOnConfirmListener { flag, data ->
            if (flag == 0) {
                binding.liveClsLevelOp.setContentText(data.name)
                currentLevel = data.id
                showLoading()
                viewModel.getSubjectByLevel(data.id)
                binding.liveClsSubjectOp.setContentText(R.string.unselected)
                currentSubject = -1
            } else if (flag == 1) {
                binding.liveClsSubjectOp.setContentText(data.name)
                currentSubject = data.id

            }
        }

        /**
         * 封面选择
         */
        binding.liveClsCoverGroup.setOnClickListener {
            imgPickerDialog.show(0, supportFragmentManager)
        }

        binding.liveClsCoverDel.apply {
            setOnClickListener {
                // Removing a custom cover re-enables the preset grid; currentCoverUri stays empty
                // until a preset is picked.
                CoilUtils.dispose(binding.liveClsCover)
                currentCoverUri = null
                gone()
                coverAdapter.setSwitch(true)
            }
        }

        // Only the first picked uri is used; a custom image turns off preset selection in the
        // grid.
        imgPickerDialog.setOnPickListener { _, uris ->
            if (uris.isNotEmpty()) {
                binding.liveClsCover.load(uris.first().toString())
                binding.liveClsCoverDel.visible()
                currentCoverUri = uris.first().toString()
                currentCoverMode = false
                //关闭选中
                coverAdapter.setSwitch(false)
            }
        }
        binding.liveClsCoverRV.apply {
            // Three-column grid of preset covers with item animations turned off.
            layoutManager = GridLayoutManager(this@LiveClsCreateActivity, 3)
            adapter = coverAdapter
            itemAnimator = null
        }
        coverAdapter.apply {
            setOnItemClickListener { adapter, _, position ->
                val key = adapter.data[position] as CoverSelectData
                // The preset's drawable id becomes a resource uri string through UriUtils.res2Uri,
                // so the request carries a uri whether the cover is a preset or a picked image.
                currentCoverUri = UriUtils.res2Uri(key.resID.toString()).toString()
                currentCoverMode = true
            }
            setList(
                arrayListOf(
                    CoverSelectData(R.drawable.img_live_cover_1),
                    CoverSelectData(R.drawable.img_live_cover_2),
                    CoverSelectData(R.drawable.img_live_cover_3),
                    CoverSelectData(R.drawable.img_live_cover_4),
                    CoverSelectData(R.drawable.img_live_cover_5),
                    CoverSelectData(R.drawable.img_live_cover_6),
                )
            )
        }

        /**
         * 创建
         */
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

        binding.liveClsBtnNext.apply {
            setOnClickListener {
                // Storage read permission is requested on each create attempt; validation and
                // submission run only when it is granted, otherwise a toast is shown.
                PermissionX.init(this@LiveClsCreateActivity)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            createLiveCls()
                        } else {
                            ToastUtils.showShort(R.string.no_permission)
                        }
                    }
            }
        }
    }


    /**
     * Observes the two view model results; both observers hide the loading state shown by the
     * level picker or createLiveCls.
     */
    override fun initData() {
        viewModel.apply {
            subjectData.observe(this@LiveClsCreateActivity) {
                hideLoading()
                if (it.isSuccess) {
                    // Each successful response replaces the whole subject list used by the subject
                    // picker.
                    subjectPickerData.clear()
                    it.data.forEach { subject ->
                        subjectPickerData.add(PickerData(subject.id, subject.name))
                    }
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }
            createResultData.observe(this@LiveClsCreateActivity) {
                hideLoading()
                // A successful creation closes the screen; a failure shows the returned message
                // and leaves the form as filled.
                if (it.isSuccess) {
                    ToastUtils.showShort("创建直播成功")
                    finish()
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }
        }
    }

    /**
     * On each finger-down, hides the soft keyboard unless isTouchInEditText returns true; the
     * event is always passed on to the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        val action: Int = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            val currentFocus = isTouchInEditText(ev)
            if (!currentFocus) KeyboardUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds every option list as value-to-button-id pairs and sets each current pair to its
     * list's first entry, giving the defaults: no password, type 1, audience 2, no booking
     * control, playback allowed, playback audience 2.
     */
    private fun initDefOptionData() {
        opPwdData.add(0 to binding.liveClsRBtnHaveNot.id)
        opPwdData.add(1 to binding.liveClsRBtnHave.id)
        currentPwdOp = opPwdData.first()

        opLiveTypeData.add(1 to binding.liveClsRadioWhiteboard.id)
        opLiveTypeData.add(2 to binding.liveClsRadioVideo.id)
        currentLiveTypeOp = opLiveTypeData.first()

        opCrowdData.add(2 to binding.liveClsCrowd2.id)
        opCrowdData.add(3 to binding.liveClsCrowd3.id)
        opCrowdData.add(4 to binding.liveClsCrowd4.id)
        currentCrowdOp = opCrowdData.first()

        opControlData.add(0 to binding.liveClsControl1.id)
        opControlData.add(1 to binding.liveClsControl2.id)
        opControlData.add(2 to binding.liveClsControl3.id)
        currentControlOp = opControlData.first()

        // Value 1 is listed first, so playback is allowed by default; the second button maps to 0.
        opReplayData.add(1 to binding.liveClsReplay1.id)
        opReplayData.add(0 to binding.liveClsReplay2.id)
        currentReplayOp = opReplayData.first()

        opReplayCrowdData.add(2 to binding.liveClsReplayCrowd2.id)
        opReplayCrowdData.add(3 to binding.liveClsReplayCrowd3.id)
        opReplayCrowdData.add(4 to binding.liveClsReplayCrowd4.id)
        currentReplayCrowdOp = opReplayCrowdData.first()

        // Level choices come from the logged-in user: a blank levelId offers every Level,
        // otherwise its comma-separated ids are resolved one by one and unknown ids are skipped,
        // so "1,3" yields up to two entries.
        UserPreferences.instance().userInfo!!.apply {
            if (levelId.isNullOrBlank()) {
                Level.values().forEach {
                    levelPickerData.add(PickerData(it.id, it.label))
                }
            } else {
                levelId!!.split(",").forEach {
                    EnumUtil.getLevelOrNull(it)?.run {
                        levelPickerData.add(PickerData(id, label))
                    }
                }
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast; only when
     * every check passes does it fill the create parameters and submit them.
     */
    private fun createLiveCls() {
        val liveName = binding.liveClsEditName.text.toString()

        if (liveName.isBlank()) {
            ToastUtils.showShort("请输入直播名称")
            return
        }
        if (currentStartTime == -1L) {
            ToastUtils.showShort("未指定开始时间")
            return
        }
        if (currentEndTime == -1L) {
            ToastUtils.showShort("未指定结束时间")
            return
        }
        // Equal times are rejected too: a start and end both at 10:00 give a difference of 0,
        // which fails the check.
        if ((currentStartTime - currentEndTime) >= 0) {
            ToastUtils.showShort("开始时间不能大于结束时间")
            return
        }
        val pwd = binding.liveClsEditPwd.text.toString()
        // A password is required only when the password option is on.
        if (currentPwdOp.first == 1 && pwd.isBlank()) {
            ToastUtils.showShort("请设置密码")
            return
        }
        if (currentCoverUri.isNullOrBlank()) {
            ToastUtils.showShort("请选择封面")
            return
        }
        if (currentLevel == -1) {
            ToastUtils.showShort("请选择学段")
            return
        }
        if (currentSubject == -1) {
            ToastUtils.showShort("请选择学科")
            return
        }

        // Audience option 2 needs no selection; 3 and 4 need at least one grade or class.
        if (crowdList.isEmpty()) {
            if (currentCrowdOp.first == 3) {
                ToastUtils.showShort("请选择观看群体年级")
                return
            } else if (currentCrowdOp.first == 4) {
                ToastUtils.showShort("请选择观看群体班级")
                return
            }
        }

        // Checks the edit text rather than controlValue, so a typed 0 passes.
        if (currentControlOp.first == 1 && binding.liveControlEditMax.text.isBlank()) {
            ToastUtils.showShort("请输入最大预约人数")
            return
        }
        if (currentControlOp.first == 2 && binding.liveControlEditMin.text.isBlank()) {
            ToastUtils.showShort("请输入最小预约人数")
            return
        }

        // Only checked when playback is allowed; playback audience 2 needs no selection.
        if (currentReplayOp.first == 1 && replayCrowdList.isEmpty()) {
            if (currentReplayCrowdOp.first == 3) {
                ToastUtils.showShort("请选择网络观看群体年级")
                return
            } else if (currentReplayCrowdOp.first == 4) {
                ToastUtils.showShort("请选择网络观看群体班级")
                return
            }
        }

        val userInfo = UserPreferences.instance().userInfo!!

        liveCreateParams.apply {
            imgCover = currentCoverUri
            level = currentLevel
            name = liveName
            // The password box text is sent only when the password option is chosen.
            password = if (currentPwdOp.first == 1) pwd else ""
            // A missing school id is sent as -1.
            schoolId = userInfo.schoolId ?: -1
            signupLimit = controlValue
            signupType = currentControlOp.first
            this.subjectId = currentSubject
            // teacherId is written only when a teacher was picked; otherwise the field is left as
            // it is.
            currentTeacher?.run {
                this@apply.teacherId = currentTeacher!!.id.toString()
            }
            templateType = currentLiveTypeOp.first
            viewGroup = currentCrowdOp.first
            allowPlayback = currentReplayOp.first
            playbackViewGroup = currentReplayCrowdOp.first
            // A single lesson numbered 1, named after the live class, with start and end formatted
            // by the same formatter used for display.
            lessons = listOf(
                LiveClsCreateLesson(
                    1, liveName, FormatUtil.timeMillisToStamp(currentStartTime), FormatUtil.timeMillisToStamp(currentEndTime)
                )
            )
            val groups = ArrayList<LiveClsCrowed>()
            // Grade mode sends one entry per grade with no class number; class mode joins each
            // grade's class numbers with commas, so classes 1 and 2 give "1,2"; option 2 sends an
            // empty list.
            if (currentCrowdOp.first == 3) {
                crowdList.forEach {
                    groups.add(
                        LiveClsCrowed(
                            classNum = null, level = it.level, year = it.year
                        )
                    )
                }
            } else if (currentCrowdOp.first == 4) {
                crowdList.forEach {
                    groups.add(
                        LiveClsCrowed(
                            classNum = it.classes.joinToString(",") { a -> a.classNum }, level = it.level, year = it.year
                        )
                    )
                }
            }
            this.viewGroups = groups

            //直播回放列表
            val replayGroups = ArrayList<LiveClsCrowed>()
            // Built the same way from replayCrowdList; when playback is off the option is 0, so
            // the list stays empty.
            if (currentReplayCrowdOp.first == 3) {
                replayCrowdList.forEach {
                    replayGroups.add(
                        LiveClsCrowed(
                            classNum = null, level = it.level, year = it.year
                        )
                    )
                }
            } else if (currentReplayCrowdOp.first == 4) {
                replayCrowdList.forEach {
                    replayGroups.add(
                        LiveClsCrowed(
                            classNum = it.classes.joinToString(",") { a -> a.classNum }, level = it.level, year = it.year
                        )
                    )
                }
            }
            this.playbackViewGroups = replayGroups
        }
        // The loading state is hidden by the createResultData observer in initData.
        showLoading()
        viewModel.createLiveCls(liveCreateParams)
    }
}
