/*
 * Collects a practice task's title, score, level, grade, subject, question text and images, and
 * answer text and images, then submits them through PracticeCenterViewModel.addhwcontent. On start
 * it requests the grade list. The grade observer picks the first grade, which requests that
 * grade's subjects, and the subject observer then picks the first subject, so the defaults
 * cascade. Two image lists back two SelectImageAdapter grids that share one ImgPickerDialog,
 * routed by behavior code 1 (question) or 2 (answer). On success the screen returns RESULT_OK with
 * the new id, and when publishing it first opens PracticePublishActivity.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.enums.Level
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.ui.adapter.SelectImageAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.ImgPickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.LevelPickDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import com.selrito.jzjx.commonlib.ui.dialog.SubjectPickDialog
import com.selrito.jzjx.commonlib.utils.DataUtil
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.commonlib.utils.toCompatFile
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeCenterAddTaskBinding
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel
import java.io.File

class PracticeCenterAddTaskActivity : BaseActivity<ActivityPracticeCenterAddTaskBinding>() {
    companion object {
        /**
         * Returns silently when context is null. The type travels as the "type" extra, and the
         * launcher, when given, lets the caller receive the result set in the addhwcontentData
         * observer.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?, type: Int) {
            if (context == null) return
            val tempIntent = Intent(context, PracticeCenterAddTaskActivity::class.java)
            tempIntent.putExtra("type", type)
            if (launcher == null) {
                context.startActivity(tempIntent)
            } else {
                launcher.launch(tempIntent)
            }
        }
    }
    private val TAG = "PracticeCenterAddTaskActivity"

    private val viewModel: PracticeCenterViewModel by viewModels()

    private var selectedLevel: Level? = null
    private var selectedGrade: PickerDialog.PickerData? = null
    private var selectedSubject: Subject? = null

    var contentAdapter: SelectImageAdapter? = null
    var answerAdapter: SelectImageAdapter? = null

    /**
     * Replaced in initView by the "type" extra, and sent as the first argument of addhwcontent.
     */
    private var renwuType = PracticeType.RenWu.id

    /**
     * Each list starts with a DEFAULT entry. submitData uploads only type 1 entries, and every
     * picked image is created with type 1.
     */
    val questionImages = arrayListOf<SelectImageAdapter.UploadImageData>(SelectImageAdapter.UploadImageData.DEFAULT)
    val answerImages = arrayListOf<SelectImageAdapter.UploadImageData>(SelectImageAdapter.UploadImageData.DEFAULT)

    /**
     * Filled by the grade observer and handed to PickerDialog each time the grade button is
     * tapped.
     */
    private var gradleListData = ArrayList<PickerDialog.PickerData>()
    private val subjectList = ArrayList<Subject>()

    /**
     * Flipped by needAnswerBtn together with its on/off icon, and sent as the last argument of
     * addhwcontent.
     */
    private var needAnswer = true // 是否需要答案

    /**
     * Set by saveData or publishData just before submitting, and read when the result arrives to
     * decide whether to open PracticePublishActivity.
     */
    private var isPublish = false   // 是否是发布

    override fun initView() {
        // Back and title-bar exits therefore report cancelled; only the success observer overrides
        // this with RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        binding.titleBar.setOnBackClickListener { finish() }

        binding.levelBtn.setOnClickListener {showLevelPicker()}
        binding.gradeBtn.setOnClickListener { showGradlePicker() }
        binding.subjectBtn.setOnClickListener{showSubjectPicker()}
        binding.needAnswerBtn.setOnClickListener {
            needAnswer = !needAnswer
            if(needAnswer){
                binding.needAnswerBtn.setImageResource(R.drawable.ic_open)
            }else{
                binding.needAnswerBtn.setImageResource(R.drawable.ic_off)
            }
        }
        binding.saveBtn.setOnClickListener {saveData()  }
        binding.publishBtn.setOnClickListener { publishData() }

        contentAdapter = SelectImageAdapter(this, questionImages)
        answerAdapter = SelectImageAdapter(this, answerImages)
        // Removing shifts every later position, so the range is rebound from 0 instead of
        // notifying a single removal.
        contentAdapter?.setOnDeteleItemClickListener {
            questionImages.removeAt(it)
            contentAdapter?.notifyItemRangeChanged(0, questionImages.size)
        }
        answerAdapter?.setOnDeteleItemClickListener {
            answerImages.removeAt(it)
            answerAdapter?.notifyItemRangeChanged(0, answerImages.size)
        }

        // Both grids share these two locals through their lambdas, so the last add or change click
        // decides where the next picked image lands.
        var imgPos = -1
        var imgChange = false
        contentAdapter?.setOnAddImgClickListener {
            imgPos = it
            imgChange = false
            imgPickerDialog.show(1, supportFragmentManager)
        }
        answerAdapter?.setOnAddImgClickListener {
            imgPos = it
            imgChange = false
            imgPickerDialog.show(2, supportFragmentManager)
        }
        contentAdapter?.setOnChangeImgClickListener {
            imgPos = it
            imgChange = true
            imgPickerDialog.show(1, supportFragmentManager)
        }
        answerAdapter?.setOnChangeImgClickListener {
            imgPos = it
            imgChange = true
            imgPickerDialog.show(2, supportFragmentManager)
        }
        // Only the first returned uri is used. A change replaces the entry at imgPos; an add
        // inserts there. For example, adding at 0 into [DEFAULT] gives [picked, DEFAULT].
        imgPickerDialog.setOnPickListener { behavior, uri ->
            when (behavior) {
                1 -> {
                    val data = SelectImageAdapter.UploadImageData(1, uri.first())
                    if(imgChange){
                        questionImages[imgPos] = data
                        contentAdapter?.notifyItemChanged(imgPos)
                    }else{
                        questionImages.add(imgPos, data)
                        contentAdapter?.notifyItemInserted(imgPos)
                    }
                }

                2 -> {
                    val data = SelectImageAdapter.UploadImageData(1, uri.first())
                    if(imgChange){
                        answerImages[imgPos] = data
                        answerAdapter?.notifyItemChanged(imgPos)
                    }else{
                        answerImages.add(imgPos, data)
                        answerAdapter?.notifyItemInserted(imgPos)
                    }
                }
            }
        }
        binding.questionImageRecycle.layoutManager = GridLayoutManager(this, 4)
        binding.answerImageRecycle.layoutManager = GridLayoutManager(this, 4)
        binding.questionImageRecycle.itemAnimator = null
        binding.answerImageRecycle.itemAnimator = null
        binding.questionImageRecycle.adapter = contentAdapter
        binding.answerImageRecycle.adapter = answerAdapter
        binding.questionImageRecycle.addItemDecoration(SelectImageAdapter.ItemDecoration())
        binding.answerImageRecycle.addItemDecoration(SelectImageAdapter.ItemDecoration())

        // Observers are attached before getGradeList fires the request that feeds them.
        initData()

        viewModel.getGradeList()

        // The title comes from the PracticeType whose id matches; an unknown id leaves the title
        // empty.
        renwuType = intent.getIntExtra("type", PracticeType.RenWu.id)
        val title = PracticeType.values().firstOrNull { item -> item.id == renwuType }?.label ?: ""

        binding.titleBar.setTitle(title)
    }

    private fun showLevelPicker() {
        val dialog  = LevelPickDialog()
        dialog.show(supportFragmentManager)
        // Stores the confirmed Level and shows its label on the level button.
        dialog.setOnConfirmListener {
            binding.levelBtn.setContentText(it.label)
            selectedLevel = it
        }
    }

    private fun showSubjectPicker() {
        val dialog  = SubjectPickDialog()
        dialog.updateData(subjectList)
        dialog.show(supportFragmentManager)
        dialog.setOnConfirmListener {selectSubject(it) }
    }

    private fun selectSubject(subject: Subject) {
        binding.subjectBtn.setContentText(subject.label)
        selectedSubject = subject
    }

    private fun showGradlePicker() {
        val dialog  = PickerDialog.newInstance(gradleListData)
        dialog.show(supportFragmentManager)
        dialog.setOnConfirmListener { _, data -> selectGradle(data) }
    }

    /**
     * A grade equal to the current one is ignored. A new grade requests its subjects and clears
     * the subject until the subject observer selects one.
     */
    private fun selectGradle(grade: PickerDialog.PickerData) {
        if (selectedGrade != grade) {
            selectedGrade = grade
            binding.gradeBtn.setContentText(grade.name + "级")
            viewModel.getSubjectListByGradeId(grade.id)
            binding.subjectBtn.setContentText(resources.getString(R.string.unselected))
            selectedSubject = null
        }
    }

    private fun initData() {
        // Parsed grades are appended and the first is auto-selected. The level comes from the
        // first raw grade's level matched against Level ids; first throws if no Level matches.
        viewModel.gradeListData.observe(this) {listdata->
            gradleListData.addAll(DataUtil.parseGradeListDataObjToPickerData(listdata))
            if (gradleListData.isNotEmpty()) {
                selectGradle(gradleListData[0])
            }
            if (listdata.isSuccess) {
                val grade = listdata.data?.firstOrNull()
                if(grade != null){
                    selectedLevel = Level.values().first { item -> grade.level == item.id }
                    binding.levelBtn.setContentText(selectedLevel!!.label)
                }
            }
        }

        // The subject list is replaced wholesale and the first subject is selected. If it is
        // empty, selectedSubject stays null, so submitData stops at the subject check.
        viewModel.subjectListData.observe(this){subjects->
            subjectList.clear()
            subjectList.addAll(DataUtil.parseSubjectListData(subjects))
            if (subjectList.isNotEmpty()) {
                selectSubject(subjectList[0])
            }
        }

        // hideLoading pairs with the showLoading in submitData. On failure the server message is
        // toasted and the form stays open for another attempt.
        viewModel.addhwcontentData.observe(this){
            hideLoading()
            if(it.isSuccess){
                if (isPublish) {
                    PracticePublishActivity.start(this, null, it.data.id)
                }
                val data = Intent()
                data.putExtra("changed_id", it.data.id)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }

    /**
     * Same add-or-replace handling as the dialog's behavior 1, but it picks through PhotoUtil. A
     * failed pick changes nothing, and selectMsg is ignored.
     */
    private fun selectContentImage(position: Int, isChangeImage: Boolean){
        PhotoUtil.select(this) { selectUri: Uri?, selectSuccess: Boolean, selectMsg: String ->
            if (selectSuccess) {
                val data = SelectImageAdapter.UploadImageData(1, selectUri)
                if(isChangeImage){
                    questionImages[position] = data
                    contentAdapter?.notifyItemChanged(position)
                }else{
                    questionImages.add(position, data)
                    contentAdapter?.notifyItemInserted(position)
                }
            }
        }
    }

    /**
     * Answer-list counterpart of selectContentImage, with the same insert or replace at position.
     */
    private fun selectAnswerImage(position: Int, isChangeImage: Boolean){
        PhotoUtil.select(this) { selectUri: Uri?, selectSuccess: Boolean, selectMsg: String ->
            if (selectSuccess) {
                val data = SelectImageAdapter.UploadImageData(1, selectUri)
                if(isChangeImage){
                    answerImages[position] = data
                    answerAdapter?.notifyItemChanged(position)
                }else{
                    answerImages.add(position, data)
                    answerAdapter?.notifyItemInserted(position)
                }
            }
        }
    }

    /**
     * Saving only stores the task; the result observer finishes without opening the publish
     * screen.
     */
    private fun saveData() {
        isPublish = false
        submitData()
    }

    /**
     * Publishing opens PracticePublishActivity with the new id once the save succeeds.
     */
    private fun publishData() {
        isPublish = true
        submitData()
    }

    /**
     * Checks run in a fixed order and stop at the first failure: title, level, grade, subject,
     * then question content. An empty score is sent as "0".
     */
    private fun submitData() {
        val title = binding.taskName.text.toString()
        var score = binding.score.text.toString()
        val questionContent = binding.questionContent.text.toString()

        if (title.isEmpty()) {
            ToastUtils.showShort(R.string.practicCenter_task_name_hint)
            return
        }
        if (selectedLevel == null) {
            ToastUtils.showShort(R.string.practicCenter_task_level_hint)
            return
        }
        if (selectedGrade == null) {
            ToastUtils.showShort(R.string.practicCenter_task_grade_hint)
            return
        }
        if (selectedSubject == null) {
            ToastUtils.showShort(R.string.practicCenter_task_subject_hint)
            return
        }
        if(score.isEmpty()){
            score = "0"
        }

        // 图片列表始终含一个添加占位项，少于两项即没有题目图片
        if (questionContent.isEmpty() && questionImages.size < 2) {
            ToastUtils.showShort(R.string.practicCenter_task_question_hint)
            return
        }

        showLoading()
        // This local shadows the field of the same name, which is reached through
        // this.questionImages. Type 1 entries with a uri are converted with toCompatFile; null
        // uris and failed conversions are skipped.
        val questionImages = arrayListOf<File>()
        this.questionImages.forEach {
            if (it.type == 1) {
                val uri = it.uri ?: return@forEach
                uri.toCompatFile(this)?.let { file -> questionImages.add(file) }
            }
        }
        val answerImages = arrayListOf<File>()
        this.answerImages.forEach {
            if (it.type == 1) {
                val uri = it.uri ?: return@forEach
                uri.toCompatFile(this)?.let { file -> answerImages.add(file) }
            }
        }
        // The answer text may be empty and answerImages may be empty; neither is validated.
        val answerContent = binding.answerContent.text.toString()
        // The non-null assertions hold because the checks above return early when level, grade or
        // subject is null.
        viewModel.addhwcontent(
            renwuType, title, selectedLevel!!.id, selectedGrade!!.id,
            selectedSubject!!.id,score, questionContent,
            questionImages, answerContent, answerImages, needAnswer
        )
    }

    /**
     * One dialog instance serves both grids. It is created with the activity, so initView can
     * register the pick listener on it.
     */
    val imgPickerDialog = ImgPickerDialog()
}
