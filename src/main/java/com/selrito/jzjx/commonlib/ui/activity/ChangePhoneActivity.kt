/*
 * Provides a screen whose initView sets nothing up; start launches it and does nothing when the
 * context is null.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityChangePhoneBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

class ChangePhoneActivity : BaseActivity<ActivityChangePhoneBinding>() {

    override fun initView() {

    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }
}
