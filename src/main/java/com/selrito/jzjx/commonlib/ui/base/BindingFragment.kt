/*
 * Base fragment whose subclass supplies its ViewBinding from the inflater. The binding is stored
 * and initView runs in onCreateView before the root is returned, while initData runs later in
 * onViewCreated. Loading helpers forward only to a BindingActivity host and log in debug builds.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.util.ClientUtil

abstract class BindingFragment : ArchFragment() {

    @get:JvmName("viewBindingValue") protected lateinit var viewBinding: ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = setViewBinding(inflater)
        // initView runs before the root is attached, so it may use viewBinding but not the
        // fragment's view.
        initView()
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Unchecked cast: a wrong VB type fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> getViewBinding(): VB {
        return viewBinding as VB
    }

    abstract fun setViewBinding(inflater: LayoutInflater): ViewBinding

    abstract fun initView()

    abstract fun initData()

    /**
     * 显示中央加载动画
     */
    protected fun showLoading() {
        val activity = requireActivity()
        // Other host activities, including BaseActivity, get no loading call.
        if (activity is BindingActivity) {
            activity.showLoading()
            if (ClientUtil.isDebug()) {
                Log.i("LoadingWTF", "showLoading")
            }
        }
    }

    /**
     * 隐藏中央加载动画
     */
    protected fun hideLoading() {
        val activity = requireActivity()
        if (activity is BindingActivity) {
            activity.hideLoading()
            if (ClientUtil.isDebug()) {
                Log.i("LoadingWTF", "hide")
            }
        }
    }
}
