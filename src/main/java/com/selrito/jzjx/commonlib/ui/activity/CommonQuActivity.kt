/*
 * Shows a screen built on the complaint-list layout binding; initView sets up nothing, so the
 * layout appears exactly as inflated.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityComplainListBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

class CommonQuActivity : BaseActivity<ActivityComplainListBinding>() {
    override fun initView() {

    }

    companion object {
        fun start(context: Context?) {
            // The safe call skips building the Intent as well, so a null context launches nothing.
            context?.startActivity(Intent(context, CommonQuActivity::class.java))
        }
    }
}
