/*
 * Sealed set of states for paged loading, each able to carry a message; isNotWorking is false only
 * for REFRESHING and LOADING.
 */
package com.jalrenex.lib.state

sealed class PagingState {

    /**
     * 加载成功
     * 可在这里对加载完所有数据识别并添加一些不同的状态信息
     */
    data class SUCCESS(
        val isNoMoreData: Boolean = true, //成功or全部加载完
    ) : PagingState()

    data object EMPTY : PagingState()

    data object LOADING : PagingState()

    data object IDLE : PagingState()

    /**
     * 加载失败
     */
    data object ERROR : PagingState()

    data object REFRESHING : PagingState()

    /**
     * On the object states this one field is shared by every use of that singleton.
     */
    var message: String? = null


    fun PagingState.isErrorOrEmpty(): Boolean {
        return this is ERROR||this is EMPTY
    }

    val isNotWorking: Boolean
        get() = this !is REFRESHING && this !is LOADING

}
