/*
 * Closed set of intents for setting a password directly, then confirming or leaving to login.
 */
package com.selrito.jzjx.commonlib.drive.account

sealed class EditPwdDirectIntent {
  data class InputPwd(val value: String) : EditPwdDirectIntent()

  data class InputPwdAgain(val value: String) : EditPwdDirectIntent()

  data class ShowPassword(val isShow: Boolean) : EditPwdDirectIntent()

  /**
   * As a data object, its toString is its bare name.
   */
  data object Confirm : EditPwdDirectIntent()

  data object ExitToLogin : EditPwdDirectIntent()
}
