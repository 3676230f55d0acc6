/*
 * Binds live class entries into rows that show a cover, a name, a creation time and an action
 * button whose label depends on item.type. Button taps go to the listener set through
 * setActionClickListener.
 */
package com.selrito.jzjx.teacher.ui.adapter

import com.selrito.jzjx.commonlib.data.server.LiveClsMineItem
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.teacher.databinding.ItemLiveClassBinding

class LiveClsMineAdapter : BaseBindingQuickAdapter<LiveClsMineItem, ItemLiveClassBinding>() {
    private var onActionClick : ((item:LiveClsMineItem) -> Unit)? = null
    override fun convert(holder: BaseVBHolder<ItemLiveClassBinding>, item: LiveClsMineItem) {
        CoilUtil.loadImg(holder.binding.itemLiveImg, item.imgCover)
        holder.binding.itemLiveName.text = item.name
        holder.binding.itemLiveTime.text = item.createTime
        // Type 2 gets "查看" and any other value gets "开播". The listener receives the item in both
        // cases, so it has to check type itself to tell the two actions apart.
        if (item.type == 2){
            holder.binding.itemLiveBtn.text = "查看"
        }else{
            holder.binding.itemLiveBtn.text = "开播"
        }
        holder.binding.itemLiveBtn.setOnClickListener {
            onActionClick?.invoke(item)
        }
    }

    fun setActionClickListener(l: ((item:LiveClsMineItem) -> Unit)){
        onActionClick = l
    }
}
