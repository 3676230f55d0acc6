/*
 * Base activity that passes the data URI of its launching intent to the subclass hook once base
 * setup has run.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.net.Uri
import android.os.Bundle

import com.jalrenex.lib.ComposeActivity

abstract class PushJumpHandleActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onHandleJump(intent.data)
    }

    /**
     * uri is null when the launching intent carries no data.
     */
    abstract fun onHandleJump(uri: Uri?)
}
