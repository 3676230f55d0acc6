/*
 * Registration screen that is opened through its start helper. Its initView adds no setup beyond
 * what BaseActivity does.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityRegisterBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

/**
 * 注册
 */
class RegisterActivity: BaseActivity<ActivityRegisterBinding>() {
    companion object {
        fun start(context: Context?) {
            // A null context starts nothing, and a non-null one launches this screen.
            context?.run {
                val intent = Intent(context, RegisterActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun initView() {

    }
}
