/*
 * Loads one practice's detail by the "id" extra, fills the form from it, and lets the teacher edit
 * start and end time, the overdue flag and the publish target, all written straight into
 * detailData. PracticeCenterViewModel is driven in two steps: getPracticeDetail fills
 * practiceDetailData, which sets detailData, and submitData later calls publishPractice, whose
 * publishData answer closes the screen. Target selection goes through
 * PracticePublishTargetActivity and comes back as a LocalPublishIntentData. On a successful
 * publish the caller gets RESULT_OK with "is_publish" set to true.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalPublishIntentData
import com.selrito.jzjx.commonlib.data.server.PracticeEditeResultData
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.TimePickDialog
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticePublishBinding
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

/**
 * 练习发布
 */
class PracticePublishActivity : BaseActivity<ActivityPracticePublishBinding>() {

    private val TAG = "PracticePublishActivity"

    /**
     * 携带的数据
     */
    var detailData: PracticeListDataRecord? = null

    /**
     * Both LiveData sources observed in initData come from this view model, so the observers must
     * be attached before getPracticeDetail runs.
     */
    private val viewModel: PracticeCenterViewModel by viewModels()

    override fun initView() {
        // Sets the default result, so leaving by back or finish without a successful publish
        // reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        binding.titleBar.setOnBackClickListener {
            finish()
        }
        binding.allowOverdueBtn.setOnClickListener {
            // A null detailData or a null flag counts as 0, so the first tap on such a form
            // switches the icon to ic_open.
            if ((detailData?.allowOverdue ?: 0) != 0) {
                detailData?.allowOverdue = 0
                binding.allowOverdueBtn.setImageResource(R.drawable.ic_off)
            } else {
                detailData?.allowOverdue = 1
                binding.allowOverdueBtn.setImageResource(R.drawable.ic_open)
            }
        }

        binding.startTimeBtn.setOnClickListener {
            // The picked fields become a timestamp through FormatUtil, which is shown on the
            // button and stored as beginTime.
            showTimePicker { year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int ->
                val timeStamp = FormatUtil.timePickerToStamp(year, month, day, hour, minute, second)
                binding.startTimeBtn.setContentText(timeStamp)
                detailData?.beginTime = timeStamp
            }
        }
        binding.endTimeBtn.setOnClickListener {
            // Same as the start picker, but it stores endTime, which submitData requires to be
            // non-blank.
            showTimePicker { year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int ->
                val timeStamp = FormatUtil.timePickerToStamp(year, month, day, hour, minute, second)
                binding.endTimeBtn.setContentText(timeStamp)
                detailData?.endTime = timeStamp
            }
        }
        // Registered once here rather than inside the click listener, because the Activity Result
        // API needs registration before the activity reaches STARTED.
        val targetLuncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val intentData = it.data?.getSerializableExtra("intentData") as LocalPublishIntentData?
            if (intentData != null) {
                LogUtil.i(
                    TAG ,"targetLuncher intentData=${Gson().toJson(intentData)}"
                )
                detailData?.classNums = intentData.classIds
                detailData?.studentIds = intentData.studentIds
                setSelectTraget()
            }
        }
        binding.targetBtn.setOnClickListener {
            val classNums = detailData?.classNums
            val studentIds = detailData?.studentIds
            // Passes the current selection and grade (0 when unknown), so the target screen opens
            // with the previous choice.
            val intentData = LocalPublishIntentData(
                gradeId = detailData?.gradeId?: 0,
                studentIds = studentIds,
                classIds = classNums
            )
            PracticePublishTargetActivity.start(
                this,
                targetLuncher,
                intentData
            )
        }
        binding.submitBtn.setOnClickListener {
            submitData()
        }

        initData()
        // Without an "id" extra this requests id 0.
        viewModel.getPracticeDetail(intent.getIntExtra("id", 0))
    }

    private fun setSelectTraget(){
        // Classes take precedence: if both classNums and studentIds are filled, the label shows
        // the class text.
        when {
            !detailData?.classNums.isNullOrBlank() -> {
                binding.targetBtn.setContentText(R.string.practice_publish_class)
            }
            !detailData?.studentIds.isNullOrBlank() -> {
                binding.targetBtn.setContentText(R.string.practice_publish_student)
            }
            else -> {
                binding.targetBtn.setContentText(R.string.unselected)
            }
        }
    }



    private fun initData(){
        viewModel.practiceDetailData.observe(this){
            if (it.isSuccess){
                // Assigned even when data is null, which makes the other handlers no-ops until a
                // later success.
                this.detailData = it.data
                if (it.data != null){
                    val data = it.data!!

                    // The title reads "发布" plus the label only when type matches a PracticeType
                    // id; otherwise it is empty.
                    val practiceType = PracticeType.values().firstOrNull { item -> data.type == item.id }

                    binding.titleBar.setTitle(
                        if (practiceType != null) "发布${practiceType.label}" else ""
                    )
                    binding.title.setText(data.title)
                    // A blank beginTime only changes the label to practice_publish_ljks;
                    // detailData.beginTime itself stays blank.
                    val startTime = if (data.beginTime.isNullOrBlank()){
                        resources.getString(R.string.practice_publish_ljks)
                    }else{
                        data.beginTime.orEmpty()
                    }
                    binding.startTimeBtn.setContentText(startTime)
                    if (!data.endTime.isNullOrBlank()){
                        binding.endTimeBtn.setContentText(data.endTime)
                    }
                    if (data.allowOverdue == 0) {
                        binding.allowOverdueBtn.setImageResource(R.drawable.ic_off)
                    } else {
                        binding.allowOverdueBtn.setImageResource(R.drawable.ic_open)
                    }
                    setSelectTraget()
                }
            }else{
                ToastUtils.showShort(it.msg)
            }
        }
        viewModel.publishData.observe(this){ result: PracticeEditeResultData ->
            hideLoading()
            if (result.isSuccess){
                val data = Intent()
                data.putExtra("is_publish", true)
                setResult(Activity.RESULT_OK, data)
                finish()
            }else{
                ToastUtils.showShort(result .msg)
            }
        }
    }


    private fun showTimePicker(callback: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit) {
        // Passes a pair made from now and one month ahead, plus one day ahead, together with unit
        // labels for the date and time columns.
        val dialog = TimePickDialog.newInstance(
            2, 0,
            Pair(DatimeEntity.now() ,DatimeEntity.monthOnFuture(1)) ,
            arrayOf("年","月","日"), arrayOf("时","分","秒"),
            DatimeEntity.dayOnFuture(1)
        )
        // The caller's lambda receives the six picked values on confirm.
        dialog.setOnConfirmListener(callback)
        dialog.show(supportFragmentManager)
    }

    private fun submitData(){
        detailData?.let {
            // Checks run in order: target, then end time, then ordering, and the first failure
            // shows a toast and stops.
            if (it.classNums.isNullOrBlank() && it.studentIds.isNullOrBlank()){
                ToastUtils.showShort("请选择发布对象")
                return
            }

            if (it.endTime.isNullOrBlank()){
                ToastUtils.showShort("请选择截止时间")
                return
            }

            val startStamp = FormatUtil.stampToMillis(it.beginTime  )
            val endStamp = FormatUtil.stampToMillis(it.endTime )

            // For example, beginTime and endTime that map to equal millis give a gap of 0, which
            // is rejected, so the end must be strictly after the start.
            val gapTime  = endStamp - startStamp
            if (gapTime <= 0){
                ToastUtils.showShort("截止时间已超出开始时间")
                return
            }

            showLoading()
            // Null or whitespace-only ids are replaced by an empty string before sending.
            if (it.classNums.isNullOrBlank()){
                it.classNums = ""
            }
            if (it.studentIds.isNullOrBlank()){
                it.studentIds = ""
            }
            viewModel.publishPractice(it.id,it.beginTime,
                it.endTime,it.classNums, it.studentIds,it.allowOverdue )
        }
    }

    companion object {
        /**
         * With a null launcher the screen opens with startActivity, so no result reaches the
         * caller.
         */
        fun start(context: Context , launcher: ActivityResultLauncher<Intent>?, id: Int) {
            val data = Intent(context, PracticePublishActivity::class.java)
            data.putExtra("id", id)
            if(launcher == null) {
                context.startActivity(data)
            }else{
                launcher.launch(data)
            }
        }
    }
}
