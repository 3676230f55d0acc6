/*
 * Shows a paged list of live-class teachers and returns the chosen one to the caller as a
 * Serializable "selected_teacher" extra with RESULT_OK. A pull-to-refresh resets pageIndex to 1,
 * and a load-more increments it. Both ask SearchViewModel for that page, and the observer
 * registered in initData either clears and refills dataList or appends to it, depending on
 * isRefresh. The listeners and the observer share isRefresh, pageIndex and dataList. initData runs
 * before autoRefresh starts the first load. A teacher picked in SearchLiveTeacherActivity is
 * passed straight back through the same goBack path.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityLiveClassTeacherListBinding
import com.selrito.jzjx.teacher.ui.activity.SearchLiveTeacherActivity
import com.selrito.jzjx.teacher.ui.adapter.LiveTeacherAdapter
import com.selrito.jzjx.teacher.vm.SearchViewModel

/**
 * 班级上课老师列表
 */
class LiveClassTeacherListActivity : BaseActivity<ActivityLiveClassTeacherListBinding>() {

    companion object {
        /**
         * A null context does nothing. Without a launcher the screen opens with startActivity, so
         * no selected teacher can come back to the caller.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?) {
            context ?: return
            val intent = Intent(context, LiveClassTeacherListActivity::class.java)
            if (null == launcher) {
                context.startActivity(intent)
                return
            } else {
                launcher.launch(intent)
            }
        }
    }

    @Suppress
    private var liveTeacherAdapter: LiveTeacherAdapter? = null
    private val TAG = LiveClassTeacherListActivity::class.java.simpleName
    private val viewModel: SearchViewModel by viewModels()

    // 列表数据
    private val dataList = mutableListOf<LiveTeacherRecord>()
    private var pageIndex = 1

    // 是否正在刷新
    private var isRefresh = true

    override fun initView() {
        // Defaults the result to cancelled, so leaving by the back button or with no teacher
        // reports no selection. goBack replaces it with RESULT_OK only when it gets a teacher.
        setResult(Activity.RESULT_CANCELED)

        BarUtils.getNavBarHeight()
        binding.titleBar.setOnBackClickListener {
            finish()
        }

        // A search result that carries a "selected_teacher" extra closes this screen with that
        // teacher. A result without data leaves the list open.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.data?.getSerializableExtra("selected_teacher")?.apply {
                goBack(this as LiveTeacherRecord)
            }
        }

        binding.titleBar.setOnFunctionBtnClickListener {
            SearchLiveTeacherActivity.start(this, launcher)
        }

        binding.refreshView.apply {
            setOnRefreshListener {
                isRefresh = true
                pageIndex = 1
                // A refresh starts paging over, so load-more is switched back on.
                setEnableLoadMore(true)
                viewModel.getLiveTeacherList(null, pageIndex)
            }
            setOnLoadMoreListener {
                isRefresh = false
                // The page number is advanced before the request. On failure the observer steps it
                // back, so if page 3 fails, pageIndex returns to 2 and the next load-more asks for
                // 3 again.
                pageIndex += 1
                viewModel.getLiveTeacherList(null, pageIndex)
            }
        }

        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(this@LiveClassTeacherListActivity)
            itemAnimator = null
            liveTeacherAdapter = LiveTeacherAdapter(dataList).apply {
                setOnAddClickListener {
                    // The adapter was built on this same dataList, so the clicked position indexes
                    // it directly.
                    val item = dataList[it]
                    goBack(item)
                }
            }
            adapter = liveTeacherAdapter
        }

        initData()

        binding.refreshView.autoRefresh()
        
    }

    /**
     * With a null teacher the screen just finishes, keeping whatever result was set earlier.
     */
    private fun goBack(teacher: LiveTeacherRecord? = null) {
        teacher?.apply {
            val intent = Intent()
            intent.putExtra("selected_teacher", this)
            setResult(Activity.RESULT_OK, intent)
        }
        this.finish()
    }


    private fun initData() {
        viewModel.liveTeacherData.observe(this) {
            if (it.isSuccess) {
                it.data.records.apply {
                    if (isRefresh) {
                        // Taking the size before clearing lets the removal notice cover every old
                        // row. For example, with 20 rows it removes positions 0 to 19, and the
                        // insert below then starts at 0.
                        val size = dataList.size
                        dataList.clear()
                        liveTeacherAdapter?.notifyItemRangeRemoved(0, size)
                    }
                    // New rows go after the existing ones. With 20 rows and 10 records, the insert
                    // covers positions 20 to 29.
                    val size = dataList.size
                    dataList.addAll(this)
                    liveTeacherAdapter?.notifyItemRangeInserted(size, this.size)
                }
            } else {
                if (!isRefresh) pageIndex -= 1
                ToastUtils.showShort(it.msg)
            }
            // Stops the spinner that belongs to the kind of request this response answers.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
        }
    }
}
