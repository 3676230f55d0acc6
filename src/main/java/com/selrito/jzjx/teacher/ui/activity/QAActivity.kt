/*
 * Shows the Q&A screen: the title bar's back button closes it, and its function button opens
 * OfflineQASettingsActivity. The companion start method launches it from any non-null context.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityQaBinding

class QAActivity : BaseActivity<ActivityQaBinding>() {

    override fun initView() {
        binding.qaTitleBar.setOnBackClickListener {
            finish()
        }
        binding.qaTitleBar.setOnFunctionBtnClickListener {
            OfflineQASettingsActivity.start(context = this)
        }
    }

    companion object {
        /**
         * 启动 QAActivity。
         * @param context 启动的上下文。如果为空，则直接返回。
         */
        fun start(context: Context?) {
            context ?: return
            // Started without a result launcher, so nothing is returned to the caller.
            context.startActivity(Intent(context, QAActivity::class.java))
        }
    }
}
