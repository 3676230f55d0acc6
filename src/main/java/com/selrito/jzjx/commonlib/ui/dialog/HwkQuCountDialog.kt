/*
 * Summarises the questions in HwkCache.bankQuList by question type, with a total count, per-type
 * deletion, clear-all and a preview button. The cache is the shared state: delete and clear edit
 * it directly, and updateQuCount rereads its size to refresh the label and enable preview only
 * when the cache is non-empty. onResume rebuilds the grouped list from the cache on every call.
 * Deleted question IDs go to the onDelete callback.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.Gravity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.jalrenex.lib.bean.resources.IHwkPreviewItem
import com.selrito.jzjx.commonlib.data.local.hwk.HwkQuCountData
import com.selrito.jzjx.commonlib.databinding.DialogHwkQuCountBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.HwkQuCountAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class HwkQuCountDialog : BaseDialog<DialogHwkQuCountBinding>() {

    private val quCountList = ArrayList<HwkQuCountData>()
    private val quCountAdapter = HwkQuCountAdapter()

    private var onDelete: ((delIds: List<Int>) -> Unit)? = null

    private var onPreview: (() -> Unit)? = null
    override fun initView() {
        binding.hwkQuRV.apply {
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            adapter = quCountAdapter
        }
        quCountAdapter.setOnDeleteListener { typeID, delIds ->
            val index = HwkCache.bankQuList.indexOfFirst { it.hwkQuTypeID == typeID }
            if (index >= 0) {
                HwkCache.bankQuList.removeAll { it.hwkQuTypeID == typeID }
            }
            onDelete?.invoke(delIds)
            updateQuCount()
        }
        binding.hwkQuClear.setOnClickListener {
            HwkCache.bankQuList.clear()
            // Clear-all empties the cache and the adapter without calling onDelete.
            quCountAdapter.clearData()
            updateQuCount()
        }
        binding.hwkCountClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.dialogBtnPreview.setOnClickListener {
            dismissAllowingStateLoss()
            onPreview?.invoke()
        }
        updateQuCount()
    }


    override fun onUpdate(data: Any?) {

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Both lists are cleared first because this runs on every resume, and appending without
        // clearing would duplicate groups.
        quCountList.clear()
        quCountAdapter.clearData()
        // Group the cached questions by question type, keeping first-seen order
        val map: MutableMap<Int, MutableList<IHwkPreviewItem>> = mutableMapOf()
        HwkCache.bankQuList.forEach {
            val quTypeID = it.hwkQuTypeID
            if (map[quTypeID] == null) {
                map[quTypeID] = mutableListOf()
            }
            map[quTypeID]!!.add(it)
        }
        // For example, cached types [2, 5, 2] become two entries: type 2 with count 2 and both of
        // its question IDs, then type 5 with count 1.
        map.forEach { (typeID, list) ->
            val delIds = list.map { it.hwkQuID }
            val quTypeItem =
                HwkCache.quTypeList.firstOrNull { it.id == typeID }
            quCountList.add(
                HwkQuCountData(
                    typeID, quTypeItem?.name ?: "题型$typeID", list.size, delIds.toMutableList()
                )
            )
        }
        quCountAdapter.addData(quCountList)
        binding.dialogBtnPreview.isEnabled = HwkCache.bankQuList.any()
    }

    override fun setDialogGravity() = Gravity.BOTTOM
    override fun setDialogWidth() = ScreenUtils.getScreenWidth()

    private fun updateQuCount() {
        val counts = "${HwkCache.bankQuList.size}题"
        binding.hwkQuCount.text = counts
        binding.dialogBtnPreview.isEnabled = HwkCache.bankQuList.any()
    }

    fun setOnDeleteListener(l: (delIds: List<Int>) -> Unit) {
        onDelete = l
    }

    fun setOnPreviewListener(l: () -> Unit) {
        onPreview = l
    }
}
