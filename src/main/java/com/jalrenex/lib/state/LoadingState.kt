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
     * The same states as classes, for callers that build them: Loading carries its text and
     * progress, Error its text and cause; Idle, Success and Empty are also called as Idle() and so on.
     */
    data object Idle : LoadingState() {
        operator fun invoke() = this
    }

    data object Success : LoadingState() {
        operator fun invoke() = this
    }

    data object Empty : LoadingState() {
        operator fun invoke() = this
    }

    class Loading(msg: String? = null, val progress: String? = null) : LoadingState() {
        init {
            message = msg
        }
    }

    class Error(msg: String? = null, val err: Throwable? = null) : LoadingState() {
        init {
            message = msg
        }
    }

    /**
     * Every state except message-free use is a shared singleton, so a message set here is seen by
     * every holder of that state until overwritten.
     */
    var message: String? = null


    fun isErrorOrEmpty(): Boolean {
        return this is ERROR || this is EMPTY || this is Error || this is Empty
    }

    @get:JvmName("getIsErrorOrEmpty")
    val isErrorOrEmpty: Boolean
        get() = isErrorOrEmpty()

    fun isLoading(): Boolean {
        return this is LOADING || this is Loading
    }

    @get:JvmName("getIsLoading")
    val isLoading: Boolean
        get() = isLoading()

    fun isNotLoading(): Boolean {
        return !isLoading()
    }

    @get:JvmName("getIsNotLoading")
    val isNotLoading: Boolean
        get() = isNotLoading()


    /**
     * LOADING, LOAD_MORE, ERROR and EMPTY return false; only IDLE and SUCCESS allow a new request.
     */
    fun available():Boolean{
        return this is IDLE||this is SUCCESS||this is Idle||this is Success
    }
}
