/*
 * Builds the teacher home screen: a banner carousel fed by the activity-scoped MainViewModel, a
 * set of buttons that each open a feature screen, and a city picker. initView wires the views and
 * listeners first. It then calls initData to attach the banner observer, and only after that calls
 * autoRefresh, whose refresh listener requests the banners. Each banner response refills
 * bannerDataList, the same list the adapter was built with, and then ends the refresh indicator.
 * The carousel plays only between the resume and pause hooks.
 */
package com.selrito.jzjx.teacher.ui.fragment

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.IBannerData
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.ui.activity.BookCatalogueActivity
import com.selrito.jzjx.commonlib.ui.activity.CityActivity
import com.selrito.jzjx.commonlib.ui.activity.MsgCenterActivity
import com.selrito.jzjx.commonlib.ui.activity.QuInvestigationActivity
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.adapter.CustomBannerAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.teacher.databinding.FragmentHomeBinding
import com.selrito.jzjx.teacher.ui.activity.ExamFilterActivity
import com.selrito.jzjx.teacher.ui.activity.HwkActivity
import com.selrito.jzjx.teacher.ui.activity.live.LiveClsActivity
import com.selrito.jzjx.teacher.ui.activity.PracticeCenterActivity
import com.selrito.jzjx.teacher.ui.activity.PushJumpActivity
import com.selrito.jzjx.teacher.ui.activity.QAActivity
import com.selrito.jzjx.teacher.vm.MainViewModel

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Scoped to the host activity, so the banner request and its LiveData belong to MainViewModel
     * there rather than to this fragment.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * This one instance is passed both to the adapter and to setDatas; initData clears and refills
     * it in place on each successful response.
     */
    private val bannerDataList: ArrayList<IBannerData> = arrayListOf()

    override fun initView() {
        val homeBannerAdapter = CustomBannerAdapter(bannerDataList)
        binding.homeBanner.setAdapter(homeBannerAdapter)

        WidgetUtil.initBannerConfig(requireContext(), binding.homeBanner)

        // Only items implementing IBannerData react to a tap; when getBannerData() returns null
        // the tap does nothing.
        binding.homeBanner.setOnBannerListener { data, _ ->
            if (data is IBannerData) {
                data.getBannerData()?.let {
                    PushJumpActivity.start(requireContext(), it)
                }
            }
        }

        // 作业
        binding.btnZszy.setOnClickListener {
            HwkActivity.start(requireContext())
        }

        // 直播课
        binding.btnZbk.setOnClickListener {
            LiveClsActivity.start(requireContext())
        }

        // 消息中心
        binding.homeBtnMsg.setOnClickListener {
            MsgCenterActivity.start(requireContext())
        }

        // 问卷调查
        binding.btnWjdc.setOnClickListener {
            QuInvestigationActivity.start(requireContext())
        }

        // 试卷网页
        binding.btnJpjk.setOnClickListener {
            WebActivity.start(requireContext(), HttpConstants.URL_TEST_PAPER)
        }

        // 电子教材
        binding.btnDzjc.setOnClickListener {
            BookCatalogueActivity.start(requireContext())
        }

        // 年级分析
        binding.btnNjxq.setOnClickListener {
            ExamFilterActivity.startGradeFilter(requireContext())
        }

        // 班级分析
        binding.btnBjxq.setOnClickListener {
            ExamFilterActivity.startClassFilter(requireContext())
        }

        // 学生分析
        binding.btnXsxq.setOnClickListener {
            ExamFilterActivity.startStudentFilter(requireContext())
        }

        // 问答
        binding.btnDygc.setOnClickListener {
            QAActivity.start(requireContext())
        }

        // 练习中心
        binding.btnTest.setOnClickListener {
            PracticeCenterActivity.start(requireContext())
        }

        // The launcher is passed to CityActivity.start. Only a non-null result Intent changes the
        // label, and its city_name extra is shown as returned.
        val cityRegister =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data
                if (data != null) {
                    val cityName = data.getStringExtra("city_name")
                    binding.cityTV.text = cityName
                }
            }
        binding.homeBtnCity.setOnClickListener {
            CityActivity.start(requireContext(), cityRegister)
        }

        // The starting label comes from the stored location city, and a null city shows the
        // placeholder text instead.
        val city = SettingPreferences.instance().locCity
        if (city == null) {
            binding.cityTV.text = "未选择"
        } else {
            binding.cityTV.text = city.label
        }

        // Pull-to-refresh only sends the request; the response is handled by the observer in
        // initData.
        binding.homeRefresh.setOnRefreshListener {
            viewModel.requestHomeBanner()
        }

        // The observer must be attached before autoRefresh fires the first request, so the first
        // response is not missed.
        initData()
        binding.homeRefresh.autoRefresh()
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Auto-play runs only while the fragment is resumed and stops again on pause.
        binding.homeBanner.start()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        binding.homeBanner.stop()
    }

    private fun initData() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.homeBannerData.observe(viewLifecycleOwner) { bean ->
            if (bean.isSuccess) {
                bannerDataList.clear()
                // Null data or records leave the list empty, and null entries are dropped, so
                // records [a, null, b] become [a, b].
                bean.data?.records?.filterNotNull()?.forEach {
                    bannerDataList.add(it)
                }
                binding.homeBanner.setDatas(bannerDataList)
            } else {
                // On failure the existing banners stay as they are, and only the server message is
                // shown.
                ToastUtils.showShort(bean.msg)
            }
            // Runs for both success and failure, so the refresh indicator always stops.
            if (binding.homeRefresh.isRefreshing) {
                binding.homeRefresh.finishRefresh()
            }
        }
    }
}
