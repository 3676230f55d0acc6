/*
 * Dialog base that works with an untyped ViewBinding. The call order is fixed. onCreateDialog
 * picks the dialog theme from the dim. onCreateView styles the window, then inflates the binding.
 * onViewCreated runs initView, then initData, then starts observing updates. onResume applies the
 * size. updateData feeds onUpdate through LiveData.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.R

/**
 * BaseDialog 的非泛型版本：子类在 setViewBinding 里返回自己的 ViewBinding（之后从 viewBinding 取用），
 * 在 initView 里设置视图、initData 里准备数据，updateData 发来的数据在 onUpdate 里刷新界面。
 */
abstract class BindingDialog : AbstractDialog() {

    /**
     * Assigned in onCreateView. Reading it earlier throws because it is lateinit.
     */
    protected lateinit var viewBinding: ViewBinding

    /**
     * Holds the latest value passed to updateData. A new observer gets the current value once its
     * owner is active, so data posted before the view existed still reaches onUpdate.
     */
    private val liveData = MutableLiveData<Any>()

    abstract fun setViewBinding(inflater: LayoutInflater): ViewBinding

    abstract fun initView()

    abstract fun initData()

    /**
     * With the default dim of 0.5 this takes the super path.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Same rule as BaseDialog: a dim of 0.1 or less uses R.style.DialogTheme.
        return if (setDialogDim() <= 0.1f) Dialog(requireContext(), R.style.DialogTheme)
        else super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(setDialogDim())
        val animStyle = setDialogAnimStyle()
        // 0 means keep the window's default animations.
        if (animStyle != 0) dialog?.window?.setWindowAnimations(animStyle)
        dialog?.window?.setGravity(setDialogGravity())
        viewBinding = setViewBinding(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        // Observing starts only after initView and initData, so onUpdate can rely on both. Tying
        // it to viewLifecycleOwner ends delivery when the view is destroyed.
        liveData.observe(viewLifecycleOwner) { onUpdate(it) }
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume, as in BaseDialog, because an earlier size can be reset when shown.
        dialog?.window?.setLayout(setDialogWidth(), setDialogHeight())
    }

    override fun isFullScreenDialog(): Boolean = false

    override fun setDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun setDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun setDialogGravity(): Int = Gravity.CENTER

    override fun setDialogDim(): Float = 0.5f

    override fun setDialogAnimStyle(): Int = 0

    fun updateData(data: Any?) {
        // postValue hands the value to the main thread. If several values are posted before it
        // runs, only the last one reaches onUpdate.
        liveData.postValue(data)
    }

    fun show(manager: FragmentManager?) {
        // A dialog already added is not added twice.
        if (manager == null || isAdded) return
        // The class name serves as the fragment tag.
        super.show(manager, this::class.java.name)
    }
}
