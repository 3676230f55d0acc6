/*
 * Shows filter options as wrapping chips and hands the chosen ones back to the caller through the
 * activity result. The launch mode decides how the list is filled. In hwk mode, filter data is
 * requested with any preselected items passed in as JSON. In assign mode, it is requested by the
 * profile's levelId, and picking a sort-0 option asks for fresh data. Each emission of the view
 * model's filterData replaces the shared list that the adapter shows.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrenex.lib.storage.cache.ProfileCache
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.local.FilterResult
import com.selrito.jzjx.commonlib.ui.adapter.FilterAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityHwkFilterBinding
import com.selrito.jzjx.teacher.vm.TchHwkVM
import androidx.activity.result.ActivityResultLauncher
import java.io.Serializable
import java.util.ArrayList

class HwkFilterActivity : BaseActivity<ActivityHwkFilterBinding>() {

    companion object {
        const val MODE_HWK = 0
        const val MODE_ASSIGN = 1
        fun start(
            context: Context?,
            mode: Int,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            // A null context makes the call do nothing, with no error.
            if (context == null) return
            val intent = Intent(context, HwkFilterActivity::class.java)
            intent.putExtra("mode", mode)
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }

        // 有默认选中项
        fun start(
            context: Context?,
            mode: Int,
            launcher: ActivityResultLauncher<Intent>? = null,
            defaultSelected: List<FilterData>? = null
        ) {
            if (context == null) return
            val intent = Intent(context, HwkFilterActivity::class.java)
            intent.putExtra("mode", mode)
            // A null defaultSelected is sent to Gson as the text "null", which parses back to null
            // in initView and leaves nothing preselected.
            intent.putExtra("defaultSelected", Gson().toJson(defaultSelected))
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }
    }

    private val viewModel: TchHwkVM by viewModels()

    private var filterAdapter: FilterAdapter? = null

    /**
     * This list is filled only from the intent extra and is used only by the hwk-mode request.
     */
    private val defaultSelectedList = ArrayList<FilterData>()
    /**
     * The adapter keeps this same list object, so updates must change it in place instead of
     * replacing it.
     */
    private val filterList = ArrayList<FilterData>()

    override fun initView() {
        binding.filterTitlebar.setOnBackClickListener {
            finish()
        }
        binding.filterTitlebar.setOnTextFuncClickListener {
            val intent = Intent()
            intent.putExtra("filterResult", (FilterResult(filterAdapter?.getResult() ?: emptyList()) as Serializable))
            // An empty selection gets result code 0, which is Activity.RESULT_CANCELED, but the
            // intent still carries an empty FilterResult.
            setResult((if (filterAdapter?.getResult()?.isEmpty() == true) 0 else Activity.RESULT_OK), intent)
            finish()
        }
        // When the extra is missing, the screen runs in hwk mode.
        val mode = intent.getIntExtra("mode", MODE_HWK)
        val userProfile = ProfileCache.getUserProfile()
        val typeToken = object : TypeToken<List<FilterData>>() {}.type
        val stringExtra = intent.getStringExtra("defaultSelected")
        if (!stringExtra.isNullOrBlank()){
            Gson().fromJson<List<FilterData>>(stringExtra, typeToken)?.let { defaultSelectedList.addAll(it) }
        }
        binding.filterRV.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP).apply {
            justifyContent = JustifyContent.FLEX_START
        }
        binding.filterRV.addItemDecoration(FilterAdapter.ItemDecoration())
        binding.filterRV.itemAnimator = null
        filterAdapter = FilterAdapter(filterList).also {
            binding.filterRV.adapter = it
        }
        filterAdapter?.setOnSelectStatusChangedListener {
            // Only a sort-0 option with an id other than -100 triggers a reload, and only in
            // assign mode.
            if (mode == MODE_ASSIGN && it.sort == 0 && it.id != -100) {
                // 布置模式下切换 sort 为 0 的选项时重新请求筛选数据
                viewModel.requestAssignFilterData(userProfile?.levelId, it.id)
            }
        }
        if (mode == MODE_ASSIGN) {
            if (userProfile?.levelId == null) {
                ToastUtils.showShort("账号未分配角色，无法使用")
            } else {
                // levelId is a comma-separated string; the first entry is used as the initial id.
                // A non-numeric or empty first entry gives null, and the view model falls back.
                viewModel.requestAssignFilterData(userProfile?.levelId, userProfile?.levelId?.split(",")?.firstOrNull()?.toIntOrNull())
            }
        } else {
            // 任务列表的筛选
            viewModel.requestFilterData(defaultSelectedList)
        }
        // Data requests are started before the observer is attached; LiveData still hands the
        // latest value to the observer once it is attached.
        initData()
    }

    private fun initData() {
        viewModel.filterData.observe(this) {
            // Each emission replaces the list fully. For example, 5 old items are cleared, then 3
            // new ones are added and reported as inserted at positions 0 to 2.
            filterList.clear()
            filterAdapter?.notifyDataSetChanged()
            filterList.addAll(it)
            filterAdapter?.notifyItemRangeInserted(0, it.size)
        }
    }

}
