/*
 * Shows a filter dialog with spinners for level, subject, grade and class, and passes the chosen
 * filters to a listener when the dialog closes. The grade list comes from the activity-scoped
 * PracticeCenterViewModel. Picking a grade asks the view model for that grade's subjects and
 * classes, and observers then rebuild those two spinners from per-grade caches. onUpdate
 * preselects earlier choices, and OK turns every ALL choice into null before building the result.
 * onDismiss hands that result, or null after cancel, to the callback set by setOnResultListener.
 */
package com.selrito.jzjx.teacher.ui.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.activityViewModels
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.local.PracticeDialogSelectData
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.databinding.DialogPracticeGradeBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticeDialogItemAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

class PracticeDialog : BaseDialog<DialogPracticeGradeBinding>() {

    //界面参数
    private val viewModel by activityViewModels<PracticeCenterViewModel>()

    //选择的数据
    var xdListData: ArrayList<LocalIDNameData> = arrayListOf()

    //选择的数据
    var xkListData: ArrayList<LocalIDNameData> = arrayListOf()

    //选择的数据
    var njListData: ArrayList<LocalIDNameData> = arrayListOf()

    //选择的数据
    var bjListData: ArrayList<LocalIDNameData> = arrayListOf()

    //最终返回的结果
    var result: PracticeDialogSelectData? = null

    //回调
    private var resultListener: (PracticeDialogSelectData?) -> Unit = {}

    //选择
    private var xdSelectData: LocalIDNameData? = null
    /**
     * Each selection starts null. Selecting the ALL entry means no filter on that field.
     * lxSelectData is assigned only by onUpdate and by the OK handler, so the practice type passes
     * through from the input unchanged unless it was ALL.
     */
    private var xkSelectData: LocalIDNameData? = null
    private var njSelectData: LocalIDNameData? = null
    private var bjSelectData: LocalIDNameData? = null
    private var lxSelectData: LocalIDNameData? = null

    //适配器
    private var xdAdapter: PracticeDialogItemAdapter? = null
    private var xkAdapter: PracticeDialogItemAdapter? = null
    private var njAdapter: PracticeDialogItemAdapter? = null
    private var bjAdapter: PracticeDialogItemAdapter? = null
    private var lxAdapter: PracticeDialogItemAdapter? = null

    /**
     * Every list starts with ALL at index 0, so index 0 always means unrestricted. The level list
     * then gets one entry per Level in enum order. Subject, grade and class hold only ALL until
     * data arrives from the view model.
     */
    init {

        //初始化数据
        xdListData.add(LocalIDNameData.ALL)
        Level.values().forEach {
            xdListData.add(LocalIDNameData(it.id, it.label))
        }

        xkListData.add(LocalIDNameData.ALL)
        njListData.add(LocalIDNameData.ALL)
        bjListData.add(LocalIDNameData.ALL)

    }

    /**
     * Spinner positions are found with indexOf, which relies on LocalIDNameData equality, so a
     * passed item must equal an entry already in the list. The binding is used here, so the
     * dialog's view must already exist.
     */
    override fun onUpdate(data: Any?) {
        //这里只用来获取参数
        if (data is PracticeDialogSelectData) {
            xdSelectData = data.level
            njSelectData = data.grade
            xkSelectData = data.subject
            bjSelectData = data.mClass
            lxSelectData = data.practiceType

            //初始化选择的内容
            xdSelectData?.let { xdSelect ->
                binding.xdSpinner.setSelection(xdListData.indexOf(xdSelect), true)
            }
            // updateBjData and updateXkData read njSelectData, which is assigned above. With
            // isUpdate true, they rebuild their lists from the cached data for that grade and
            // reselect the passed class and subject.
            njSelectData?.let { njSelect ->
                binding.njSpinner.setSelection(njListData.indexOf(njSelect), true)
                updateBjData(true)
                updateXkData(true)
            }
        }
    }

    override fun initView() {

        //取消
        binding.cancelBtn.setOnClickListener {
            // Clearing the result makes onDismiss report null, so a cancel discards any earlier OK
            // result.
            result = null
            dismissAllowingStateLoss()
        }

        //确定
        binding.okBtn.setOnClickListener {
            //这里判断是否有不限的选项，如果有设置为空，表示全部
            if (xdSelectData == LocalIDNameData.ALL) {
                xdSelectData = null
            }
            if (xkSelectData == LocalIDNameData.ALL) {
                xkSelectData = null
            }
            if (njSelectData == LocalIDNameData.ALL) {
                njSelectData = null
            }
            if (bjSelectData == LocalIDNameData.ALL) {
                bjSelectData = null
            }
            if (lxSelectData == LocalIDNameData.ALL) {
                lxSelectData = null
            }
            result = PracticeDialogSelectData(
                xdSelectData, xkSelectData, njSelectData, bjSelectData, lxSelectData
            )
            // Dismissing runs onDismiss, which delivers the result built above to the listener.
            dismissAllowingStateLoss()
        }

        //考试学段
        xdAdapter = PracticeDialogItemAdapter(requireContext(), xdListData)
        binding.xdSpinner.adapter = xdAdapter
        binding.xdSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes straight into xdListData because the adapter is built from
                // this list.
                xdSelectData = xdListData[position]
                LogUtil.i("xdSpinner position=$position")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        //考试学科
        xkAdapter = PracticeDialogItemAdapter(requireContext(), xkListData)
        binding.xkSpinner.adapter = xkAdapter
        binding.xkSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                xkSelectData = xkListData[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        //考试年级
        njAdapter = PracticeDialogItemAdapter(requireContext(), njListData)
        binding.njSpinner.adapter = njAdapter
        binding.njSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The handler only reacts when the grade actually changes. Reselecting the same
                // grade, or a programmatic setSelection that lands on the current grade, fetches
                // nothing. Choosing ALL shrinks the subject and class lists to just ALL. Any other
                // grade resets both spinners to index 0 and requests that grade's lists, and the
                // observers in initData rebuild the spinners once the results come back.
                if (njSelectData != njListData[position]) {
                    njSelectData = njListData[position]
                    if (njSelectData == LocalIDNameData.ALL) {
                        updateXkData(false)
                        updateBjData(false)
                    } else {
                        njSelectData?.let { njSelect ->
                            //更新学科
                            binding.xkSpinner.setSelection(0, true)
                            //更新班级
                            binding.bjSpinner.setSelection(0, true)
                            //重新获取学科与班级
                            viewModel.getSubjectListByGradeId(njSelect.id)
                            viewModel.getClassListByGradeId(njSelect.id)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        //考试班级
        bjAdapter = PracticeDialogItemAdapter(requireContext(), bjListData)
        binding.bjSpinner.adapter = bjAdapter
        binding.bjSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                bjSelectData = bjListData[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The observers registered here call notifyDataSetChanged on the adapters, so they are
        // registered after the adapters are created. They are tied to viewLifecycleOwner.
        initData()

        //从接口获取数据
        if (viewModel.gradeListData.value?.isSuccess != true) {
            viewModel.getGradeList()
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        //获取年级
        viewModel.gradeListData.observe(viewLifecycleOwner) {
            // Failed results are ignored. Each successful emission replaces the grades after
            // ALL.
            it.takeIf { it.isSuccess }?.let { data ->
                njListData.clear()
                // The ALL entry is re-added first to keep it at index 0. Each grade's label is its
                // year followed by 级, and a missing id becomes 0.
                njListData.add(LocalIDNameData.ALL)
                data.data.orEmpty().forEach { dd ->
                    njListData.add(LocalIDNameData(dd.id ?: 0, "${dd.year}级"))
                }
                njAdapter?.notifyDataSetChanged()
            }
        }

        //获取学科
        viewModel.subjectListData.observe(viewLifecycleOwner) {
            // The payload itself is not read. updateXkData pulls the subjects from
            // subjectListArray by the selected grade id. With isUpdate false, any previous subject
            // choice is not restored.
            it.takeIf { it.isSuccess }?.let { data ->
                //更新学科
                updateXkData(false)
            }
        }

        //获取班级
        viewModel.classListData.observe(viewLifecycleOwner) {
            it.takeIf { it.isSuccess }?.let { data ->
                //更新班级
                updateBjData(false)
            }
        }
    }

    /**
     * 更新学科的数据
     */
    private fun updateXkData(isUpdate: Boolean) {
        // The list is reset to ALL alone before the rebuild. If no grade is selected, nothing more
        // happens. If the cache holds no entry for the grade id, the list stays ALL only.
        xkListData.clear()
        xkListData.add(LocalIDNameData.ALL)
        xkAdapter?.notifyDataSetChanged()
        //获取年级
        njSelectData?.let { njSelect ->
            if (njSelect == LocalIDNameData.ALL) {
                binding.xkSpinner.setSelection(0, true)
            } else {
                val subjectList = viewModel.subjectListArray.get(njSelect.id)
                if (subjectList != null) {
                    subjectList.data.forEach {
                        xkListData.add(LocalIDNameData(it.id, it.name))
                    }
                    xkAdapter?.notifyDataSetChanged()
                    //直接更新学科数据
                    if (isUpdate) {
                        // This runs only when called from onUpdate. It restores the earlier
                        // subject by equality after the new entries are in place.
                        xkSelectData?.let { ss -> binding.xkSpinner.setSelection(xkListData.indexOf(ss), true) }
                    }
                }
            }
        }
    }

    /**
     * 更新班级的数据
     */
    private fun updateBjData(isUpdate: Boolean) {
        bjListData.clear()
        bjListData.add(LocalIDNameData.ALL)
        bjAdapter?.notifyDataSetChanged()
        //获取年级
        njSelectData?.let { njSelect ->
            if (njSelect == LocalIDNameData.ALL) {
                binding.bjSpinner.setSelection(0, true)
            } else {
                val subjectList = viewModel.classsListArray.get(njSelect.id)
                if (subjectList != null) {
                    // Unlike the subject list, a null class list or a null class entry is skipped
                    // here, not used.
                    subjectList.data.orEmpty().filterNotNull().forEach {
                        bjListData.add(LocalIDNameData(it.id, it.name))
                    }
                    bjAdapter?.notifyDataSetChanged()
                    if (isUpdate) {
                        bjSelectData?.let { ss -> binding.bjSpinner.setSelection(bjListData.indexOf(ss), true) }
                    }
                }
            }
        }
    }

    /**
     * The listener runs on every dismiss, not only on OK or cancel. Dismissing any other way
     * delivers whatever result currently holds, which starts as null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //回调
        resultListener.invoke(result)
    }

    /**
     *结果回调
     */
    fun setOnResultListener(listener: (PracticeDialogSelectData?) -> Unit) {
        // This replaces any earlier listener. The default callback does nothing, so results are
        // dropped until a listener is set.
        resultListener = listener
    }
}
