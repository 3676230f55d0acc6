/*
 * Defines a closed set of immutable messages, each a singleton object or a data class carrying one
 * or two values. Because the base is sealed, a `when` over it can be exhaustive without an `else`,
 * and adding a subtype forces every such `when` to handle it.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * Subclasses can only be declared in the same package and module, so this list is complete.
 */
sealed class RegisterUiBehavior {

    data class ChangeForgetMode(val isForgetMode: Boolean) : RegisterUiBehavior()

    data class ChangeSheet(val position: Int) : RegisterUiBehavior()

    data class SelectedSheet(val position: Int) : RegisterUiBehavior()

    /**
     * Each data object has exactly one instance, and its generated toString prints its name.
     */
    data object ForgetPassword : RegisterUiBehavior()

    data object FinalToMain : RegisterUiBehavior()

    data object FinalEditPassword : RegisterUiBehavior()

    data object RequestVerifyAvailable : RegisterUiBehavior()

    data object RequestVerifyCode : RegisterUiBehavior()

    data class InputName(val name: String) : RegisterUiBehavior()

    data class InputExamNumber(val examNumber: String) : RegisterUiBehavior()

    data class InputPhoneNumber(val phoneNumber: String) : RegisterUiBehavior()

    data class InputVerifyCode(val verifyCode: String) : RegisterUiBehavior()

    data object RequestSchoolList : RegisterUiBehavior()

    data object RequestSheetList : RegisterUiBehavior()

    data class UpdateTitle(val title: String) : RegisterUiBehavior()

    data class StartVerifyCountDown(val totalTime: Long) : RegisterUiBehavior()


    /**
     * Content is nullable, so a message can hide the dialog without text.
     */
    data class ShowHintDialog(val isShow: Boolean, val content: String?) : RegisterUiBehavior()

    data object ConfirmSchoolSelected : RegisterUiBehavior()

    data class ShowSheet(val position: Int, val isShow: Boolean) : RegisterUiBehavior()

    data object ConfirmSheetSelected : RegisterUiBehavior()

    data class SelectSchool(val position: Int) : RegisterUiBehavior()

    data class ShowSuccessDialog(val isShow: Boolean) : RegisterUiBehavior()
    data class ShowNoInfoDialog(val isShow: Boolean) : RegisterUiBehavior()
}
