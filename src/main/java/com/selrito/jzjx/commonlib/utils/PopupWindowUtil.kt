/*
 * Builds popup windows and, for hints, also shows them: a fixed-size mic-link popup, a full-width
 * dismissible hint dropped below a target view, and a recall popup closed by tapping it. The
 * string-resource form of dropHint resolves its text and hands off to the String form, which does
 * all the work. A hint appears after a delay: the wait runs on a background dispatcher and the
 * display step runs on the main dispatcher. The mic-link and recall popups are returned unshown,
 * so the caller must display them.
 */
package com.selrito.jzjx.commonlib.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.PopupMicLinkBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PopupWindowUtil {
    fun genMicLinkWindow(
        context: Context,
        dismissListener: PopupWindow.OnDismissListener? = null
    ): PopupWindow {
        val popupWindowBinding = PopupMicLinkBinding.inflate(LayoutInflater.from(context))
        // Sizes are given in dp and converted to pixels, so the window stays 120x80 dp on any
        // screen density.
        val width = DimenUtil.dpToPx(context, 120f)
        val height = DimenUtil.dpToPx(context, 80f)
        return PopupWindow(
            popupWindowBinding.root,
            width,
            height
        ).apply {
            isOutsideTouchable = false
            isFocusable = true
            // A dismiss listener is set only when the caller passes one.
            dismissListener?.also {
                setOnDismissListener(it)
            }
        }
    }

    /**
     * getText is turned into a plain String, so any styling in the resource is lost before the
     * text reaches the hint.
     */
    fun dropHint(
        contentRes: Int,
        target: View,
        xOff: Int = 0,
        yOff: Int = 0,
        gravity: Int = Gravity.TOP or Gravity.START
    ) =
        dropHint(
            target.context.getText(contentRes).toString(),
            target,
            xOff,
            yOff,
            gravity
        )

    fun dropHint(
        content: String,
        target: View,
        xOff: Int = 0,
        yOff: Int = 0,
        gravity: Int = Gravity.TOP or Gravity.START
    ) {
        val root = LayoutInflater
            .from(target.context)
            .inflate(R.layout.pop_action_hint, null)
        // A width of -1 is MATCH_PARENT, so the hint fills the available width at a fixed height
        // of 28 dp.
        val window = PopupWindow(
            root,
            -1,
            DimenUtil.dpToPx(target.context, 28f)
        )
        val tvContent = root
            .findViewById<TextView>(R.id.popHintContent)
        tvContent.text = content
        // The close button dismisses the same window instance that the lambda captures.
        root.findViewById<View>(R.id.popHintClose)
            .setOnClickListener {
                window.dismiss()
            }
        // Show after a short delay so the target has been laid out
        MainScope().launch(Dispatchers.Default) {
            // The wait runs off the main thread, and the display step switches back to Main
            // because PopupWindow must be shown from the UI thread.
            delay(150L)
            launch(Dispatchers.Main) {
                // The hint is anchored under target, aligned by gravity and shifted by xOff and
                // yOff.
                window.showAsDropDown(target, xOff, yOff, gravity)
            }
        }
    }

    fun recallPop(target: View) =
        PopupWindow(
            LayoutInflater.from(target.context)
                .inflate(R.layout.pop_recall, null),
            WRAP_CONTENT,
            WRAP_CONTENT
        ).apply {
            // Tapping anywhere on the content closes the popup.
            contentView.setOnClickListener { dismiss() }
        }
}
