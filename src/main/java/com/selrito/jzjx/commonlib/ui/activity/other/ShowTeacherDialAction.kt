/*
 * Handles a tap on a teacher using the contract given at construction and ignores its argument. A
 * null or blank phone shows a short toast. Otherwise it dispatches ShowDial(true) with that
 * contract's name and phone, using "-" for null.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.cms.ContractItemV2
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class ShowTeacherDialAction(
  private val contract: ContractItemV2,
  private val vm: ContractsVM,
): (ContractItemV2) -> Unit {
  override fun invoke(it: ContractItemV2) {
    if (contract.phone.isNullOrBlank()) {
      ToastUtils.showShort("该教师暂未绑定手机号")
    } else {
      vm.dispatch(
        ContractsIntent.ShowDial(true, contract.name ?: "-", contract.phone ?: "-")
      )
    }
  }
}
