/*
 * Binds DialogCommitBinding to BaseDialog and overrides initView and onUpdate with empty bodies,
 * adding no behavior of its own.
 */
package com.selrito.jzjx.teacher.ui.dialog

import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.teacher.databinding.DialogCommitBinding

class CommitDialog : BaseDialog<DialogCommitBinding>() {

    override fun initView() {
    }

    override fun onUpdate(data: Any?) {
    }
}
