package com.jalrenex.lib.state

/**
 * 状态类型-加载更多，刷新
 */
sealed class LoadingState {

    /**
     * 加载完成成功
     */
    data object SUCCESS : LoadingState()

    /**
     * 数据为空
     */
    data object EMPTY : LoadingState()

    /**
     * 加载中
     */
    data object LOADING : LoadingState()

    /**
     * 加载更多
     */
    data object LOAD_MORE : LoadingState()

    data object IDLE : LoadingState()

    /**
     * 加载失败
     */
    data object ERROR : LoadingState()

    /**
     * Every state except message-free use is a shared singleton, so a message set here is seen by
     * every holder of that state until overwritten.
     */
    var message: String? = null


    fun isErrorOrEmpty(): Boolean {
        return this is ERROR || this is EMPTY
    }


    fun isLoading(): Boolean {
        return this is LOADING
    }

    fun isNotLoading(): Boolean {
        return this !is LOADING
    }


    /**
     * LOADING, LOAD_MORE, ERROR and EMPTY return false; only IDLE and SUCCESS allow a new request.
     */
    fun available():Boolean{
        return this is IDLE||this is SUCCESS
    }
}
