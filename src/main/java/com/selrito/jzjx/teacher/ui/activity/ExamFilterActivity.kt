/*
 * Shows exam filter options (level, grade, subject, class, time, student) as wrapping chips and
 * opens the exam analysis screen with the chosen values when OK is tapped. initView reads two
 * intent flags, binds a FilterAdapter to the shared filterData list and asks the view model for
 * the starting data. The observers in initData then fill or replace sections, keyed by sort
 * number. Selecting a chip in one section requests the sections that depend on it, and the two
 * flags decide whether the class and student steps run.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.server.ContractsStuItem
import com.selrito.jzjx.commonlib.databinding.AExamFilterBinding
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.activity.ExamAnalysisActivity
import com.selrito.jzjx.commonlib.ui.adapter.FilterAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.vm.ExamFilterViewModel

class ExamFilterActivity : BindingActivity() {
	// 年级、科目、班级、学生筛选数据
	private val filterData = ArrayList<FilterData>()
	private val filterViewModel: ExamFilterViewModel by viewModels()
	private lateinit var binding: AExamFilterBinding

	/**
	 * Set from the intent. Without it, class data is never requested. isStudentFilter likewise
	 * gates every student (contracts) request.
	 */
	private var isClassFilter: Boolean = false // 班级判断
	private var isStudentFilter: Boolean = false // 学生判断
	private var filterAdapter: FilterAdapter? = null

	override fun setViewBinding(): ViewBinding =
		AExamFilterBinding.inflate(layoutInflater)

	override fun initView() {
		binding = viewBinding as AExamFilterBinding
		isClassFilter = intent.getBooleanExtra(EXTRA_IS_CLASS_FILTER, false)
		isStudentFilter = intent.getBooleanExtra(EXTRA_IS_STUDENT_FILTER, false)
		binding.cancelBtn.setOnClickListener { finish() }
		// Sort numbers map to sections: 0 level, 1 grade, 2 subject, 3 class, 5 time, 6 student. A
		// section with nothing selected passes null.
		binding.okBtn.setOnClickListener {
			val levelItem =
				filterAdapter?.getSelectedDataBySort(0)
			val levelId = levelItem?.id
			val gradeItem =
				filterAdapter?.getSelectedDataBySort(1)
			val gradeId = gradeItem?.id
			val cls =
				filterAdapter?.getSelectedDataBySort(3)
			var stuId: String? = null
			var stuName: String? = null
			filterAdapter?.getSelectedDataBySort(6)?.run {
				(this.item as ContractsStuItem).run {
					stuId = studentId.toString()
					stuName = name
				}
			}
			val subject = filterAdapter?.getSelectedDataBySort(2)
			val time = filterAdapter?.getSelectedDataBySort(5)
			ExamAnalysisActivity.start(this, levelId, gradeId, cls?.name, stuId, stuName, subject?.id, time?.id)
		}
		binding.filterRV.apply {
			layoutManager =
				FlexboxLayoutManager(this@ExamFilterActivity, FlexDirection.ROW, FlexWrap.WRAP)
					.apply { justifyContent = JustifyContent.FLEX_START }
			addItemDecoration(FilterAdapter.ItemDecoration())
		}
		// Turns off RecyclerView item animations, so sections redraw without animating when the
		// updateDataBySort calls replace them.
		binding.filterRV.itemAnimator = null

		filterAdapter = FilterAdapter(filterData)
		binding.filterRV.adapter = filterAdapter

		filterAdapter?.setOnSelectStatusChangedListener { data ->
			if (!data.isSelected) return@setOnSelectStatusChangedListener
			when (data.sort) {
				0 -> filterViewModel.getGradeDataByLevel(data.id)
				1 -> {
					filterViewModel.getSubjectDataByGradeId(data.id)
					if (!isClassFilter) return@setOnSelectStatusChangedListener
					filterViewModel.getClassDataByGradeId(data.id, isStudentFilter)
				}
				3 -> {
					if (!isStudentFilter) return@setOnSelectStatusChangedListener
					// For a class id of 0 or below, students are requested by the selected grade
					// (other than id -100) plus the class name. For example, class id 0 with grade
					// 7 selected calls requestContracts(7, className).
					if (data.id <= 0) {
						filterData.firstOrNull { it.sort == 1 && it.id != -100 && it.isSelected }?.let {
							filterViewModel.requestContracts(it.id, data.name)
						}
					} else
						filterViewModel.requestContracts(data.id)
				}
			}
		}
		UserPreferences.instance().userInfo
		//启动时请求基本数据
		filterViewModel.requestFilterData(isClassFilter, isStudentFilter)
	}

	override fun initData() {
		// Inserted at position 0 and reported as a range insert matching the number of items
		// added.
		filterViewModel.defaultFilterData.observe(this, {
			this.filterData.addAll(it)
			filterAdapter?.notifyItemRangeInserted(0, it.size)
		})
		filterViewModel.gradeFilterData.observe(this) { gradeFilter ->
			filterAdapter?.updateDataBySort(1, gradeFilter)
			if (gradeFilter.isNotEmpty()) {
				// Applies the grade that comes preselected in new grade data the same way a tapped
				// grade chip does, so subject and class load without user input.
				gradeFilter.firstOrNull { isGrade -> isGrade.isSelected }?.let {
					filterViewModel.getSubjectDataByGradeId(it.id)
					if (!isClassFilter) return@let
					filterViewModel.getClassDataByGradeId(it.id, isStudentFilter)
				}
			}
		}
		filterViewModel.subjectFilterData.observe(this) {
			filterAdapter?.updateDataBySort(2, it)
		}
		filterViewModel.classFilterData.observe(this) { data ->
			filterAdapter?.updateDataBySort(3, data)
			if (!isStudentFilter) return@observe
			// Does the same as the sort 3 branch of the selection listener, for a class that comes
			// preselected.
			data.firstOrNull { it.isSelected }?.let { cls ->
				if (cls.id <= 0)
					filterData.firstOrNull { it.sort == 1 && it.id != -100 && it.isSelected }?.let {
						filterViewModel.requestContracts(it.id, cls.name)
					}
				else
					filterViewModel.requestContracts(cls.id)
			}
		}
		filterViewModel.studentFilterData.observe(this) { data ->
			filterAdapter?.updateDataBySort(6, data)
		}
	}


	companion object {
		private const val EXTRA_IS_CLASS_FILTER = "isClassFilter"
		private const val EXTRA_IS_STUDENT_FILTER = "isStudentFilter"

		/**
		 * The three entry points differ only in their flags: grade sets neither, class sets
		 * isClassFilter, and student sets both.
		 */
		fun startGradeFilter(
			context: Context?,
			launcher: ActivityResultLauncher<Intent>? = null,
		) = start(context, launcher, isClassFilter = false, isStudentFilter = false)

		fun startClassFilter(
			context: Context?,
			launcher: ActivityResultLauncher<Intent>? = null,
		) = start(context, launcher, isClassFilter = true, isStudentFilter = false)

		fun startStudentFilter(
			context: Context?,
			launcher: ActivityResultLauncher<Intent>? = null,
		) = start(context, launcher, isClassFilter = true, isStudentFilter = true)

		private fun start(
			context: Context?,
			launcher: ActivityResultLauncher<Intent>? = null,
			isClassFilter: Boolean,
			isStudentFilter: Boolean,
		) {
			// A null context does nothing. If a launcher is given, it starts the screen so the
			// caller can receive a result.
			if (context == null) return
			val intent = Intent(context, ExamFilterActivity::class.java)
			intent.putExtra(EXTRA_IS_CLASS_FILTER, isClassFilter)
			intent.putExtra(EXTRA_IS_STUDENT_FILTER, isStudentFilter)
			if (launcher == null)
				context?.startActivity(intent)
			else
				launcher.launch(intent)
		}
	}
}
