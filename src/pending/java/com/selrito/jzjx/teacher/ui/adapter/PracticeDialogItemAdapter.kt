package com.selrito.jzjx.teacher.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemPracticeDialogBinding

/**
 * Spinner rows of the practice filter dialog: each shows the entry's name. The list is read in
 * place, so the dialog's refills show on the next layout.
 */
class PracticeDialogItemAdapter(context: Context, private val dataList: List<LocalIDNameData>) :
    ArrayAdapter<LocalIDNameData>(context, R.layout.item_practice_dialog, dataList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = convertView?.let { ItemPracticeDialogBinding.bind(it) }
            ?: ItemPracticeDialogBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.name.text = dataList[position].name
        return binding.root
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        getView(position, convertView, parent)
}
