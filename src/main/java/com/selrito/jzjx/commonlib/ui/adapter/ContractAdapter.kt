/*
 * Shows contract rows in one of two layouts, chosen by the client's role rather than by each item.
 * A teacher client gets the student-style rows with number and used status; any other client gets
 * teacher-style rows with subject. The create, bind and type hooks override those of the
 * NotifyAdapter base. Item clicks go to one listener, which is read when the click happens.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.IContractData
import com.selrito.jzjx.commonlib.databinding.ItemContractStuBinding
import com.selrito.jzjx.commonlib.databinding.ItemContractTchBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import com.selrito.jzjx.commonlib.utils.ClientUtil

/**
 * A teacher client is shown the student layout, and any other client the teacher layout.
 */
class ContractAdapter : NotifyAdapter<IContractData, RecyclerView.ViewHolder>() {

    companion object {
        const val ITEM_TYPE_STU = 0x01
        const val ITEM_TYPE_TCH = 0x00
    }

    private var onContractClick: ((IContractData) -> Unit)? = null
    private var onResetClick: ((IContractData) -> Unit)? = null

    inner class StuHolder(val binding: ItemContractStuBinding) : RecyclerView.ViewHolder(binding.root)

    inner class TchHolder(val binding: ItemContractTchBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_STU) {
            val binding = ItemContractStuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StuHolder(binding)
        } else {
            val binding = ItemContractTchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TchHolder(binding)
        }
    }

    override fun onBindItemHolder(holder: RecyclerView.ViewHolder, item: IContractData) {
        when (holder.itemViewType) {
            ITEM_TYPE_STU -> {
                // This cast relies on onCreateItemHolder making a StuHolder for ITEM_TYPE_STU; the
                // two branches must change together.
                holder as StuHolder
                holder.binding.contractName.text = item.contractName
                holder.binding.contractID.text = item.contractNo
                holder.binding.contractPhone.text = item.contractPhone
                // The Boolean is shown as the Chinese word for yes or no.
                val isUsedText = if (item.isUsed) "是" else "否"
                holder.binding.contractUse.text = isUsedText

            }
            ITEM_TYPE_TCH -> {
                holder as TchHolder
                holder.binding.contractName.text = item.contractName
                holder.binding.contractPhone.text = item.contractPhone
                // A null subject skips the assignment, so the view keeps whatever text it already
                // held.
                item.subject?.let {
                    holder.binding.contractSubject.text = it.label
                }
            }
        }

        holder.itemView.setOnClickListener {
            onContractClick?.invoke(item)
        }
    }

    /**
     * The position is ignored, so all rows share one type while isTeacher is unchanged.
     */
    override fun onItemViewType(position: Int): Int {
        return if (ClientUtil.isTeacher()) {
            ITEM_TYPE_STU
        } else {
            ITEM_TYPE_TCH
        }
    }

    fun setContractClickListener(l: (IContractData) -> Unit) {
        onContractClick = l
    }

    fun setResetClickListener(l: (IContractData) -> Unit) {
        onResetClick = l
    }


}
