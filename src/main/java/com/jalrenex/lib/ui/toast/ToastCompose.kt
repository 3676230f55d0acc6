/*
 * Shows toasts through one shared slot: each new toast cancels the one still showing and replaces
 * it. The kind only decides the mark put before the text.
 */
package com.jalrenex.lib.ui.toast

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * The app's toasts: one at a time (a new one replaces the one showing), in four kinds. The kind
 * leads the text with a mark, so an error or a warning reads apart from a plain notice.
 */
object ToastCompose {

    private var current: Toast? = null

    private fun show(context: Context, mark: String, msg: CharSequence?, duration: Int) {
        current?.cancel()
        // The application context keeps the toast from holding an activity. A null message shows
        // the mark alone; for example, showErrorShort(ctx, null) shows "✖ ".
        current = Toast.makeText(context.applicationContext, mark + (msg ?: ""), duration).apply { show() }
    }

    fun showShort(context: Context, msg: CharSequence?) = show(context, "", msg, Toast.LENGTH_SHORT)

    /**
     * Takes the app instance from Utils, so it can be called where no context is at hand.
     */
    fun showShort(msg: CharSequence?) = showShort(Utils.getApp(), msg)

    fun showLong(context: Context, msg: CharSequence?) = show(context, "", msg, Toast.LENGTH_LONG)

    fun showSuccessShort(context: Context, msg: CharSequence?) = show(context, "✔ ", msg, Toast.LENGTH_SHORT)

    fun showWarnShort(context: Context, msg: CharSequence?) = show(context, "⚠ ", msg, Toast.LENGTH_SHORT)

    fun showErrorShort(context: Context, msg: CharSequence?) = show(context, "✖ ", msg, Toast.LENGTH_SHORT)

    fun showErrorLong(context: Context, msg: CharSequence?) = show(context, "✖ ", msg, Toast.LENGTH_LONG)

    fun cancel() {
        current?.cancel()
        current = null
    }
}
