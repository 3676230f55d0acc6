package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter

import com.selrito.jzjx.commonlib.data.server.ClsListItem
import com.selrito.jzjx.commonlib.databinding.ItemContractClsBinding

/**
 * 班级下拉列表：每行显示班级名称。列表由调用方持有，内容变化后调用 notifyDataSetChanged。
 */
class ContractClsAdapter(private val dataList: List<ClsListItem>) : BaseAdapter(), SpinnerAdapter {

    override fun getCount(): Int = dataList.size

    override fun getItem(position: Int): ClsListItem = dataList[position]

    override fun getItemId(position: Int): Long = dataList[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = convertView?.let { ItemContractClsBinding.bind(it) }
            ?: ItemContractClsBinding.inflate(LayoutInflater.from(parent!!.context), parent, false)
        binding.contractClsName.text = dataList[position].name
        return binding.root
    }
}
