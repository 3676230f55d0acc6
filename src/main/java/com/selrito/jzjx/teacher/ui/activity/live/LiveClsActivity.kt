/*
 * Shows a pull-to-refresh list of live classes in which section headers and class cards share one
 * RecyclerView. initView wires the title bar, search button and refresh, registers a layout for
 * each model type, then shows loading and requests section data from the view model. The observer
 * set up in initData receives each result, stops the loading and refresh indicators, and replaces
 * the list or shows the empty state. Taps on a card or a section's "all" view open the detail or
 * full-list screens.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.statelayout.state
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.server.LiveClsItem
import com.selrito.jzjx.commonlib.data.server.LiveClsItemSection
import com.selrito.jzjx.commonlib.databinding.ILiveClsBinding
import com.selrito.jzjx.commonlib.databinding.ILiveClsSectionBinding
import com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity
import com.selrito.jzjx.commonlib.ui.activity.LiveClsListActivity
import com.selrito.jzjx.commonlib.ui.activity.LiveClsSearchResultListActivity
import com.selrito.jzjx.commonlib.ui.adapter.live.LiveClsAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ALiveClsBinding
import com.selrito.jzjx.teacher.vm.LiveClsViewModel

class LiveClsActivity : BindingActivity() {
    /**
     * Assigned in initView from the base class's binding. The observer in initData reads it, so
     * initView must have run before that observer fires.
     */
    private lateinit var binding: ALiveClsBinding
    private val viewModel by viewModels<LiveClsViewModel>()

    /**
     * initView casts getViewBinding() to ALiveClsBinding, so this must keep returning that type.
     */
    override fun setViewBinding(): ViewBinding {
        return ALiveClsBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = getViewBinding() as ALiveClsBinding
        binding.liveClsTitlebar.setOnBackClickListener {
            finish()
        }
        binding.liveClsTitlebar.setOnTextFuncClickListener {
            LiveClsMineActivity.start(this)
        }
        binding.searchBtn.setOnClickListener {
            // The text goes to the search screen as typed, with no trimming or empty check.
            val keyword = binding.searchInoutView.text.toString()
            LiveClsSearchResultListActivity.start(this, keyword)
        }
        binding.liveClsRefresh.setOnRefreshListener {
            // Reuses the initial request; finishRefresh is called in the observer when data
            // arrives.
            viewModel.requestLiveClsSectionData()
        }
        binding.liveClsRV.addItemDecoration(LiveClsAdapter.ItemDecorationV())
        // Each model class is tied to a layout id, so itemViewType in onBind equals that layout id
        // and selects the branch and cast.
        binding.liveClsRV.linear().setup {
            addType<LiveClsItemSection>(R.layout.i_live_cls_section)
            addType<LiveClsItem>(R.layout.i_live_cls)
            onBind {
                if (itemViewType == R.layout.i_live_cls) {
                    val data = models!![adapterPosition] as LiveClsItem
                    val tmpBinding = ILiveClsBinding.bind(itemView)
                    CoilUtil.loadImg(tmpBinding.liveClsCover, data.imgCover)
                    tmpBinding.liveClsName.text = data.name
                    // A templateType of 1 or 2 gets a specific label; any other value gets the
                    // generic "other type" label.
                    tmpBinding.liveClsType.text = when (data.templateType) {
                        1 -> {
                            "文档+视频(带白板)"
                        }
                        2 -> {
                            "纯视频"
                        }
                        else -> {
                            "其他类型"
                        }
                    }
                    // Both times are formatted up front even though each status branch uses at
                    // most one of them.
                    val startTime = FormatUtil.timeStampToStamp(data.startTime, pattern = "yyyy-MM-dd HH:mm")
                    val endTime = FormatUtil.timeStampToStamp(data.endTime, pattern = "yyyy-MM-dd HH:mm")
                    // Status 0 shows sign-ups and start time, 1 shows the animated live icon and
                    // end time, 2 and 3 show views and rating, and any other value blanks the
                    // text. Each branch except 1 hides the icon, because rows are recycled and a
                    // row last bound to status 1 would otherwise keep it visible.
                    when (data.lessonStatus) {
                        0 -> {
                            tmpBinding.liveClsInfo.text = "报名${data.countSignup}"
                            tmpBinding.liveClsTime.text = "预计${startTime}开播"
                            tmpBinding.liveClsIconON.gone()
                        }
                        1 -> {
                            tmpBinding.liveClsInfo.text = "预约${data.signupLimit} 最近观看${data.countLearn}"
                            tmpBinding.liveClsTime.text = "预计${endTime}结束"
                            CoilUtil.loadGif(tmpBinding.liveClsIconON, R.drawable.gif_live_on)
                            tmpBinding.liveClsIconON.visible()
                        }
                        2 -> {
                            // countHigh is scaled as a fraction and truncated, so 0.876 becomes
                            // 87.6 and is shown as "87%".
                            tmpBinding.liveClsInfo.text = "最近观看${data.countLearn} 好评率${(data.countHigh * 100).toInt()}%"
                            tmpBinding.liveClsTime.text = "已于${endTime}结束"
                            tmpBinding.liveClsIconON.gone()
                        }
                        3 -> {
                            tmpBinding.liveClsInfo.text = "最近观看${data.countLearn} 好评率${(data.countHigh * 100).toInt()}%"
                            tmpBinding.liveClsTime.text = "已于${endTime}录制"
                            tmpBinding.liveClsIconON.gone()
                        }
                        else -> {
                            tmpBinding.liveClsInfo.text = ""
                            tmpBinding.liveClsTime.text = ""
                            tmpBinding.liveClsIconON.gone()
                        }
                    }

                    // The listener is set again on each bind so that a recycled row opens the id
                    // of its current item.
                    itemView.setOnClickListener {
                        LiveClsDetailActivity.start(context, data.id)
                    }
                } else if (itemViewType == R.layout.i_live_cls_section) {
                    val sectionData = models!![adapterPosition] as LiveClsItemSection
                    val tmpBinding = ILiveClsSectionBinding.bind(itemView)
                    tmpBinding.liveClsTitle.text = sectionData.name
                    // Opens the complete list for this section, passing its type and name.
                    tmpBinding.liveClsAll.setOnClickListener {
                        LiveClsListActivity.start(context, sectionData.type, sectionData.name)
                    }
                }
            }
        }
        // The loading view stays up until the first emission reaches the observer.
        showLoading()
        viewModel.requestLiveClsSectionData()
    }

    override fun initData() {
        viewModel.liveClsSectionData.observe(this) {
            hideLoading()
            binding.liveClsRefresh.finishRefresh()
            // Existing rows are cleared first, so a refresh replaces the list instead of appending
            // to it. A null or empty model list skips the clear.
            if (binding.liveClsRV.bindingAdapter.models!=null&&binding.liveClsRV.bindingAdapter.models!!.isNotEmpty()){
                binding.liveClsRV.bindingAdapter.mutable.clear()
                binding.liveClsRV.bindingAdapter.notifyDataSetChanged()
            }
            // An empty result leaves the list cleared and switches to the empty state.
            if (it.isEmpty()) {
                binding.liveClsRV.state().showEmpty()
            } else {
                binding.liveClsRV.state().showContent()
                binding.liveClsRV.bindingAdapter.addModels(it)
            }
        }
    }

    companion object {
        /**
         * A null context is ignored, and nothing is started.
         */
        fun start(context: Context?) {
            if (context != null) {
                val intent = Intent(context, LiveClsActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

}
