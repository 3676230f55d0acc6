/*
 * Opens the whiteboard live class screen, passing the lesson parameters as a Serializable extra
 * under "lesson"; initView sets up no views.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.data.local.ILiveClsParams
import com.selrito.jzjx.commonlib.databinding.ActivityLiveClsClient2Binding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import java.io.Serializable

class LiveClsClient2Activity : BaseActivity<ActivityLiveClsClient2Binding>() {
    companion object {

        private const val TAG = "WhiteboardLiveClass"


        fun start(context: Context?, lesson: ILiveClsParams) {
            // A null context returns before any intent is built.
            if (context == null) return
            val intent = Intent(context, LiveClsClient2Activity::class.java)
            // The cast throws ClassCastException if the ILiveClsParams implementation passed in is
            // not Serializable.
            intent.putExtra("lesson", lesson as Serializable)
            context?.startActivity(intent)
        }
    }

    override fun initView() {

    }
}
