/*
 * Shows a paged, pull-to-refresh list of homework drafts and lets the teacher delete a draft or
 * reopen it for assignment. initView wires up the list, the refresh layout and the function
 * dialog, then asks for the first page; initData observes the view model's draft, edit and delete
 * results. currentPage and isRefresh record which request is pending, so the draft observer knows
 * whether to replace or append rows and which indicator to stop. Reopening a draft fetches its
 * task and then starts the free or bank assignment screen; a RESULT_OK from the bank screen
 * reloads the list.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.IHwkTaskItem
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkBankAssignActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.databinding.AHwkDraftBinding
import com.selrito.jzjx.teacher.ui.adapter.HwkTaskAdapter
import com.selrito.jzjx.teacher.ui.dialog.HwkTaskFuncDialog
import com.selrito.jzjx.teacher.vm.TchHwkVM

class HwkDraftActivity : BindingActivity() {
    private lateinit var binding: AHwkDraftBinding
    private val viewModel: TchHwkVM by viewModels()
    private val taskAdapter = HwkTaskAdapter()
    private lateinit var assignLauncher: ActivityResultLauncher<Intent>
    /**
     * Refreshing resets this to 1. Load-more increments it before the request and the observer
     * decrements it on failure. For example, page 2 is shown, load-more asks for 3, that fails and
     * it returns to 2, so the next load-more asks for 3 again.
     */
    private var currentPage = 1
    private var isRefresh = true

    //当前选中的作业任务
    private var selectedHwkTask: IHwkTaskItem? = null

    /**
     * One dialog instance serves every row; selectedHwkTask tells its listener which draft the
     * choice applies to.
     */
    private var taskFuncDialog = HwkTaskFuncDialog()

    override fun setViewBinding(): ViewBinding {
        return AHwkDraftBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as AHwkDraftBinding
        binding.hwkDraftTitlebar.setOnBackClickListener { finish() }
        // Only a RESULT_OK reply reloads the list; any other result leaves it unchanged.
        assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                binding.hwkDraftRefresh.autoRefresh()
            }
        }
        binding.hwkDraftRV.layoutManager = LinearLayoutManager(this)
        binding.hwkDraftRV.addItemDecoration(HwkTaskAdapter.ItemDecoration())
        binding.hwkDraftRV.adapter = taskAdapter
        taskAdapter.setOnFuncListener { item ->
            selectedHwkTask = item
            // 2: delete
            taskFuncDialog.show(supportFragmentManager, *intArrayOf(2))
        }
        taskAdapter.setOnActionListener { item ->
            showLoading()
            selectedHwkTask = item
            // selectedHwkTask was assigned a non-null item on the line above, so the !! cannot
            // fail here.
            viewModel.requestTask(0, selectedHwkTask!!.hwkID)
        }
        binding.hwkDraftRefresh.setOnRefreshListener {
            isRefresh = true
            currentPage = 1
            viewModel.requestDraft(currentPage)
        }
        binding.hwkDraftRefresh.setOnLoadMoreListener {
            isRefresh = false
            currentPage++
            viewModel.requestDraft(currentPage)
        }
        taskFuncDialog.setOnFuncListener { type ->
            when (type) {
                2 -> {
                    showLoading()
                    // The dialog is shown only after the function listener stores selectedHwkTask,
                    // so it points at the row whose menu was opened.
                    viewModel.deleteHwkTask(selectedHwkTask!!.hwkID)
                }
            }
        }
        // The first load runs without the refresh animation; isRefresh starts true, so its result
        // replaces the list.
        viewModel.requestDraft(currentPage)
    }

    override fun initData() {
        viewModel.draftData.observe(this) { res ->
            if (res.isSuccess) {
                if (isRefresh) {
                    taskAdapter.clearData()
                    // Null records are dropped, and a null data or record list adds nothing, so a
                    // refresh with no records leaves the list empty.
                    res.data?.records?.filterNotNull()?.let {
                        taskAdapter.addData(it)
                    }
                    // The matching finish call stops the refresh or load-more indicator. It runs
                    // on success, and also after a failure alongside the toast.
                    binding.hwkDraftRefresh.finishRefresh()
                } else {
                    res.data?.records?.filterNotNull()?.let {
                        taskAdapter.addData(it)
                    }
                    binding.hwkDraftRefresh.finishLoadMore()
                }
            } else {
                ToastUtils.showShort(res.msg)
                if (isRefresh) {
                    binding.hwkDraftRefresh.finishRefresh()
                } else {
                    binding.hwkDraftRefresh.finishLoadMore()
                    currentPage--
                }
            }
        }
        // pair.second is the task result. Loading is hidden on every outcome, but a failure shows
        // no toast and opens nothing.
        viewModel.editData.observe(this) { pair ->
            hideLoading()
            if (pair.second.isSuccess) {
                // 0: free assignment, otherwise question bank assignment
                when (pair.second.data.type) {
                    0 -> HwkFreeAssignActivity.start(this, pair.second.data)
                    else -> HwkBankAssignActivity.start(this, pair.second.data, assignLauncher)
                }
            }
        }
        viewModel.hwkDeleteData.observe(this) { pair ->
            hideLoading()
            if (pair.second.isSuccess) {
                // pair.first is the deleted hwkID. Only the first matching row is removed, and
                // nothing changes if that row is no longer listed.
                taskAdapter.data.find { it.hwkID == pair.first }?.let {
                    taskAdapter.remove(it)
                }
            } else {
                ToastUtils.showShort(pair.second.msg)
            }
        }
    }

    companion object {
        /**
         * A null context does nothing; the screen takes no extras.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, HwkDraftActivity::class.java))
            }
        }
    }

}
