package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityEditPwdBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

/**
 * Password editing screen with no wiring in initView; only the layout is shown.
 */
class EditPwdActivity : BaseActivity<ActivityEditPwdBinding>() {
    override fun initView() {

    }

    companion object {
        /**
         * Does nothing when the context is null.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, EditPwdActivity::class.java))
        }
    }
}
