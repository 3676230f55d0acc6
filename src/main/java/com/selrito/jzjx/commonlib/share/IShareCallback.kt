/*
 * Receives a share outcome as a numeric code plus an arbitrary message.
 */
package com.selrito.jzjx.commonlib.share

interface IShareCallback {
    fun onSuccess(code: Int, msg: Any?)
    fun onError(code: Int, msg: Any?)
}
