/*
 * Loads an existing practice task by id, fills an edit form with its fields and two image grids
 * (question and answer), and submits the edited task through PracticeCenterViewModel. initView
 * wires the UI and registers observers, then requests the detail. The detail observer requests the
 * grade and subject lists, whose observers preselect the saved grade and subject. Image picks pass
 * through the shared imgPos and isChange fields, which are set by grid clicks before the picker
 * opens. Save and publish both run one validation and upload path, and the isPublish flag decides
 * what the result observer does afterwards.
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
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalImageUriData
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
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
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.commonlib.utils.toCompatFile
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeCenterAddTaskBinding
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel
import java.util.ArrayList

class PracticeCenterEditTaskActivity :
    BaseActivity<ActivityPracticeCenterAddTaskBinding>() {
    private val TAG: String = "PracticeCenterEditTaskActivity"
    private val viewModel: PracticeCenterViewModel by viewModels()
    private var selectedLevel: Level? = null
    private var selectedGrade: PickerDialog.PickerData? = null
    private var selectedSubject: Subject? = null

    val questionImages = ArrayList<SelectImageAdapter.UploadImageData>()
    val answerImages = ArrayList<SelectImageAdapter.UploadImageData>()

    var contentAdapter: SelectImageAdapter? = null
    var answerAdapter: SelectImageAdapter? = null
    private val gradleListData = ArrayList<PickerDialog.PickerData>()
    private val subjectList = ArrayList<Subject>()
    private var needAnswer = false
    private var isPublish = false
    /**
     * Id of the practice being edited, read from the "id" extra with 0 as the default; it is used
     * both to load and to submit.
     */
    private var dataId = 0
    /**
     * Holds the loaded practice once the detail request succeeds; the grade and subject observers
     * match against its gradeId and subjectId.
     */
    private var detail: PracticeListDataRecord? = null
    override fun initView() {
        // Sets the result to cancelled up front, so leaving by back or the title bar reports
        // cancellation; only a successful edit overwrites it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        showLoading()
        dataId = intent.getIntExtra("id", 0)
        binding.titleBar.setOnBackClickListener {
            this.finish()
        }
        binding.levelBtn.setOnClickListener {
            showLevelPicker()
        }
        binding.gradeBtn.setOnClickListener {
            showGradlePicker()
        }
        binding.subjectBtn.setOnClickListener {
            showSubjectPicker()
        }
        binding.needAnswerBtn.setOnClickListener {
            needAnswer = !needAnswer
            setNeedAnswer()
        }

        binding.saveBtn.setOnClickListener {
            saveData()
        }
        binding.publishBtn.setOnClickListener {
            publishData()
        }
        contentAdapter = SelectImageAdapter(this@PracticeCenterEditTaskActivity, questionImages).apply {
            setOnDeteleItemClickListener {
                questionImages.removeAt(it)
                contentAdapter?.notifyItemRemoved(it)
            }
        }
        answerAdapter = SelectImageAdapter(this@PracticeCenterEditTaskActivity, answerImages).apply {
            setOnDeteleItemClickListener {
                answerImages.removeAt(it)
                answerAdapter?.notifyItemRemoved(it)
            }
        }

        // 1：题目图片，2：答案图片
        contentAdapter?.setOnAddImgClickListener { position ->
            imgPos = position
            isChange = false
            imgPickerDialog.show(1,supportFragmentManager)
        }

        answerAdapter?.setOnAddImgClickListener { position ->
            imgPos = position
            isChange = false
            imgPickerDialog.show(2,supportFragmentManager)
        }

        contentAdapter?.setOnChangeImgClickListener { position ->
            imgPos = position
            isChange = true
            imgPickerDialog.show(1,supportFragmentManager)
        }

        answerAdapter?.setOnChangeImgClickListener { position ->
            imgPos = position
            isChange = true
            imgPickerDialog.show(2,supportFragmentManager)
        }
        // behavior echoes the code passed to show (1 for question, 2 for answer). Only the first
        // URI of the pick is used. In insert mode it goes in at imgPos, ahead of whatever occupied
        // that slot; in change mode it replaces that slot.
        imgPickerDialog.setOnPickListener { behavior, uri ->
            when (behavior) {
                1 -> {
                    val data = SelectImageAdapter.UploadImageData(1, uri.first())
                    if(isChange) {
                        questionImages[imgPos] = data
                        contentAdapter?.notifyItemChanged(imgPos)
                    }
                    else {
                        questionImages.add(imgPos,data)
                        contentAdapter?.notifyItemInserted(imgPos)
                    }
                }
                2 -> {
                    val data = SelectImageAdapter.UploadImageData(1, uri.first())
                    if(isChange) {
                        answerImages[imgPos] = data
                        answerAdapter?.notifyItemChanged(imgPos)
                    }
                    else {
                        answerImages.add(imgPos,data)
                        answerAdapter?.notifyItemInserted(imgPos)
                    }
                }
                else -> {}
            }
        }

        binding.questionImageRecycle.layoutManager = GridLayoutManager(this, 4)
        binding.answerImageRecycle.layoutManager = GridLayoutManager(this, 4)

        // Item animations are turned off on both grids.
        binding.questionImageRecycle.itemAnimator = null
        binding.answerImageRecycle.itemAnimator = null
        binding.questionImageRecycle.adapter = contentAdapter
        binding.answerImageRecycle.adapter = answerAdapter
        binding.questionImageRecycle.addItemDecoration(SelectImageAdapter.ItemDecoration())
        binding.answerImageRecycle.addItemDecoration(SelectImageAdapter.ItemDecoration())
        // Observers are registered before the detail request is made.
        initData()
        viewModel.getPracticeDetail(dataId)

    }


    private fun initData() {
        // The grade list only arrives after the detail has loaded, so loading is hidden here. The
        // grade whose id equals the saved gradeId is preselected; with isFirstSelectGrade still
        // true, that first selection keeps the subject that was already requested.
        viewModel.gradeListData.observe(this) { listdata ->
            hideLoading()
            gradleListData.addAll(DataUtil.parseGradeListDataObjToPickerData(listdata))
            gradleListData.forEachIndexed { _, it ->
                if (it.id == detail?.gradeId)
                    selectGradle(it)
            }
        }
        viewModel.subjectListData.observe(this) { listdata ->
            subjectList.clear()
            subjectList.addAll(DataUtil.parseSubjectListData(listdata))
            LogUtil.i(TAG,"========subjectListData========"+Gson().toJson(subjectList)+"========"+detail?.subjectId+"======")
            subjectList.forEachIndexed { _, it ->
                LogUtil.i(TAG,"========subjectListData========"+it.id+"========"+detail?.subjectId+"======")
                if (it.id == detail?.subjectId)
                    selectSubject(it)
            }
        }
        viewModel.practiceDetailData.observe(this) {
            if (it.isSuccess) {
                detail = it.data
                // On success the grade list and the subjects for the saved grade are requested.
                // The form is filled only if the stored level id matches a Level value; otherwise
                // the fields stay empty.
                detail?.let { practice ->
                    viewModel.getGradeList()
                    viewModel.getSubjectListByGradeId(practice.gradeId)
                    val type: Level? = Level.values().firstOrNull { leve -> practice.level == leve.id }
                    type?.let {
                        selectedLevel = type
                        binding.levelBtn.setContentText(selectedLevel!!.label)
                        binding.titleBar.setTitle(PracticeType.values().firstOrNull {
                                type ->
                            practice.type == type.id
                        }?.label.orEmpty())
                        binding.taskName.setText(practice.title)
                        binding.score.setText(practice.totalScore.toString())
                        binding.questionContent.setText(practice.questionText)
                        binding.answerContent.setText(practice.answerText)
                        // needAnswer is stored as an int on the server: 1 means on, and any other
                        // value means off.
                        needAnswer = practice.needAnswer == 1
                        setNeedAnswer()
                        val qImages = practice.questionPicture
                        val aImages = practice.answerPicture
                        setInitImages(qImages,questionImages)
                        setInitImages(aImages,answerImages)
                        // A DEFAULT entry is appended after the loaded images, so that it sits
                        // last in each grid.
                        questionImages.add(SelectImageAdapter.UploadImageData.DEFAULT)
                        answerImages.add(SelectImageAdapter.UploadImageData.DEFAULT)

                        // The lists started empty, so the whole range from 0 is announced as
                        // inserted. For example, two saved question images plus DEFAULT give a
                        // range of 3.
                        contentAdapter?.notifyItemRangeInserted(0,questionImages.size)
                        answerAdapter?.notifyItemRangeInserted(0,answerImages.size)
                    }
                }
            } else {
                hideLoading()
                ToastUtils.showShort(it.msg)
            }
        }
        // On success, publish mode also opens the publish screen with no launcher. Either way the
        // edited id goes back to the caller as "changed_id" and this screen finishes. On failure
        // only the message is shown and the form stays open.
        viewModel.editeData.observe(this) { result ->
            hideLoading()
            if (result.isSuccess) {
                // 如果是发布，跳转到发布页面
                if (isPublish)
                    PracticePublishActivity.start(this, null, dataId)

                // 把被修改的项目id返回给调用方
                val data = Intent().apply {
                    putExtra("changed_id", dataId)
                }
                setResult(RESULT_OK, data)
                finish()
            } else {
                ToastUtils.showShort(result.msg)
            }


        }

    }

    /**
     * Splits a comma-separated URL string into image entries and appends them to list. A null or
     * blank string adds nothing, and blank pieces are skipped. For example, "a.jpg,,b.jpg" adds
     * two entries. A piece that fails to parse is logged and dropped.
     */
    private fun setInitImages(images:String?,list: ArrayList<SelectImageAdapter.UploadImageData>) {
        if (images.isNullOrBlank())
            return
        val imageList = images.split(",")
        imageList.forEach{imgUrl ->
            if(imgUrl.isNotBlank())
            {
                try {
                    val uri = Uri.parse(imgUrl)
                    list.add(SelectImageAdapter.UploadImageData(1,uri))
                }catch (e:Exception)
                {
                    LogUtil.e(TAG, "setInitImages error:$e")
                }

            }
        }
    }

    /**
     * Slot index and mode shared between the grid click listeners and the picker callback; each
     * click sets both before the dialog opens.
     */
    private var imgPos = -1
    private var isChange = false
    val imgPickerDialog = ImgPickerDialog()
    /**
     * Picks a photo through PhotoUtil and puts it into the question list at position, either
     * replacing that slot or inserting before it. A failed pick (state false) changes nothing.
     */
    private fun selectContentImage(position: Int,isChangeImage: Boolean) {
        PhotoUtil.select(this) { uri , state ,msg->
            if(!state)
                return@select
            val data = SelectImageAdapter.UploadImageData(1,uri)
            if(isChangeImage) {
                questionImages[position] = data
                contentAdapter?.notifyItemChanged(position)
            }
            else {
                questionImages.add(position,data)
                contentAdapter?.notifyItemInserted(position)
            }
        }
    }
    /**
     * Same as selectContentImage, but applied to the answer list and its adapter.
     */
    private fun selectAnswerImage(position: Int,isChangeImage: Boolean) {
        PhotoUtil.select(this) { uri , state ,msg->
            if(!state)
                return@select
            val data = SelectImageAdapter.UploadImageData(1,uri)
            if(isChangeImage) {
                answerImages[position] = data
                answerAdapter?.notifyItemChanged(position)
            }
            else {
                answerImages.add(position,data)
                answerAdapter?.notifyItemInserted(position)
            }
        }


    }

    private fun showLevelPicker() {
        // The confirm listener is attached after show; confirming updates both the label and
        // selectedLevel.
        LevelPickDialog().apply {
            show(supportFragmentManager)
            setOnConfirmListener { level ->
                binding.levelBtn.setContentText(level.label)
                selectedLevel = level
            }
        }
    }

    private fun showSubjectPicker() {
        SubjectPickDialog().apply {
            // The dialog receives the current subjectList, which was loaded for the currently
            // selected grade.
            updateData(subjectList)
            show(supportFragmentManager)
            setOnConfirmListener { subject ->
                selectSubject(subject)
            }
        }
    }

    private fun selectSubject(subject: Subject) {
        binding.subjectBtn.setContentText(subject.label)
        selectedSubject = subject
    }

    private fun showGradlePicker() {
        PickerDialog.newInstance(gradleListData).apply {
            show(supportFragmentManager)
            setOnConfirmListener { _, data ->
                selectGradle(data)
            }
        }
    }

    private fun selectGradle(grade: PickerDialog.PickerData) {
        // Reselecting the same grade returns early, so the subject list is not refetched and the
        // chosen subject is kept.
        if (selectedGrade == grade) {
            return
        }
        selectedGrade = grade
        binding.gradeBtn.setContentText(grade.name + "级")

        // 获取对应科目数据
        if (isFirstSelectGrade) {
            isFirstSelectGrade = false
        } else {
            viewModel.getSubjectListByGradeId(grade.id)

            binding.subjectBtn.setContentText(resources.getString(R.string.unselected))
            selectedSubject = null
        }

    }

    /**
     * Starts true, so that only the automatic preselection of the saved grade skips the subject
     * reset.
     */
    private var isFirstSelectGrade = true

    /**
     * Both buttons submit the same way; isPublish is read later by the editeData observer to
     * decide whether to open the publish screen.
     */
    private fun saveData() {
        isPublish = false
        submitData()
    }

    private fun publishData() {
        isPublish = true
        submitData()
    }

    /**
     * Shows the on or off icon for the needAnswer flag; it is called after each toggle and after
     * loading.
     */
    private fun setNeedAnswer() {
        if(needAnswer)
            binding.needAnswerBtn.setImageResource(R.drawable.ic_open)
        else
            binding.needAnswerBtn.setImageResource(R.drawable.ic_off)
    }

    /**
     * The checks run in order (title, level, grade, subject, then question), and the first one
     * that fails shows its hint and stops. An empty score is sent as "0".
     */
    private fun submitData() {
        val title = binding.taskName.text.toString()
        var score = binding.score.text.toString()
        val questionContent = binding.questionContent.text.toString()
        if (title.isEmpty()) {
            ToastUtils.showShort(R.string.practicCenter_task_name_hint)
            return
        }
        if (null == selectedLevel) {
            ToastUtils.showShort(R.string.practicCenter_task_level_hint)
            return
        }
        if (null == selectedGrade) {
            ToastUtils.showShort(R.string.practicCenter_task_grade_hint)
            return
        }
        if (null == selectedSubject) {
            ToastUtils.showShort(R.string.practicCenter_task_subject_hint)
            return
        }
        if (score.isEmpty()) {
            score = "0"
        }
        // A question needs either text or at least two entries in questionImages. After loading, a
        // list holding only the trailing DEFAULT entry has size 1 and fails this check.
        if (questionContent.isEmpty() && questionImages.size < 2){
            ToastUtils.showShort(R.string.practicCenter_task_question_hint)
            return
        }

        showLoading()
        val questionImageFiles = ArrayList<LocalImageUriData>()
        // Only entries of type 1 are sent. A URI starting with "http" (which includes https) is
        // passed as a remote URL. Any other URI is converted to a local file, and it is dropped if
        // the conversion yields null.
        for(image in questionImages) {
            if(image.type == 1) {

                LogUtil.i("============it.uri.toString()==============${image.uri}")
                if(image.uri.toString().startsWith("http")) {
                    questionImageFiles.add(LocalImageUriData(image.uri.toString(),null))
                }else{
                    val file = image.uri?.toCompatFile(this)
                    if(file != null)
                        questionImageFiles.add(LocalImageUriData(null, file))
                }

            }
        }

        val answerImageFiles = ArrayList<LocalImageUriData>()
        // Every answer entry goes through the same split into URL or file, with no type check.
        for(image in answerImages) {
            if(image.uri.toString().startsWith("http")) {
                answerImageFiles.add(LocalImageUriData(image.uri.toString(),null))
            }else{
                val file = image.uri?.toCompatFile(this)
                if(file != null)
                    answerImageFiles.add(LocalImageUriData(null, file))
            }
        }
        val answerContent = binding.answerContent.text.toString()
        // The non-null assertions follow the early returns above, which stop the submission
        // whenever level, grade or subject is null. Loading stays visible until the editeData
        // observer hides it.
        viewModel.edithwcontent(
            dataId,
            title,
            selectedLevel!!.id,
            selectedGrade!!.id,
            selectedSubject!!.id,
            score,
            questionContent,
            questionImageFiles,
            answerContent,
            answerImageFiles,
            needAnswer
        )
    }

    companion object {

        // 传入要编辑的练习id
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?, id: Int) {
            // A null context makes this a no-op.
            context ?: return

            val tempIntent = Intent(context, PracticeCenterEditTaskActivity::class.java)
            tempIntent.putExtra("id", id)
            // With a launcher, the caller receives the RESULT_OK and "changed_id" result. Without
            // one, the activity is started plainly and the result is not delivered.
            launcher?.launch(tempIntent) ?: context.startActivity(tempIntent)
        }
    }

}
