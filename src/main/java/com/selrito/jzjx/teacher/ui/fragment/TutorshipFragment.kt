/*
 * Shows a banner, three entry buttons and a two-tab offline question list, with tab 0 for
 * recommended and tab 1 for assigned questions. Pull-to-refresh and load-more set the current
 * tab's page index in offlineQuArray and ask the activity-scoped TutorshipViewModel for that page.
 * Each tab's observer hands the response to updateQuData only while its tab is selected; otherwise
 * it just stops the spinners. Each tab keeps its loaded rows in its own quList, and displayQuList
 * copies the selected tab's rows for the adapter.
 */
package com.selrito.jzjx.teacher.ui.fragment

import android.app.Activity
import android.util.SparseArray
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.IBannerData
import com.selrito.jzjx.commonlib.data.local.LocalOfflineQuData
import com.selrito.jzjx.commonlib.data.server.OfflineQuData
import com.selrito.jzjx.commonlib.data.server.QuItem
import com.selrito.jzjx.commonlib.ui.adapter.CustomBannerAdapter
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.FragmentTutorshipBinding
import com.selrito.jzjx.teacher.ui.activity.OfflineQAActivity
import com.selrito.jzjx.teacher.ui.activity.OfflineQADetailActivity
import com.selrito.jzjx.teacher.ui.activity.OfflineQAExplainActivity
import com.selrito.jzjx.teacher.ui.activity.OnlineQAActivity
import com.selrito.jzjx.teacher.ui.activity.PushJumpActivity
import com.selrito.jzjx.teacher.ui.activity.live.LiveClsActivity
import com.selrito.jzjx.teacher.ui.adapter.OfflineQuAdapter
import com.selrito.jzjx.teacher.vm.TutorshipViewModel
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class TutorshipFragment : BaseFragment<FragmentTutorshipBinding>() {
    /**
     * Scoped to the host activity, so the same instance and its LiveData are shared with anything
     * else in that activity that uses activityViewModels.
     */
    private val viewModel: TutorshipViewModel by activityViewModels()

    private val bannerDataList = ArrayList<IBannerData>()
    /**
     * The list instance given to OfflineQuAdapter; every change to it is followed by a matching
     * notify call so the RecyclerView stays consistent.
     */
    private val displayQuList: MutableList<QuItem> = ArrayList()
    /**
     * Keys 0 and 1 equal both the tab position and the question type, so indicator positions and
     * currentQuType can be used directly as keys.
     */
    private val offlineQuArray: SparseArray<LocalOfflineQuData> = SparseArray()
    private val titleList = ArrayList<Int>()
    private var quAdapter: OfflineQuAdapter? = null

    /**
     * Selects both the offlineQuArray entry and which view model response is applied; only 0 and 1
     * are handled.
     */
    var currentQuType = 0

    init {
        offlineQuArray.append(0, LocalOfflineQuData(0, R.string.recommend))
        offlineQuArray.append(1, LocalOfflineQuData(1, R.string.assign))
        // SparseArray iterates in key order, so titleList index i is the title for key i, matching
        // the indicator positions.
        for (i in 0..<offlineQuArray.size()) {
            offlineQuArray.keyAt(i)
            titleList.add(offlineQuArray.valueAt(i).titleRes)
        }
    }

    override fun initView() {
        val adapter = CustomBannerAdapter(bannerDataList)
        binding.tutorshipBanner.setAdapter(adapter)
        WidgetUtil.initBannerConfig(requireContext(), binding.tutorshipBanner)
        // Only IBannerData items with non-null jump data open PushJumpActivity; other clicks are
        // ignored.
        binding.tutorshipBanner.setOnBannerListener { bean, _ ->
            if (bean is IBannerData) {
                val bannerData = bean.getBannerData()
                if (bannerData != null) {
                    PushJumpActivity.start(requireContext(), bannerData)
                }
            }
        }

        binding.btnOffline.setOnClickListener { OfflineQAActivity.start(requireContext()) }
        binding.btnOnline.setOnClickListener { OnlineQAActivity.start(requireContext()) }
        binding.btnLive.setOnClickListener { LiveClsActivity.start(requireContext()) }

        val helper = FragmentContainerHelper()
        helper.attachMagicIndicator(binding.offlineIndicator)

        val navigator = CommonNavigator(requireContext())
        val indicatorAdapter = IndicatorAdapter(titleList)
        // Keeps the indicator in step, switches the type, then swaps the list through changeType.
        indicatorAdapter.setClickListener { pos ->
            helper.handlePageSelected(pos)
            currentQuType = offlineQuArray[pos].type
            changeType()
        }
        navigator.setAdapter(indicatorAdapter)
        binding.offlineIndicator.setNavigator(navigator)
        // The launcher is handed to OfflineQAExplainActivity; on RESULT_OK with a non-zero quID,
        // that question's row is removed from the shown list.
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    result.data?.let {
                        try {
                            val quID = it.getIntExtra("quID", 0)
                            if (quID != 0) {
                                // first throws when no row has this id, for example after a
                                // refresh or tab change; the catch below ignores that case.
                                val find = displayQuList.first { quItem -> quItem.id == quID }
                                val indexOf = displayQuList.indexOf(find)
                                displayQuList.removeAt(indexOf)
                                quAdapter?.notifyItemRemoved(indexOf)
                                // Rebinds the rows that moved up; with 5 rows and index 2 removed,
                                // rows 2 to 5 are rebound.
                                quAdapter?.notifyItemRangeChanged(indexOf, displayQuList.size)
                            }
                        } catch (e: Exception) {
                            // the question is no longer in the displayed list
                        }
                    }
                }
            }
        }

        binding.offlineQuRv.layoutManager = LinearLayoutManager(requireContext())
        // With no animator, the bulk remove and insert notifications used when refreshing or
        // switching tabs apply at once.
        binding.offlineQuRv.itemAnimator = null
        binding.offlineQuRv.addItemDecoration(OfflineQuAdapter.ItemDecoration())
        quAdapter = OfflineQuAdapter(displayQuList)
        quAdapter?.setItemClickListener { item ->
            val userInfo = UserPreferences.instance().userInfo
            // A question with teacherId 0 counts as the user's own even when no user is logged in.
            val isMyQu =
                (userInfo != null && item.teacherId == userInfo.userId) || item.teacherId == 0
            // Only the user's own questions with lastRecordType 3 go to the explain screen, whose
            // result can remove the row; all others open the detail screen.
            if (!isMyQu || item.lastRecordType != 3) {
                OfflineQADetailActivity.start(requireContext(), item.id)
            } else {
                OfflineQAExplainActivity.start(requireContext(), launcher, item.id)
            }
            LogUtil.i("QuItem", "${item.id} ${item.lastRecordType}")
        }
        binding.offlineQuRv.adapter = quAdapter

        // Pull-to-refresh goes back to page 1 of the current tab and also reloads the banner.
        binding.tutorshipRefresh.setOnRefreshListener {
            offlineQuArray[currentQuType].pageIndex = 1
            viewModel.requestTutorshipBanner()
            refreshQuData()
        }
        binding.tutorshipRefresh.setOnLoadMoreListener {
            // The page is advanced before the request; updateQuData steps it back if the request
            // fails.
            offlineQuArray[currentQuType].pageIndex++
            refreshQuData()
        }
        // Starting a refresh runs the refresh listener above, so the banner and page 1 of tab 0
        // load on open.
        binding.tutorshipRefresh.autoRefresh()
        initData()
    }

    private fun initData() {
        viewModel.tutorshipBannerData.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                bannerDataList.clear()
                it.data?.let { data ->
                    data.records?.filterNotNull()?.forEach { bean ->
                        bannerDataList.add(bean)
                    }
                }
                binding.tutorshipBanner.setDatas(bannerDataList)
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        viewModel.commendQuListData.observe(viewLifecycleOwner) {
            // A response for the tab not shown is dropped without caching, and only the spinners
            // are stopped.
            if (currentQuType == 0) updateQuData(it) else finishSpinners()
        }
        viewModel.assignQuListData.observe(viewLifecycleOwner) {
            if (currentQuType == 1) updateQuData(it) else finishSpinners()
        }
    }

    private fun finishSpinners() {
        if (binding.tutorshipRefresh.isRefreshing) {
            binding.tutorshipRefresh.finishRefresh()
        }
        if (binding.tutorshipRefresh.isLoading) {
            binding.tutorshipRefresh.finishLoadMore()
        }
    }

    private fun refreshQuData() {
        when (currentQuType) {
            0 -> viewModel.requestCommendQuList(offlineQuArray[currentQuType].pageIndex)
            1 -> viewModel.requestAssignQuList(offlineQuArray[currentQuType].pageIndex)
        }
    }

    private fun updateQuData(quData: OfflineQuData) {
        if (quData.isSuccess) {
            quData.data?.let { data ->
                if (binding.tutorshipRefresh.isRefreshing) {
                    val size = displayQuList.size
                    offlineQuArray[currentQuType].quList.clear()
                    displayQuList.clear()
                    quAdapter?.notifyItemRangeRemoved(0, size)

                    offlineQuArray[currentQuType].quList.addAll(data.records)
                    displayQuList.addAll(data.records)
                    quAdapter?.notifyItemRangeInserted(0, data.records.size)
                }
                // A load-more appends; with 20 rows shown and 10 returned, rows are inserted at 20
                // with count 10.
                if (binding.tutorshipRefresh.isLoading) {
                    val size = displayQuList.size
                    offlineQuArray[currentQuType].quList.addAll(data.records)
                    displayQuList.addAll(data.records)
                    quAdapter?.notifyItemRangeInserted(size, data.records.size)
                }
            }
        } else {
            ToastUtils.showShort(quData.msg)
            // Undoes the increment from the load-more listener so the next load-more asks for the
            // same page again.
            if (binding.tutorshipRefresh.isLoading) offlineQuArray[currentQuType].pageIndex--
        }

        // The spinners are stopped only after the branches above, because those branches use
        // isRefreshing and isLoading to choose between replacing and appending.
        if (binding.tutorshipRefresh.isRefreshing) {
            binding.tutorshipRefresh.finishRefresh()
        }
        if (binding.tutorshipRefresh.isLoading) {
            binding.tutorshipRefresh.finishLoadMore()
        }
    }

    internal fun changeType() {
        // Load-more availability follows the selected tab's own state.
        binding.tutorshipRefresh.setEnableLoadMore(offlineQuArray[currentQuType].isCanLoadMore)
        if (offlineQuArray[currentQuType].quList.isEmpty()) {
            // An empty tab cache triggers a refresh, which resets that tab to page 1 and also
            // reloads the banner.
            binding.tutorshipRefresh.autoRefresh()
            return
        }

        // The shown rows are replaced with the cached rows of the newly selected tab, without a
        // new request.
        val size = displayQuList.size
        displayQuList.clear()
        quAdapter?.notifyItemRangeRemoved(0, size)
        displayQuList.addAll(offlineQuArray[currentQuType].quList)
        quAdapter?.notifyItemRangeInserted(0, displayQuList.size)
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Banner auto-play runs only while the fragment is resumed and is stopped again in
        // onLifecyclePause.
        binding.tutorshipBanner.start()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        binding.tutorshipBanner.stop()
    }
}
