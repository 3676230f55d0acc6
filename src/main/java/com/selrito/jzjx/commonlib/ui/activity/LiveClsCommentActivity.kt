/*
 * Shows a live session's comments in four tabs, each with its own cached list and page number in
 * dataList and pageIndexArray. The refresh widget's listeners send requests through
 * LiveClsViewModel, and the LiveData observers in initData store replies and update the tab
 * labels. Each request records the tab that sent it in requestRadio and its kind in isRefresh. The
 * response observer reads both to pick the list to fill and whether to replace or append.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.ILiveClassCommentData
import com.selrito.jzjx.commonlib.databinding.ALiveClsCommentBinding
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsCommentAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.LiveClsViewModel

class LiveClsCommentActivity : BindingActivity() {
    companion object {
        /**
         * A null context returns without starting anything; both extras are read back in initView
         * with defaults 0 and false.
         */
        fun start(context: Context?, liveID: Int, isCanComment: Boolean = false) {
            if (context == null) return
            val intent = Intent(context, LiveClsCommentActivity::class.java)
            intent.putExtra("isCanComment", isCanComment)
            intent.putExtra("liveID", liveID)
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ALiveClsCommentBinding

    private val viewModel: LiveClsViewModel by viewModels()
    /**
     * One list per tab, indexed by the integer tag of the tab's RadioButton.
     */
    private val dataList: ArrayList<ArrayList<ILiveClassCommentData>> = ArrayList()
    /**
     * A refresh resets the tab's entry to 1, and each load-more raises it by one before the
     * request, so the value sent is the page being fetched.
     */
    private val pageIndexArray = IntArray(4)
    private val adapter = LiveClsCommentAdapter()

    private var currentRadio = 0
    /**
     * Set when a request is sent, so the reply is stored under the tab that asked for it even if
     * currentRadio has changed since.
     */
    private var requestRadio = 0
    /**
     * Shared by both listeners and the comment observer: true means the next reply replaces the
     * list and ends with finishRefresh, false means append and finishLoadMore.
     */
    private var isRefresh = true

    init {
        for (i in pageIndexArray) {
            pageIndexArray[i] = 1
            // Runs once per element of the four-entry array, so dataList ends up holding four
            // empty lists.
            dataList.add(ArrayList())
        }
    }

    override fun setViewBinding(): ViewBinding {
        return ALiveClsCommentBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ALiveClsCommentBinding
        binding.liveClsCommentTitle.setOnBackClickListener {
            finish()
        }
        val liveID = intent.getIntExtra("liveID", 0)
        val isCanComment = intent.getBooleanExtra("isCanComment", false)
        if (isCanComment) {
            binding.liveClsCommentTitle.setFuncIcon(R.drawable.ic_pen)
            binding.liveClsCommentTitle.setOnImgFuncClickListener {
                LiveClsCommentPublishActivity.start(this, liveID)
            }
        }
        binding.commentRadio.setOnCheckedChangeListener { group, checkedId ->

            for (child in group.children) {
                if (child is RadioButton) {
                    if (child.id == checkedId) {
                        child.setTextColor(getColor(R.color.white))
                        // The tag must parse as an integer in range for dataList, since it is used
                        // directly as the list index.
                        currentRadio = child.tag.toString().toInt()
                        // A tab with no cached comments is loaded through the refresh listener;
                        // otherwise its cached list is shown without a request.
                        if (dataList[currentRadio].isEmpty()) {
                            binding.liveClsCommentRefresh.autoRefresh()
                        } else {
                            updateDisplayData(dataList[currentRadio])
                        }
                    } else {
                        child.setTextColor(getColor(R.color.text_black_101010))
                    }
                }
            }
        }
        binding.liveClsCommentRefresh.setOnRefreshListener {
            isRefresh = true
            pageIndexArray[currentRadio] = 1
            requestRadio = currentRadio
            // The per-rating counts are fetched only on refresh, not on load-more.
            viewModel.requestCommentCount(liveID)
            viewModel.requestComment(liveID, currentRadio, pageIndexArray[currentRadio])
        }
        binding.liveClsCommentRefresh.setOnLoadMoreListener {
            isRefresh = false
            pageIndexArray[currentRadio]++
            requestRadio = currentRadio
            viewModel.requestComment(liveID, currentRadio, pageIndexArray[currentRadio])
        }
        binding.liveClsCommentRV.layoutManager = LinearLayoutManager(this)
        binding.liveClsCommentRV.adapter = adapter
        // Triggers the refresh listener for the first load, with currentRadio still 0.
        binding.liveClsCommentRefresh.autoRefresh()
    }

    override fun initData() {
        viewModel.commentCountData.observe(this, Observer {
            if (it.isSuccess) {
                // Each label shows the rating name with its count from the reply.
                binding.radio0.text = "全部(${it.data.count_total})"
                binding.radio1.text = "好评(${it.data.count_high})"
                binding.radio2.text = "中评(${it.data.count_medium})"
                binding.radio3.text = "差评(${it.data.count_low})"
            } else {
                ToastUtils.showShort(it.msg)
            }
        })
        viewModel.commentData.observe(this, Observer {
            if (it.isSuccess) {
                // Replies are stored under the tab that made the request; a refresh
                // replaces that list, a load-more appends to it.
                if (isRefresh) {
                    dataList[requestRadio].clear()
                    dataList[requestRadio].addAll(it.data.records)
                    // The adapter always shows the current tab's list, so a reply for another tab
                    // is cached but not shown.
                    updateDisplayData(dataList[currentRadio])
                } else {
                    dataList[requestRadio].addAll(it.data.records)
                    updateDisplayData(dataList[currentRadio])
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
            // Runs on success and failure alike, so the refresh or load-more indicator always
            // stops.
            if (isRefresh) {
                binding.liveClsCommentRefresh.finishRefresh()
            } else {
                binding.liveClsCommentRefresh.finishLoadMore()
            }
        })
    }

    private fun updateDisplayData(data: List<ILiveClassCommentData>) {
        // Clears the adapter and re-adds the whole list, so after a load-more from page 1 to page
        // 2 both pages are shown again.
        adapter.clearData()
        adapter.addData(data)
    }
}
