package com.jalrenex.paper.driver

import androidx.compose.runtime.Immutable

/**
 * Each subclass is one user or screen action, so a handler matching on the sealed type must cover
 * every case here or use an else branch.
 */
sealed class MicClsIntent {

    /**
     * Has no parameters, so every Init is equal to every other and the object is a singleton.
     */
    data object Init : MicClsIntent()

    /**
     * 选择学科
     * @param index 学科序号
     */
    @Immutable
    data class SelectSubject(val index: Int) : MicClsIntent()

    /**
     * 显示或隐藏模块选择列表
     * @param isShow 是否显示模块选择列表
     */
    @Immutable
    data class ShowTextbook(val isShow: Boolean) : MicClsIntent()

    /**
     * 选择模块
     * @param index 模块序号
     */
    @Immutable
    data class SelectTextbook(val index: Int) : MicClsIntent()

    /**
     * Carries no index; it acts on the textbook choice already held in state, which SelectTextbook
     * sets.
     */
    data object ConfirmTextbook : MicClsIntent()

    /**
     * 单元展开
     * @param index 单元展开顺位
     * @param bookID 书籍ID
     * @param chapterID 单元ID
     */
    @Immutable
    data class ExpandChapter(
        val index: Int,
        val bookID: Int,
        val chapterID: Int,
    ) : MicClsIntent()

    /**
     * 打开视频
     * @param videoID 视频ID
     * @param onVideo 获取到视频后的回调
     */
    @Immutable
    data class OpenVideo(val videoID: Int, val onVideo: (String) -> Unit) : MicClsIntent()
}
