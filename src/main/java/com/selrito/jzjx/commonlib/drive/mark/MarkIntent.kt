/*
 * Defines one closed set of actions for marking papers, so a consumer can handle them all in one
 * exhaustive when. Actions with no input are data objects. Actions that need input carry it as
 * data-class fields, such as a list position, question or class numbers, a score entity, a tag id
 * with a warning flag, or a Rect for the score box.
 */
package com.selrito.jzjx.commonlib.drive.mark

import androidx.compose.ui.geometry.Rect

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity

/**
 * Because the class is sealed, a when over MarkIntent needs no else branch. Data classes compare
 * by field values, so two ConfirmPaper(1, 2) instances are equal.
 */
sealed class MarkIntent {
    /**
     * 清空缓存
     */
    data object ClearMarkCache : MarkIntent()

    /**
     * 刷新阅卷方式
     */
    data object RefreshClass : MarkIntent()

    /**
     * 确认题目
     */
    data class ConfirmPaper(val position: Int, val action: Int) : MarkIntent()

    /**
     * 刷新试卷数据
     */
    data class RefreshPaperPayload(val position: Int, val entity: MarkPagerEntity.MarkEntity) : MarkIntent()


    /**
     * 绑定
     */
    data class ClickBind(val questionNum: String) : MarkIntent()

    /**
     * 标注
     */
    data class ClickClass(val classNum: String) : MarkIntent()

    /**
     * 取消标注
     */
    data object UnselectMarkAnnotation : MarkIntent()

    /**
     * 标注开关
     */
    data object ClickAnnotationSwitch : MarkIntent()

    /**
     * 开启标注
     */
    data class ClickAnnotationScore(val entity: MarkingPanelEntity.ScoreEntity) : MarkIntent()

    /**
     * 修改备注剩余分
     */
    data class EditRemarkScore(val questionNumList: List<String>) : MarkIntent()

    /**
     * 保留备注剩余分
     */
    data class KeepRemarkScore(val questionNumList: List<String>) : MarkIntent()

    /**
     * 点击图章
     */
    data class ClickTag(val isWarn: Boolean, val tagID: Int) : MarkIntent()

    /**
     * 加载图片
     */
    data class LoadingImage(val isLoading: Boolean) : MarkIntent()

    /**
     * 展示评分框
     */
    data class ShowScoreBox(val scoreBoxRegion: Rect, val isShow: Boolean) : MarkIntent()

    /**
     * 开关绘画模式
     */
    data class DrawingMarking(val isDrawing: Boolean) : MarkIntent()

    /**
     * 显示图章面板
     */
    data class ShowTagPanel(val isShow: Boolean) : MarkIntent()

    /**
     * 展示绑定分值闪烁提示
     */
    data object ShowBindScoreFlash : MarkIntent()

    /**
     * 确认图章
     */
    data object ConfirmTag : MarkIntent()
}
