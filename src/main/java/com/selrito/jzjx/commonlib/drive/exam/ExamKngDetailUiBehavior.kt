package com.selrito.jzjx.commonlib.drive.exam

import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam

// 知识点达标测试触发的动作定义
sealed class ExamKngDetailUiBehavior {
    // 页面初始化动作
    data class Init(val param: ExamKngDetailParam) : ExamKngDetailUiBehavior()

    // 填充更多Qu
    object LoadMoreData : ExamKngDetailUiBehavior()

    // 下拉刷新
    object RefreshData : ExamKngDetailUiBehavior()

    // 选择了主tab
    data class SelectInfoTab(val index: Int) : ExamKngDetailUiBehavior()

    // 展开或收缩题目解析
    data class ExpandQu(val uid: Int, val isExpand: Boolean) : ExamKngDetailUiBehavior()

    // 填充题高度
    data class UpdateQuHeight(val uid: Int, val height: Int) : ExamKngDetailUiBehavior()

    // 填充选项高度
    data class UpdateOptQuHeight(val uid: Int, val optQuID: Int, val height: Int) :
        ExamKngDetailUiBehavior()

    // 展开或者折叠筛选框
    data class ShowFilter(val isShow: Boolean) : ExamKngDetailUiBehavior()

    // 确认筛选条件
    object ConfirmFilter : ExamKngDetailUiBehavior()

    // 选择筛选条件
    data class SelectFilter(val parentID: Int, val childID: Int) : ExamKngDetailUiBehavior()

    // 展开收缩知识点
    object ExpandOrCollapseGrasp : ExamKngDetailUiBehavior()
}
