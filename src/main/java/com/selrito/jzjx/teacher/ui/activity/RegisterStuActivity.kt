/*
 * Shows a class's contracted students in two tabs, registered and unregistered. The launcher
 * passes the class name and the contract list as a JSON extra. initView parses that list once into
 * two filtered lists. The radio group then calls changeRadio, which swaps the contents of the
 * single list the adapter was built on.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrito.jzjx.commonlib.data.local.IContractData
import com.selrito.jzjx.commonlib.data.server.ContractsStuItem
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityRegisterStuBinding
import com.selrito.jzjx.teacher.ui.adapter.RegisterStuAdapter

class RegisterStuActivity : BaseActivity<ActivityRegisterStuBinding>() {

    companion object {
        /**
         * A null context just skips the launch. The list travels as a JSON string, and initView
         * parses it back as ContractsStuItem objects, so its elements must serialize to that
         * shape.
         */
        fun start(context: Context?, clsName: String, contractList: List<IContractData>) {
            if (context == null) return
            val intent = Intent(context, RegisterStuActivity::class.java)
            intent.putExtra("clsName", clsName)
            intent.putExtra("contractList", Gson().toJson(contractList))
            context?.startActivity(intent)
        }
    }

    private var registerStuAdapter: RegisterStuAdapter? = null

    /**
     * The adapter is built on this same list instance, so changeRadio edits it in place and never
     * replaces it.
     */
    private val displayList=ArrayList<IContractData>()//已登记和未登记的列表
    private val registeredList = ArrayList<IContractData>()//已登记的列表
    private val unregisteredList = ArrayList<IContractData>()//未登记的列表

    override fun initView() {
        binding.registerStuTitlebar.setOnBackClickListener { finish() }
        val clsName = intent.getStringExtra("clsName")
        binding.registerStuClsName.text = clsName
        // The TypeToken keeps the generic element type, which Gson needs to build ContractsStuItem
        // objects rather than generic maps.
        val type = object : TypeToken<List<ContractsStuItem>>() {}.type
        val tempList: List<ContractsStuItem> =
            Gson().fromJson(intent.getStringExtra("contractList"), type)
        // Each parsed item lands in exactly one of the two lists, chosen by its isUsed flag.
        registeredList.addAll(
            tempList.filter {
                it.isUsed
            }
        )
        unregisteredList.addAll(
            tempList.filter {
                !it.isUsed
            }
        )

        binding.registerStuGroup.setOnCheckedChangeListener { group, checkedId ->
            group.children.forEach {
                if (it is RadioButton) {
                    if (it.id == checkedId) {
                        changeRadio(it.tag.toString().toInt())
                        it.setTextColor(getColor(R.color.white))
                    } else {
                        it.setTextColor(getColor(R.color.text_black_101010))
                    }
                }
            }
        }
        binding.registerStuRV.layoutManager = LinearLayoutManager(this)
        registerStuAdapter = RegisterStuAdapter(displayList)
        binding.registerStuRV.adapter = registerStuAdapter
        // Opens on the unregistered tab. The adapter is assigned before this call, so the notify
        // calls reach it.
        changeRadio(0)
    }

    /**
     * Index 0 shows unregisteredList, and any other value shows registeredList. For example,
     * switching from 3 unregistered to 5 registered items notifies removal of positions 0 to 2,
     * then insertion of 5 items at position 0.
     */
    private fun changeRadio(index: Int) {
        val oldPos=displayList.size
        displayList.clear()
        registerStuAdapter?.notifyItemRangeRemoved(0,oldPos)

        val currentList = if (index == 0) unregisteredList else registeredList
        // This is always 0, because the list was cleared just above.
        val currentPos=displayList.size
        displayList.addAll(currentList)
        registerStuAdapter?.notifyItemRangeInserted(currentPos,displayList.size)
        LogUtil.d("RegisterStu", "Radio -> $index ListSize -> ${currentList.size}")
    }

}
