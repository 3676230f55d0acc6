/*
 * Shows the fixed set of entries on the mine page and reports taps as function type codes.
 * funcList sets which entries exist and their order. Each row shows its string resource, and only
 * the bind-phone row fills its content text, with the stored user's phone passed through
 * FormatUtil.concealPhoneNumber. A tap calls the listener given to setOnFuncClickListener with
 * that row's code, and notifyItem rebinds one entry found by its code.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemMineFuncBinding

/**
 * 类  名：MineFuncAdapter
 * 功能描述：我的页面功能入口列表
 *
 */
class MineFuncAdapter : RecyclerView.Adapter<MineFuncAdapter.ViewHolder>() {
    /**
     * Codes passed to the click listener and to notifyItem; they identify an entry, not its row
     * position.
     */
    companion object {
        // 修改密码
        const val FUNC_PWD = 1

        // 通讯录
        const val FUNC_CONTRACTS = 2

        // 学生登记
        const val FUNC_REGISTER = 3

        // 调研反馈
        const val FUNC_RESEARCH = 4

        // 投诉建议
        const val FUNC_COMPLAINT = 5

        // 绑定手机
        const val FUNC_BIND = 6

        // 退出登录
        const val FUNC_LOGOUT = 7

        // 活体验签
        const val FUNC_LIVE_SIGN = 8

        //关于
        const val FUNC_ABOUT = 9
    }

    /**
     * List order is display order, so FUNC_ABOUT (9) shows above FUNC_LOGOUT (7), and a code with
     * no entry here gets no row.
     */
    private val funcList = arrayListOf(
        FuncData(R.string.func_edit_pwd, FUNC_PWD),
        FuncData(R.string.func_class_contacts, FUNC_CONTRACTS),
        FuncData(R.string.func_student_register, FUNC_REGISTER),
        FuncData(R.string.func_user_research, FUNC_RESEARCH),
        FuncData(R.string.func_bind_phone, FUNC_BIND),
        FuncData(R.string.func_about, FUNC_ABOUT),
        FuncData(R.string.func_logout, FUNC_LOGOUT),

    )

    /**
     * Stays null until setOnFuncClickListener is called, so taps before that do nothing.
     */
    private var itemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemMineFuncBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = funcList[holder.adapterPosition]
        holder.binding.mineFuncName.setText(item.nameRes)
        if (item.funcType == FUNC_BIND) {
            holder.binding.mineFuncContent.text =
                FormatUtil.concealPhoneNumber(UserPreferences.instance().userInfo?.phone)
        } else {
            // Clearing the text keeps a recycled bind-phone holder from showing the phone on
            // another row.
            holder.binding.mineFuncContent.text = ""
        }

        // The listener captures this row's item, so a tap reports the type bound here.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(item.funcType)
        }
    }

    override fun getItemCount(): Int {

        return funcList.size
    }

    inner class ViewHolder(val binding: ItemMineFuncBinding) :
        RecyclerView.ViewHolder(binding.root)

    data class FuncData(
        val nameRes: Int,
        var funcType: Int,
        val value: String? = null
    )

    /**
     * Finds the first entry with the given code and refreshes its row, so notifyItem(FUNC_BIND)
     * refreshes row 4. An unknown code does nothing.
     */
    fun notifyItem(type: Int) {
        val item = funcList.firstOrNull { it.funcType == type }
        item?.let {
            val index = funcList.indexOf(it)
            notifyItemChanged(index)
        }
    }

    fun setOnFuncClickListener(listener: (type: Int) -> Unit) {
        itemClick = listener
    }
}
