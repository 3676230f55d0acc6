/*
 * Sends plain text through the system share chooser, so the user picks the receiving app.
 */
package com.selrito.jzjx.commonlib.utils

import android.content.Context
import android.content.Intent

object ShareUtil {
    fun share(context: Context?, content: String, title: String = "") {
        val myShareIntent = Intent(Intent.ACTION_SEND)
        myShareIntent.type = "text/plain"
        myShareIntent.putExtra(Intent.EXTRA_TEXT, content)
        // Nothing is launched when context is null.
        context?.startActivity(Intent.createChooser(myShareIntent, title))
    }
}
