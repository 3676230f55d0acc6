package com.selrito.jzjx.commonlib.drive.ebook

// 教材选择触发的动作
sealed class EBookUiBehavior {
    // 展开选择面板，折叠选择面板
    data class ShowFilter(
        val isShow: Boolean
    ) :
        EBookUiBehavior()

    // 选择筛选条件
    data class SelectedFilter(
        val parentID: Int,
        val id: Int
    ) : EBookUiBehavior()

}
