/*
 * Shows paged search results for live teachers that match the "input_content" text and returns the
 * teacher the user adds. The refresh and load-more listeners set isRefresh and pageIndex, then ask
 * SearchViewModel for a page. The liveTeacherData observer reads the same two fields to decide
 * whether rows in dataList are replaced or appended. Picking a row sets RESULT_OK with a
 * "selected_teacher" extra and finishes.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.databinding.ActivitySearchResultBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.ui.adapter.LiveTeacherAdapter
import com.selrito.jzjx.teacher.vm.SearchViewModel
import java.io.Serializable

class SearchLiveTeacherResultActivity : BaseActivity<ActivitySearchResultBinding>() {

    private var inputContent: String? = null
    private var liveTeacherAdaper: LiveTeacherAdapter? = null
    private val TAG = "SearchLiveTeacherResultActivity"
    private val viewModel by viewModels<SearchViewModel>()

    //教师列表
    private val dataList = ArrayList<LiveTeacherRecord>()

    private var pageIndex = 1
    private var isRefresh = true

    override fun initView() {
        setResult(Activity.RESULT_CANCELED)
        binding.backBtn.setOnClickListener {
            finish()
        }

        inputContent = intent.getStringExtra("input_content")
        binding.searchTName.setText(inputContent)

        binding.refreshView.apply {
            setOnRefreshListener {
                isRefresh = true
                pageIndex = 1
                binding.refreshView.setEnableLoadMore(true)
                viewModel.getLiveTeacherList(content = inputContent, pageIndex = pageIndex)
            }
            setOnLoadMoreListener {
                isRefresh = false
                // The page number advances before the request is sent and steps back again if
                // the load fails.
                pageIndex++
                viewModel.getLiveTeacherList(content = inputContent, pageIndex = pageIndex)
            }
        }


        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null

        liveTeacherAdaper = LiveTeacherAdapter(dataList).apply {
            setOnAddClickListener {
                // it is the row position, so the record is read from dataList at that index.
                goBack(dataList[it])
            }
        }
        binding.recycleView.adapter = liveTeacherAdaper
        initData()

        binding.refreshView.autoRefresh()
    }

    /**
     * With no teacher, only finish runs, and the RESULT_CANCELED set in initView remains the
     * result.
     */
    private fun goBack(teacher: LiveTeacherRecord? = null) {
        teacher?.apply {
            setResult(RESULT_OK, Intent().apply {
                putExtra("selected_teacher", teacher as Serializable)
            })
        }
        finish()
    }

    private fun initData() {
        viewModel.liveTeacherData.observe(this) {
            if (it.isSuccess) {
                // A successful response with no data or no records leaves the list unchanged, even
                // on refresh.
                it.data?.records?.apply {
                    if (isRefresh) {
                        val originCount = dataList.size
                        dataList.clear()
                        // Refreshing over 20 rows removes positions 0 to 19, and the new records
                        // are then inserted from position 0.
                        liveTeacherAdaper?.notifyItemRangeRemoved(0, originCount)
                    }
                    val originCount = dataList.size
                    dataList.addAll(this)
                    // On load-more over 20 rows, 10 new records go to positions 20 to 29.
                    liveTeacherAdaper?.notifyItemRangeInserted(originCount, this.size)
                }
            } else {
                ToastUtils.showShort(it.msg)
                if (!isRefresh) pageIndex--
            }

            // The indicator for whichever action started this request is closed on success and on
            // failure alike.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
        }
    }

    companion object {

        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?,inputContent: String?) {
            context?.apply {
                // launch returns Unit, so the Elvis branch runs only when launcher is null, and
                // the page then starts with no result going back.
                launcher?.launch(Intent(context, SearchLiveTeacherResultActivity::class.java).apply {
                    putExtra("input_content", inputContent)
                })
                    ?: startActivity(Intent(context, SearchLiveTeacherResultActivity::class.java).apply {
                        putExtra("input_content", inputContent)
                    })
            }
        }
    }
}
