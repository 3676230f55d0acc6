/*
 * Wraps one user's detail data alongside the fields inherited from BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class UserDetailBean(
    val data: UserDetailData
) : BaseData()
