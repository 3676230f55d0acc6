/*
 * Base fragment that builds its view binding by reflection from the subclass's generic argument
 * and then calls initView. onCreateView reads VB from the direct superclass's type arguments,
 * calls that class's static inflate(LayoutInflater, ViewGroup, Boolean) and stores the result in
 * binding before onViewCreated runs initView. The loading helpers forward to the host activity
 * when it is a BaseActivity or BindingActivity and otherwise do nothing.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB : ViewBinding> : ArchFragment() {

    protected lateinit var binding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initViewBinding(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    protected abstract fun initView()

    private fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        //获取 Class<VB> 对象
        val type = javaClass.genericSuperclass
        // Only a class that extends BaseFragment directly with a concrete VB passes; a deeper
        // subclass sees a non-parameterized superclass, so null is returned and binding stays
        // uninitialized.
        if (type is ParameterizedType) {
            try {
                val clazz = type.actualTypeArguments[0] as Class<VB>
                //反射执行VB中的inflate方法，得到对应vb对象
                val inflate = clazz.getMethod(
                    "inflate",
                    LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
                )
                // The receiver is null because inflate is static; false leaves attaching the root
                // to the fragment manager.
                binding = inflate.invoke(null, inflater, container, false) as VB
                return binding.root
            } catch (e: Exception) {
                // Any reflection failure, such as a missing inflate method, is rethrown and ends
                // view creation.
                throw RuntimeException(e)
            }
        }
        return null
    }

    /**
     * 显示中央加载动画
     */
    protected fun showLoading() {
        val activity = requireActivity()
        // BaseActivity is checked first; a host of any other type gets no call.
        if (activity is BaseActivity<*>) {
            activity.showLoading()
        } else if (activity is BindingActivity) {
            activity.showLoading()
        }
    }

    /**
     * 设置中央加载动画进度
     */
    protected fun setLoadingProgress(progress: Int) {
        val activity = requireActivity()
        if (activity is BaseActivity<*>) {
            activity.setLoadingProgress(progress)
        } else if (activity is BindingActivity) {
            activity.setLoadingProgress(progress)
        }
    }

    /**
     * 隐藏中央加载动画
     */
    protected fun hideLoading() {
        val activity = requireActivity()
        if (activity is BaseActivity<*>) {
            activity.hideLoading()
        } else if (activity is BindingActivity) {
            activity.hideLoading()
        }
    }
}
