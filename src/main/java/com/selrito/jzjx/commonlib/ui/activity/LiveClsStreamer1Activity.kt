/*
 * Opens the first live-class streamer screen for a lesson, which travels in the intent under the
 * "lesson" extra.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailLesson
import com.selrito.jzjx.commonlib.databinding.ActivityLiveClsStreamer1Binding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

class LiveClsStreamer1Activity : BaseActivity<ActivityLiveClsStreamer1Binding>() {

    companion object {
        private const val TAG = "LiveClsStreamerTAG"

        fun start(
            context: Context?,
            lesson: LiveClsDetailLesson,
            launcher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, LiveClsStreamer1Activity::class.java).apply {
                putExtra("lesson", lesson)
            }
            // With a result launcher the caller can receive this screen's result. Without one the
            // intent goes through the plain context, and a null context means nothing starts.
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }
    }

    override fun initView() {
    }
}
