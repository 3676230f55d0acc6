/*
 * Decides whether a load-more request may run: it calls the given callback unless the paging state
 * is LOADING, and logs the state in debug builds.
 */
package com.jalrenex.lib.ui.widget

import android.util.Log
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.util.ClientUtil

/**
 * 默认检测情况
 * 1. 当前的状态不等于Loading(当前没有加载中）
 */
private val checkPagingAndLoadMore: suspend (PagingState, () -> Unit) -> Unit =
    invoke@{ state, moreRun ->
        if (ClientUtil.isDebug) {
            Log.i("StateWTF", "invoke -> $state")
        }

        if (state != PagingState.LOADING) {
            //没有加载完毕，不会触发下一页请求！
            moreRun()
        }
    }
