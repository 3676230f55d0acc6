/*
 * Contract for share targets: setup, a share that reports through an optional callback, and
 * teardown.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context

interface IShare {
    fun initShare(context: Context, params: ShareParams?)
    fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?)
    fun destroyShare(context: Context, params: ShareParams?)
}
