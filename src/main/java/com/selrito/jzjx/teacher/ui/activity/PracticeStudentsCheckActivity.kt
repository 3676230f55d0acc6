/*
 * Shows the students of one practice in a four-column grid, split into collapsible groups under
 * tag headers. initView reads the intent extras, picks the title and button for the mode, wires
 * the adapter and then asks the view model for the data. initData's observer turns the reply into
 * a flat list of tag, student and line rows. relayList keeps every row while displayList holds
 * what the adapter draws, so togData can hide a group's students and later restore them from
 * relayList.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.LocalPracticeStudentData
import com.selrito.jzjx.commonlib.data.server.PracticeStudent
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.teacher.databinding.ActivityPracticeStudentsCheckBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticeStudentCheckAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

class PracticeStudentsCheckActivity : BaseActivity<ActivityPracticeStudentsCheckBinding>() {

    companion object {
        /**
         * 批改类型 批改
         */
        const val STUDENT_TYPE_CHECK = 1

        /**
         * 批改类型 已完成
         */
        const val STUDENT_TYPE_COMPLETE = 0

        /**
         * currentStudentId may be null; the null extra is read back in initView as 0, which means
         * the screen lists all students rather than one student's record.
         */
        fun start(context: Context, practiceId: Int, studentType: Int, currentStudentId: Int? = null) {
            Intent(context, PracticeStudentsCheckActivity::class.java).also {
                it.putExtra("id", practiceId)
                it.putExtra("studentType", studentType)
                it.putExtra("currentStudentId", currentStudentId)
                context.startActivity(it)
            }
        }
    }

    private var id = 0
    /**
     * A value above 0 puts the screen in single-student record mode: the check button is hidden, a
     * group 0 is built for that student, and tapping a student opens nothing.
     */
    private var currentStudentId = 0
    private var adapter: PracticeStudentCheckAdapter? = null
    private val viewModel: PracticeCenterViewModel by viewModels()

    /**
     * 全部数据列表
     */
    private val relayList = ArrayList<LocalPracticeStudentData>()

    /**
     * 需要展示的列表
     */
    private val displayList = ArrayList<LocalPracticeStudentData>()

    /**
     * 批改类型
     */
    private var studentType = STUDENT_TYPE_CHECK

    override fun initView() {
        id = intent.getIntExtra("id", 0)
        currentStudentId = intent.getIntExtra("currentStudentId", 0)
        studentType = intent.getIntExtra("studentType", STUDENT_TYPE_CHECK)
        binding.titleBar.setOnBackClickListener { finish() }
        // Three modes come out of two inputs: check type with a student id gives the record view,
        // check type without one gives marking with the button active, and any other type gives
        // the submission overview.
        if (studentType == STUDENT_TYPE_CHECK) {
            // 批改作业
            if (currentStudentId > 0) {
                // 批改记录
                binding.titleBar.setTitle("批改记录")
                binding.checkBtn.gone()
            } else {
                // 批改作业
                binding.titleBar.setTitle("批改作业")
                binding.checkBtn.setOnClickListener {
                    PracticeMarkActivity.start(this, id, null)
                }
            }
        } else {
            // 提交情况
            binding.titleBar.setTitle("提交情况")
            binding.checkBtn.gone()
        }
        val manager = GridLayoutManager(this, 4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Student cells take one of the four spans while tags and lines take all four, so
                // a group of six students fills one row of four and a second row of two under its
                // full-width tag.
                return if (displayList[position].type == LocalPracticeStudentData.TYPE_STUDENT) {
                    1
                } else {
                    4
                }
            }
        }
        binding.recycleView.layoutManager = manager
        binding.recycleView.itemAnimator = null
        adapter = PracticeStudentCheckAdapter(displayList)
        adapter?.setOnStudentClickListener {
            // Only in the full-list mode does a tap open marking, passing the tapped row's
            // studentId from displayList.
            if (currentStudentId == 0) {
                PracticeMarkActivity.start(this, id, displayList[it].student.studentId)
            }
        }
        adapter?.setOnToggleTagClickListener { togData(it) }
        binding.recycleView.adapter = adapter
        // initData registers the observer before the request on the next line is sent, and
        // hideLoading runs only inside that observer, so the loading view stays until a reply
        // arrives.
        showLoading()
        initData()
        viewModel.getCorrectstudent(id, studentType)
    }

    private fun initData() {
        viewModel.practiceStudentData.observe(this) { studentData ->
            hideLoading()
            if (studentData.isSuccess) {
                var group = 0
                // Group 0 exists only in record mode: a "正在批改" tag followed by the chosen student,
                // searched in both the corrected and the to-correct lists, with no closing line
                // row.
                if (currentStudentId > 0) {
                    relayList.add(
                        LocalPracticeStudentData(
                            LocalPracticeStudentData.TYPE_TAG,
                            group,
                            PracticeStudent("", "正在批改", 0.0, 0)
                        )
                    )
                    // 单独批改记录
                    studentData.data.correctedStudents.filter { item ->
                        item.studentId == currentStudentId
                    }.forEach { student ->
                        relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_STUDENT, group, student))
                    }
                    studentData.data.toCorrectStudents.filter { it ->
                        it.studentId == currentStudentId
                    }.forEach { student ->
                        relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_STUDENT, group, student))
                    }
                }
                // 显示学生列表
                val tagTitle1 =
                    if (studentType == STUDENT_TYPE_CHECK) "已批改" else "待提交"
                // In check mode the two groups are corrected then to-correct; otherwise they are
                // to-submit then submitted.
                val toStudents1 =
                    if (studentType == STUDENT_TYPE_CHECK) studentData.data.correctedStudents else studentData.data.toSubmitStudents
                val tagTitle2 =
                    if (studentType == STUDENT_TYPE_CHECK) "待批改" else "已提交"
                val toStudents2 =
                    if (studentType == STUDENT_TYPE_CHECK) studentData.data.toCorrectStudents else studentData.data.submittedStudents
                // 已批改 / 待提交
                group = 1
                relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_TAG, group, PracticeStudent("", tagTitle1, 0.0, 0)))
                // The current student is left out because it already sits in group 0; with
                // currentStudentId 0 this keeps every student whose id is not 0.
                toStudents1?.filter { student ->
                    student.studentId != currentStudentId
                }?.forEach { student ->
                    relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_STUDENT, group, student))
                }
                // 末尾占位
                relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_LINE, group, PracticeStudent("", "", 0.0, 0)))
                // 待批改 / 已提交
                group = 2
                relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_TAG, group, PracticeStudent("", tagTitle2, 0.0, 0)))
                toStudents2?.filter { student ->
                    student.studentId != currentStudentId
                }?.forEach { student ->
                    relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_STUDENT, group, student))
                }
                // 末尾占位
                relayList.add(LocalPracticeStudentData(LocalPracticeStudentData.TYPE_LINE, group, PracticeStudent("", "", 0.0, 0)))
                // Every group starts expanded, so displayList begins as a full copy of relayList
                // and one range insert covers it.
                displayList.addAll(relayList)
                adapter?.notifyItemRangeInserted(0, displayList.size)
            } else {
                ToastUtils.showShort(studentData.msg)
            }
        }
    }

    /**
     * 切换收起/展开状态
     */
    private fun togData(position: Int) {
        // position is the tapped tag's index in displayList, and its group picks which students to
        // add or remove.
        val header = displayList[position]
        val list = relayList.filter { item ->
            item.group == header.group && item.type == LocalPracticeStudentData.TYPE_STUDENT
        }
        // The branch reads header.display after the click handler has run, so true here means the
        // header has just been switched to the expanded state.
        if (header.display) {
            // 展开
            displayList.addAll(position + 1, list)
            // The students go back right after their tag; a tag at position 5 with three students
            // fills positions 6 to 8.
            adapter?.notifyItemRangeInserted(position + 1, list.size)
        } else {
            // 收起
            displayList.removeAll(list)
            // The removed range is assumed to start right after the tag, which holds because each
            // group's students directly follow their tag in displayList.
            adapter?.notifyItemRangeRemoved(position + 1, list.size)
        }
    }
}
