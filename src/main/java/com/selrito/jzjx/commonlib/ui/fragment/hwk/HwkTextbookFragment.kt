/*
 * Shows two lists, textbook editions and the textbooks of an edition, backed by a view model
 * shared with the host activity. Tapping a row in either list only sends its id to the view model.
 * The fragment's observers then update the adapters from the view model's LiveData. Textbook
 * results are cached per edition id, so reselecting an edition refills the list from the cache.
 */
package com.selrito.jzjx.commonlib.ui.fragment.hwk

import android.util.Log
import android.util.SparseArray
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.EBookEditionData
import com.jalrenex.lib.bean.resources.TextBookListBean
import com.jalrenex.lib.bean.resources.TextBookListItem
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.FragmentHwkTextbookBinding
import com.selrito.jzjx.commonlib.ui.adapter.hwk.TextbookEditionAdapter
import com.selrito.jzjx.commonlib.ui.adapter.hwk.TextbookSelectAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkBankViewModel

class HwkTextbookFragment :
    BaseFragment<FragmentHwkTextbookBinding>() {
    /**
     * Scoped to the activity, so other fragments of the same activity read and write the same
     * selection state.
     */
    private val viewModel: HwkBankViewModel by activityViewModels()
    private val editionAdapter = TextbookEditionAdapter()
    private val textbookAdapter = TextbookSelectAdapter()

    /**
     * Stays -1 until the view model emits a current edition or textbook.
     */
    private var currentEditionID = -1
    private var currentTextbookID = -1

    private val editionList = ArrayList<EBookEditionData>()

    /**
     * Keyed by edition id; the stored list is null when a successful result carried no data.
     */
    private val textbookList = SparseArray<List<TextBookListItem>>()

    override fun initView() {
        binding.textbookEditionRV.layoutManager = LinearLayoutManager(requireContext())
        binding.textbookEditionRV.itemAnimator = null
        binding.textbookEditionRV.adapter = editionAdapter
        editionAdapter.setOnSelectedListener {
            // A null editionId maps to -1, which has no cache entry, so the textbook list is left
            // as it was.
            viewModel.setCurrentEdition(it.editionId ?: -1)
        }


        binding.textbookRV.layoutManager = LinearLayoutManager(requireContext())
        binding.textbookRV.itemAnimator = null
        binding.textbookRV.adapter = textbookAdapter
        textbookAdapter.setOnSelectedListener {
            viewModel.setCurrentTextbook(it.id)
        }

        initData()
    }

    private fun initData(){
        viewModel.editionData.observe(this) {
            if (it.isSuccess) {
                if (ClientUtil.isDebug) {
                    Log.i("HwkBankData", "fragment Data")
                }
                // Marks the first non-null edition as selected before adding, without reporting it
                // to the view model.
                it.data?.filterNotNull()?.firstOrNull()?.isSelected = true
                it.data?.filterNotNull()?.let { editions -> editionList.addAll(editions) }
                it.data?.filterNotNull()?.let { editions -> editionAdapter.addData(editions) }
            }
        }
        viewModel.textbookListData.observe(this) {
            if (it.second.isSuccess){
                //要进行本地数据保存
                textbookList.put(it.first,it.second.data)
                textbookAdapter.clearData()
                it.second.data?.let { data -> textbookAdapter.addData(data) }
            }
        }
        viewModel.currentEditionData.observe(this){
            currentEditionID = it
            val list = textbookList.get(currentEditionID)
            // A missing or empty cache entry leaves the current rows on screen.
            if (!list.isNullOrEmpty()) {
                textbookAdapter.clearData()
                textbookAdapter.addData(textbookList.get(currentEditionID))
            }
        }
        viewModel.currentTextbookData.observe(this){
            currentTextbookID = it
        }
    }
}
