/*
 * Attaches a ViewBinding to a list view holder by wrapping it in BaseVBHolder, and reads it back
 * later with an unchecked cast.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BaseVBHolder<out VB : ViewBinding>(val binding: VB) :
    BaseViewHolder(binding.root)

/**
 * 将 ViewBinding 关联到 BaseViewHolder 上
 */
fun <VB : ViewBinding> BaseViewHolder.withBinding(bind: (view: View) -> VB): BaseViewHolder {
    val binding = bind(this.itemView)
    /**
     * A new holder over the same itemView is returned, so the caller must use it rather than the
     * receiver.
     */
    return BaseVBHolder(binding)
}

/**
 * 从 BaseViewHolder 中获取 ViewBinding
 */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> BaseViewHolder.getViewBinding(): VB {
    // A holder not created through withBinding carries no binding and fails here.
    if (this !is BaseVBHolder<*>) {
        throw IllegalStateException("The binding could not be found.")
    }
    return binding as VB
}
