package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

/**
 * Selection and open state live on the items themselves, so the same list instances must be kept;
 * the methods below mutate them in place.
 */
class SelectSpinnerAdapter(private val dataList: List<LocalIDNameData>) : BaseAdapter(),
    SpinnerAdapter {


    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): LocalIDNameData {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return dataList[position].id.toLong()
    }

    /**
     * A fresh row is inflated on every call and convertView is never reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View? =
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_select_spinner,
                null
            )
        val entity: LocalIDNameData = dataList[position]
        view?.run {
            val nameTv = findViewById<TextView>(R.id.name)
            nameTv?.run {
                text = entity.name

                // Theme colour marks the selected entry only while the dropdown is open, so the
                // closed spinner shows its choice in plain black.
                if (entity.isSelected && entity.isSpinnerOpen) {
                    parent?.resources?.getColor(R.color.theme_color_old, null)?.let { setTextColor(it) }
                } else {
                    parent?.resources?.getColor(R.color.black_font_color, null)?.let { setTextColor(it) }
                }
            }
        }
        view?.run {
            val splitLine = findViewById<TextView>(R.id.splitLine)

            splitLine?.run {
                if (entity.isSpinnerOpen) {
                    visible()
                } else {
                    gone()
                }
            }
        }
        return view!!
    }


    /**
     * Clears every selected flag before setting one, so at most one item stays selected; an
     * out-of-range position throws.
     */
    fun setSelectPositionStyleOnSelect(position: Int) {
        val dataArray: ArrayList<LocalIDNameData> = arrayListOf()
        dataList?.forEach {
            if (it.isSelected) dataArray.add(it)
        }
        dataArray.forEach {
            it.isSelected = false
        }
        dataList[position].isSelected = true
        notifyDataSetChanged()

    }

    fun setSelectPositionStyleOnOpen(isOpen: Boolean) {
        dataList?.forEach {
            it.isSpinnerOpen = isOpen
        }
        notifyDataSetChanged()
    }


    /**
     * Returns the first selected item, or null when nothing has been selected yet.
     */
    fun getSelectedItem(): LocalIDNameData? {
        dataList?.forEach {
            if (it.isSelected) {
                return it
            }

        }
        return null
    }


}
