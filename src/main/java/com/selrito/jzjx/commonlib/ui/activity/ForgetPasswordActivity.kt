/*
 * Forgot-password screen whose initView sets up nothing, so the layout shows as inflated; start
 * launches it and does nothing when context is null.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityForgetPasswordBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

/**
 * @description 忘记密码
 */
class ForgetPasswordActivity : BaseActivity<ActivityForgetPasswordBinding>() {
    override fun initView() {

    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ForgetPasswordActivity::class.java))
        }
    }
}
