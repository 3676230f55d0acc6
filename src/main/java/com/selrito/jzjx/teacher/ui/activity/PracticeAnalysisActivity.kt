/*
 * Shows a practice's analysis screen: an optional chart image above a paged list of detail
 * records. The companion start passes the id, title and score as extras, which initView reads
 * before wiring the refresh and load-more listeners to the view model's detail request. Those
 * listeners share pageIndex and isRefresh with the detail observer. The observer uses isRefresh to
 * choose which spinner to stop and whether to replace or append rows in dataList, the list the
 * adapter wraps.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.data.server.PracticeAnalysDetailRecord
import com.selrito.jzjx.teacher.databinding.ActivityPracticeAnalysisBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticeAnalysisAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

/**
 * 练习分析
 */
class PracticeAnalysisActivity : BaseActivity<ActivityPracticeAnalysisBinding>() {
    companion object {
        /**
         * The extra keys here must match the ones initView reads, or the screen falls back to id 0
         * and a null title.
         */
        fun start(context: Context?, practiceId: Int, practiceTitle: String, practiceScore: Int) {
            context?.startActivity(Intent(context, PracticeAnalysisActivity::class.java).apply {
                putExtra("id", practiceId)
                putExtra("practiceTitle", practiceTitle)
                putExtra("practiceScore", practiceScore)
            })
        }
    }

    private val model by viewModels<PracticeCenterViewModel>()

    private var adapter: PracticeAnalysisAdapter? = null

    private var isDisplayRate: Boolean = true

    private var pageIndex = 1
    private var isRefresh = true
    private val dataList = arrayListOf<PracticeAnalysDetailRecord>()

    override fun initView() {
        val practiceId = intent.getIntExtra("id", 0)
        val practiceTitle = intent.getStringExtra("practiceTitle")
        // A missing or zero score skips the chart request and hides the chart and rate column; the
        // same flag is copied onto every loaded record.
        isDisplayRate = intent.getIntExtra("practiceScore", 0) > 0
        if (isDisplayRate) {
            model.getPracticeAnalysImg(practiceId)
        } else {
            binding.chartImg.gone()
            binding.rateColumn.gone()
        }

        binding.titleBar.setOnBackClickListener {
            finish()
        }
        binding.titleBar.setTitle(practiceTitle.orEmpty())

        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            // The next page is requested after the current one; a failed load steps pageIndex
            // back in the observer.
            pageIndex++
            model.getPracticeAnalysDetail(practiceId, pageIndex)
        }

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            pageIndex = 1
            model.getPracticeAnalysDetail(practiceId, pageIndex)
        }

        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(this@PracticeAnalysisActivity)
            itemAnimator = null
            // The adapter is given dataList itself, so each change to that list in the observer
            // has to be followed by a matching notify call.
            adapter = PracticeAnalysisAdapter(dataList).apply {
                this@PracticeAnalysisActivity.adapter = this
            }
        }

        initData()

        // autoRefresh fires the refresh listener, so the first page is loaded through the same
        // path as a manual pull.
        binding.refreshView.autoRefresh()
    }

    private fun initData() {
        model.practiceAnalyImgData.observe(this) {
            if (it.isSuccess) {
                // Successful but non-URL data hides the chart rather than loading it.
                if (RegexUtils.isURL(it.data)) {
                    binding.chartImg.visible()
                    CoilUtil.loadImg(binding.chartImg, it.data)
                } else {
                    binding.chartImg.gone()
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        model.practiceAnalyDetailData.observe(this) {
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
            if (it.isSuccess) {
                // For example, with 20 rows shown, a refresh reports 0–20 removed and inserts from
                // 0, while a load-more of 10 rows inserts 10 starting at 20.
                var olp = dataList.size
                if (isRefresh) {
                    dataList.clear()
                    adapter?.notifyItemRangeRemoved(0, olp)
                    olp = 0
                }
                it.data.records.forEach { item ->
                    item.isDisplayRate = isDisplayRate
                    dataList.add(item)
                }
                adapter?.notifyItemRangeInserted(olp, it.data.records.size)
            } else {
                ToastUtils.showShort(it.msg)
                // A failed refresh leaves pageIndex at 1.
                if (!isRefresh) pageIndex--
            }
        }
    }
}
