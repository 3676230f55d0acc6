/*
 * No-argument click handler that binds one contract to a shared callback by passing it to
 * onCallPhone.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.jalrenex.lib.bean.cms.ContractItemV2

class TeacherCallPhoneAction(
  private val onCallPhone: (ContractItemV2) -> Unit,
  private val contract: ContractItemV2,
): () -> Unit {
  override fun invoke() {
    onCallPhone.invoke(contract)
  }
}
