/*
 * Shows one practice's details to a teacher. The companion start method opens the screen with a
 * practice id. initView wires the click handlers and two three-column image grids, then attaches
 * the observer before asking the view model to fetch the detail. When the result arrives, the
 * observer fills the title, type, question text and images, the optional answer section, the
 * answer-visibility icon, the deadline and the student counts, or shows the error message as a
 * toast. The two image lists are held here and shared with their adapters, which are notified only
 * after the lists are filled.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.selrito.jzjx.commonlib.ui.adapter.DisplayImageAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeDetailBinding
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

class PracticeDetailActivity :
    BaseActivity<ActivityPracticeDetailBinding>() {
    companion object {
        /**
         * A null context returns without doing anything. If a launcher is given, the intent goes
         * through it so the caller can receive a result; otherwise it is started with plain
         * startActivity.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?, id: Int) {
            context ?: return
            val tempIntent = Intent(context, PracticeDetailActivity::class.java)
            tempIntent.putExtra("id", id)
            launcher?.let {
                it.launch(tempIntent)
            } ?: let {
                context.startActivity(tempIntent)
            }
        }
    }

    private val viewModel by viewModels<PracticeCenterViewModel>()

    private var practiceDetail: PracticeListDataRecord? = null

    private val questionImages = arrayListOf<String>()
    private var questionAdapter: DisplayImageAdapter? = null

    private val answerImages = arrayListOf<String>()
    private var answerAdapter: DisplayImageAdapter? = null

    override fun initView() {
        // The default result is cancelled; nothing in this class sets another result.
        setResult(Activity.RESULT_CANCELED)

        binding.titleBar.setOnBackClickListener { finish() }

        showLoading()

        // A missing extra yields 0, which is still passed to the fetch and to the student-check
        // screens.
        val practiceId = intent.getIntExtra("id", 0)

        // Both check counters open the student list with 1, while the completed counter passes 0.
        binding.hasChecked.setOnClickListener { PracticeStudentsCheckActivity.start(this, practiceId, 1) }
        binding.notCheck.setOnClickListener { PracticeStudentsCheckActivity.start(this, practiceId, 1) }
        binding.completePerson.setOnClickListener { PracticeStudentsCheckActivity.start(this, practiceId, 0) }
        binding.analysisBtn.setOnClickListener {
                // Tapping does nothing until the detail has loaded.
                practiceDetail?.let {
                    PracticeAnalysisActivity.start(this, it.id, it.title, it.totalScore)
                }
            }

        questionAdapter = DisplayImageAdapter(questionImages)
        binding.questionImageRecycle.layoutManager = GridLayoutManager(this, 3)
        binding.questionImageRecycle.itemAnimator = null
        binding.questionImageRecycle.adapter = questionAdapter

        answerAdapter = DisplayImageAdapter(answerImages)
        binding.answerImageRecycle.layoutManager = GridLayoutManager(this, 3)
        binding.answerImageRecycle.itemAnimator = null
        binding.answerImageRecycle.adapter = answerAdapter


        // The observer is attached before the fetch is requested.
        initData()

        viewModel.getPracticeDetail(practiceId)
    }

    private fun initData() {
        viewModel.practiceDetailData.observe(this) {
            // The loading indicator is hidden on both success and failure.
            hideLoading()
            if (it.isSuccess) {
                it.data.let { detail ->
                    practiceDetail = detail
                    binding.title.text = detail.title
                    //练习类型
                    val practiceType =
                        PracticeType.values().find { type -> detail.type == type.id }
                    binding.practiceType.text = practiceType?.label
                    //题目内容
                    binding.questionContent.text = detail.questionText
                    //是否有题目图片
                    detail.questionPicture?.split(",")?.let {
                        for (i in it) {
                            if (i.isNotEmpty()) {
                                questionImages.add(i)
                            }
                        }
                    }
                    if (questionImages.isNotEmpty()) {
                        // The whole list is announced as inserted starting at position 0.
                        questionAdapter?.notifyItemRangeInserted(0, questionImages.size)
                    }
                    //是否有答案
                    if (detail.answerText.isNullOrBlank() && detail.answerPicture.isNullOrBlank()) {
                        binding.answerLayout.gone()
                    } else {
                        binding.answerContent.text = detail.answerText

                        detail.answerPicture?.split(",")?.let {
                            for (i in it) {
                                if (i.isNotEmpty()) {
                                    answerImages.add(i)
                                }
                            }
                        }

                    }
                    // answerImages only gains entries in the else branch above, so this fires only
                    // when the answer section is shown.
                    if (answerImages.isNotEmpty()) {
                        answerAdapter?.notifyItemRangeInserted(0, answerImages.size)
                    }
                    //学生查看答案
                    if (detail.needAnswer == 1) {
                        binding.needAnswerBtn.setImageResource(R.drawable.ic_open)
                    } else {
                        binding.needAnswerBtn.setImageResource(R.drawable.ic_off)
                    }

                    //截至日期
                    binding.endTimeBtn.setContentText(detail.endTime.orEmpty())
                    //完成人数
                    binding.completePerson.setContentText("${detail.submittedStudents}/${detail.totalStudent}")
                    //未检查
                    binding.notCheck.setContentText("${detail.toCorrectStudents}")
                    //已检查
                    binding.hasChecked.setContentText("${detail.correctedStudents}")
                }
            } else {
                // On failure, only the server message is shown; the fields keep their layout
                // defaults.
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
