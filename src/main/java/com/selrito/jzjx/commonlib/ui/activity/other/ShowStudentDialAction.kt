/*
 * Handles a tap on a student. A null or blank phone shows a short toast and dispatches nothing.
 * Otherwise it dispatches ShowDial(true) with the name and phone, using "-" for either one when it
 * is null.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.cms.ContractItemV2
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class ShowStudentDialAction(
  private val vm: ContractsVM,
): (ContractItemV2) -> Unit {
  override fun invoke(it: ContractItemV2) {
    if (it.phone.isNullOrBlank()) {
      ToastUtils.showShort("该学生暂未绑定手机号")
    } else {
      vm.dispatch(
        ContractsIntent.ShowDial(true, it.name ?: "-", it.phone ?: "-")
      )
    }
  }
}
