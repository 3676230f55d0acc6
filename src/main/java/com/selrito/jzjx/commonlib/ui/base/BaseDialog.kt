/*
 * Base DialogFragment that inflates its view binding by reflection from the generic type argument
 * and styles the window in stages. onCreateDialog picks a themed Dialog when dim is at most 0.1,
 * onCreateView applies the transparent background, dim, animation and gravity before returning the
 * binding root, and onResume sets the size. Subclasses build their UI in initView, which runs in
 * onViewCreated once binding exists. Data passed to updateData flows through a LiveData to
 * onUpdate, and a single dismiss callback fires after dismissal.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.selrito.jzjx.commonlib.R
import java.lang.reflect.ParameterizedType

/**
 * BaseDialog是一个基础的DialogFragment类，用于创建各种自定义对话框。
 *
 * 子类需要重写initView（）方法来创建视图。
 * 子类可以重写setDialogAnimStyle（）方法来自定义窗口动画效果。
 * 子类可以复写isFullScreenDialog（）方法来决定是否将对话框设为全屏模式。
 * 子类可以重写setDialogGravity（）方法来设置对话框的重力。
 * 子类可以重写setDialogWidth（）和setDialogHeight（）方法来设置对话框的宽度和高度。
 * 子类可以重写setDialogDim（）方法来设置对话框的遮罩透明度。
 * 可以使用setOnDismissListener（）方法设置关闭对话框的回调函数。
 * 还提供了show（）方法来简化对话框的显示和管理。
 *
 * 注意，在子类中创建对话框和相关的视图逻辑应该在initView()中完成。
 */
abstract class BaseDialog<VB : ViewBinding> : AbstractDialog() {

    /**
     * 视图绑定
     */
    protected lateinit var binding: VB

    /**
     * Holds only the latest value: several updates posted before delivery reach onUpdate as the
     * last one alone, and a recreated view receives the stored value again.
     */
    private val liveData = MutableLiveData<Any>()

    /**
     * Only one callback is kept; setOnDismissListener replaces any previous one.
     */
    protected var dismissListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Example: a subclass returning 0.0f gets the DialogTheme style, while the default 0.5f
        // uses the superclass dialog.
        return if (setDialogDim() <= 0.1f) {
            Dialog(requireContext(), R.style.DialogTheme)
        } else super.onCreateDialog(savedInstanceState)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These calls act on the dialog created in onCreateDialog; when there is none, each one is
        // skipped.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(setDialogDim())

        val animStyle = setDialogAnimStyle()
        if (animStyle != 0) { //判断是否需要设置
            dialog?.window?.setWindowAnimations(animStyle)
        }
        dialog?.window?.setGravity(setDialogGravity())
        // Returns null when the binding type cannot be read, leaving binding unset.
        return initViewBinding(inflater, container)
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // Tied to viewLifecycleOwner, so updates reach onUpdate only while the view is at least
        // started, and stop when it is destroyed.
        liveData.observe(viewLifecycleOwner) { data ->
            onUpdate(data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Size is applied on every resume, once the window exists; a full-screen result takes
        // precedence over setDialogWidth and setDialogHeight.
        if (isFullScreenDialog()) {
            dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        } else {
            val width = setDialogWidth()
            val height = setDialogHeight()
            dialog?.window?.setLayout(width, height)
        }
    }

    /**
     * 是否让对话框使用全屏模式。
     *
     * @return 如果需要全屏模式，则返回true；否则返回false。
     */
    override fun isFullScreenDialog(): Boolean {
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs only after the superclass has handled the dismissal.
        dismissListener?.invoke()
    }

    /**
     * 设置动画效果
     *
     * @return 如无动画，则返回0；否则返回子类设置的动画资源
     */
    override fun setDialogAnimStyle(): Int = 0

    /**
     * 构建子类的页面布局
     */
    abstract fun initView()


    /**
     * 设置对话框的重力对齐方式
     *
     * @return 默认的重力对齐方式为居中对齐
     */
    override fun setDialogGravity(): Int = Gravity.CENTER

    /**
     * 设置对话框的宽度
     *
     * @return 对话框的宽度
     */
    override fun setDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 设置对话框的高度
     *
     * @return 对话框的高度
     */
    override fun setDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 设置对话框的遮罩不透明度
     *
     * @return 对话框的遮罩不透明度（0至1.0f）
     */
    override fun setDialogDim(): Float = 0.5f


    private fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Only the direct superclass is checked, so a subclass of a subclass gets no binding type
        // and a null view.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            try {
                val clazz = type.actualTypeArguments[0] as Class<*>
                val m = clazz.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
                // attachToParent is false, so the fragment adds the returned root itself; any
                // reflection error is rethrown wrapped in RuntimeException.
                binding = m.invoke(null, inflater, container, false) as VB
                return binding.root
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
        return null
    }

    /**
     * 进行屏幕适配
     */
    private fun initScreenCompat() {
        val resources = requireActivity().application.resources
        val displayMetrics = resources.displayMetrics

        val targetDensity: Float = if (getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayMetrics.widthPixels / 640f
        } else {
            displayMetrics.widthPixels / 360f
        }
        val targetDensityDpi = 160 * targetDensity

        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetDensity
        displayMetrics.densityDpi = targetDensityDpi.toInt()

        val systemDisplayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
        systemDisplayMetrics.density = targetDensity
        systemDisplayMetrics.scaledDensity = targetDensity
        systemDisplayMetrics.densityDpi = targetDensityDpi.toInt()
    }


    fun updateData(data: Any?) {
        // postValue may be called from any thread; the value is delivered on the main thread.
        liveData.postValue(data)
    }

    /**
     * 设置取消对话框的回调函数
     *
     * @param listener 取消对话框时执行的回调函数
     */
    fun setOnDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    /**
     * 显示对话框
     *
     * @param manager FragmentManager对象，用于管理Fragment
     */
    fun show(manager: FragmentManager?) {
        try {
            if (manager != null) {
                // Removing this instance first lets show add it again even if it was already
                // added; both commits are queued and run in that order.
                val transaction = manager.beginTransaction()
                transaction.remove(this)
                transaction.commit()
            }
            // The tag is the class name; with a null manager nothing is removed or shown.
            manager?.let { super.show(it, this::class.java.name) }
        } catch (e: Exception) {
        }
    }
}
