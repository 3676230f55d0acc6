/*
 * Binds each contract entry to a single row layout showing its name, number and phone. The phone
 * passes through FormatUtil.concealPhoneNumber before it is displayed.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.local.IContractData
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.teacher.databinding.ItemRegisterStuBinding

class RegisterStuAdapter(data: List<IContractData>)
    :RecyclerView.Adapter<RegisterStuAdapter.Holder>() {

    /**
     * Holds the list reference the caller passed in. Row count and content follow that list, so
     * any change to it needs a notify call to appear.
     */
    private val data = data

    inner class Holder(val binding: ItemRegisterStuBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemRegisterStuBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Looks up the item by holder.adapterPosition. Every row uses the same holder type.
        val item = data.get(holder.adapterPosition)
        holder.binding.registerStuName.text = item.contractName
        holder.binding.registerStuNumber.text = item.contractNo
        holder.binding.registerStuPhone.text = FormatUtil.concealPhoneNumber(item.contractPhone)

    }

    override fun getItemCount(): Int {
        return data.size
    }

}
