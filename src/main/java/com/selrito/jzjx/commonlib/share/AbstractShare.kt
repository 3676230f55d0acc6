/*
 * Base for share targets that makes all three IShare methods no-ops, so subclasses override only
 * what they need.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context

abstract class AbstractShare : IShare {
    override fun initShare(context: Context, params: ShareParams?) {

    }

    override fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?) {

    }

    override fun destroyShare(context: Context, params: ShareParams?) {

    }
}
