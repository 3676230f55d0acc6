/*
 * Shows a bottom-sheet wheel of PickerData rows and reports the confirmed row with a caller-chosen
 * behavior code. Rows, title and default position travel as a Bundle, with the list stored as
 * JSON. newInstance puts that Bundle into the fragment arguments, which initView parses.
 * setPickerData builds the same Bundle and hands it to updateData, and onUpdate parses any Bundle
 * it receives. The same parseBundle method therefore fills the wheel on both paths and presets the
 * selection.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.github.gzuliyujiang.wheelview.contract.TextProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogPickerBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

/**
 * 选择窗口
 */
class PickerDialog : BaseDialog<DialogPickerBinding>() {
    /**
     * Row that OK reports; preset by parseBundle and replaced by wheel selection events.
     */
    private var currentData : PickerData? = null
    private var currentBehavior = -1
    private var confirmListener : ((Int,PickerData) -> Unit)? = null

    companion object{
        fun newInstance(data:List<PickerData>,title:String = "",defaultPos:Int = 0):PickerDialog{
            val dialog = PickerDialog()
            val bundle = Bundle()
            val gson = Gson()
            bundle.run {
                putString("data",gson.toJson(data))
                putString("title",title)
                putInt("defaultPos",defaultPos)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initView() {
        // Without arguments the wheel starts empty until setPickerData supplies rows.
        if(arguments!=null){
            parseBundle(requireArguments())
        }
        binding.pickerBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.pickerView.setOnOptionSelectedListener { _, data ->
            if (data is PickerData) {
                currentData = data
            }
        }
        binding.pickerBtnOK.setOnClickListener {
            // The dialog is dismissed before the listener runs. When no rows were parsed,
            // currentData is null and the listener is not called.
            dismissAllowingStateLoss()
            currentData?.run {
                confirmListener?.invoke(currentBehavior,this)
            }
        }
    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun setDialogWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun setDialogAnimStyle(): Int {
        return R.style.DialogAnimBottom
    }

    /**
     * 更新数据
     */
    override fun onUpdate(data: Any?) {
        if(data is Bundle){
            parseBundle(data)
        }
    }

    /**
     * 解析数据源
     */
    private fun parseBundle(src:Bundle){
        // A negative position is clamped to 0. A position past the end is handled below.
        var defaultPos = src.getInt("defaultPos",0)
        if(defaultPos < 0){
            defaultPos = 0
        }
        binding.pickerTitle.text = src.getString("title")
        try{
            val json = src.getString("data")
            json?.let{
                val gson = Gson()
                val type = object :TypeToken<List<PickerData>>(){}.type
                // A JSON or parsing failure jumps to the empty catch, which leaves the title
                // already set but the wheel and selection unchanged.
                val list = gson.fromJson<List<PickerData>>(it,type)
                binding.pickerView.setData(list)
                binding.pickerView.setDefaultPosition(defaultPos)
                // Set to the default row before any wheel event.
                currentData = list.getOrNull(defaultPos) ?: list.firstOrNull()
            }
        }catch (_:Exception){

        }
    }

    /**
     * Uses the same keys as newInstance, so parseBundle reads both Bundles the same way.
     */
    fun setPickerData(data:List<PickerData>?,title:String = "",defaultPos:Int = 0){
        val bundle = Bundle().apply {
            putString("data",Gson().toJson(data))
            putString("title",title)
            putInt("defaultPos",defaultPos)
        }
        updateData(bundle)
    }

    /**
     * The behavior is stored before showing and passed back unchanged to the confirm listener.
     */
    fun show(behavior:Int,fragmentManager: FragmentManager){
        currentBehavior = behavior
        show(fragmentManager)
    }

    fun setOnConfirmListener(l:(Int,PickerData) -> Unit){
        confirmListener = l
    }

    /**
     * 数据类
     */
    data class PickerData(val id:Int,val name:String) : TextProvider{
        override fun provideText(): String {
            return name
        }
    }
}
