/*
 * Lets the user pick one school from a list fetched for the name and number held in the
 * activity-shared VerifyViewModel, then saves the chosen school in that view model and moves on to
 * the info-input screen. initView wires the back, OK and row-click handlers, then calls initData.
 * initData checks the stored name and number, and only if both are non-empty does it observe
 * studentSchoolData and request the list. The adapter shares dataList, so each change to the list
 * is followed by a matching notify call. selectedDataIndex is the only record of the chosen row,
 * and -1 means none is chosen.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.StudentSchoolDataObj
import com.selrito.jzjx.commonlib.databinding.FragmentRegisterSelectSchoolBinding
import com.selrito.jzjx.commonlib.ui.adapter.RegisterSelectSchoolAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class RegisterSelectSchoolFragment : BaseFragment<FragmentRegisterSelectSchoolBinding>() {

    /**
     * Scoped to the activity, so the name and number set on the previous screen and the school
     * chosen here are shared across fragments.
     */
    private val viewMode: VerifyViewModel by activityViewModels()
    private var adapter: RegisterSelectSchoolAdapter? = null
    private val dataList = ArrayList<StudentSchoolDataObj>()
    //当前选中位置
    private var selectedDataIndex = -1

    override fun initView() {
        // Cleared before observing, so the observer in initData skips every value while this flag
        // is false.
        viewMode.isHttpStudentSchoolData = false
        selectedDataIndex = -1
        binding.registerSchoolTitlebar.setOnBackClickListener {
            //返回上一页
            findNavController().popBackStack()
        }
        binding.registerBtnOK.setOnClickListener {
            if (selectedDataIndex == -1) {
                ToastUtils.showShort(R.string.register_school_error)
                return@setOnClickListener
            }
            // Only reached once a row is chosen, since -1 returns early above.
            viewMode.registerSchoolData = dataList[selectedDataIndex]
            findNavController().navigate(R.id.action_registerSelectSchoolFragment_to_registerInputInfoFragment)
        }
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        adapter = RegisterSelectSchoolAdapter(dataList)
        binding.recycleView.adapter = adapter
        // With no item animator, the per-row notifyItemChanged calls redraw the selection without
        // a change animation.
        binding.recycleView.itemAnimator = null
        adapter?.setOnItemClickListener {data ->
            if (data.userId > 0){
                ToastUtils.showShort("该学校已注册")
            } else {
                //选中
                if (selectedDataIndex == -1){
                    binding.registerBtnOK.setBackgroundResource(R.drawable.shape_btn_ok)
                    binding.registerBtnOK.setTextColor(resources.getColor(R.color.white, null))
                } else {
                    //置位未选中
                    dataList[selectedDataIndex].isSelected = false
                    adapter?.notifyItemChanged(selectedDataIndex)
                }
                // indexOf returns the first element equal to the tapped item.
                selectedDataIndex = dataList.indexOf(data)
                data.isSelected = true
                adapter?.notifyItemChanged(selectedDataIndex)
            }
        }
        initData()
    }

    private fun initData() {
        val name = viewMode.registerName
        if (name.isNullOrEmpty()){
            ToastUtils.showShort(R.string.register_name_error)
            return
        }
        val num = viewMode.registerNum
        if (num.isNullOrEmpty()){
            ToastUtils.showShort(R.string.register_Num_error)
            return
        }
        viewMode.studentSchoolData.observe(viewLifecycleOwner) {
            if (!viewMode.isHttpStudentSchoolData || it == null) return@observe
            // The old rows are removed and notified before any new ones are added, so the
            // adapter's count stays in step with dataList.
            if (dataList.isNotEmpty()) {
                val count = dataList.size
                dataList.clear()
                adapter?.notifyItemRangeRemoved(0, count)
            }
            if (it.isSuccess) {
                it.data.forEach { stu ->
                    stu.isSelected = false
                    dataList.add(stu)
                }
                adapter?.notifyItemRangeInserted(0, dataList.size)
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        // The !! here rests on the two checks above, which return early on a null or empty value.
        viewMode.getStudentSchoolList(viewMode.registerName!!, viewMode.registerNum!!)
    }

}
