/*
 * Message center menu. Back closes the screen, and each of three buttons opens MsgListActivity
 * with a list type: 1 for school news, 0 for system notices and 2 for Q&A.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityMsgCenterBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

class MsgCenterActivity : BaseActivity<ActivityMsgCenterBinding>() {
    override fun initView() {
        binding.msgTitlebar.setOnBackClickListener {
            finish()
        }

        // 校务动态
        binding.msgBtnSchool.setOnClickListener {
            // The list type reaches MsgListActivity only through this second argument, so these
            // numbers must match what that screen expects.
            MsgListActivity.start(
                this,
                1
            )
        }

        // 系统公告
        binding.msgBtnSystem.setOnClickListener {
            MsgListActivity.start(
                this,
                0
            )
        }

        // 问答
        binding.msgBtnQA.setOnClickListener {
            MsgListActivity.start(
                this,
                2
            )
        }
    }

    companion object {
        fun start(context: Context?) {
            // The Intent is built only for a non-null context, because the safe call skips
            // evaluating its argument.
            context?.startActivity(
                Intent(
                    context,
                    MsgCenterActivity::class.java
                )
            )
        }
    }

}
