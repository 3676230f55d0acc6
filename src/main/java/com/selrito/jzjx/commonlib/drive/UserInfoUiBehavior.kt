/*
 * Closed set of user-info screen events, so a when over them needs no else branch.
 */
package com.selrito.jzjx.commonlib.drive

sealed class UserInfoUiBehavior {
    data class ShowImageDialog(val isShow: Boolean) : UserInfoUiBehavior()

    data class SelectDefHead(val targetID: Int) : UserInfoUiBehavior()

    object RefreshUserInfo : UserInfoUiBehavior()
}
