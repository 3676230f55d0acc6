/*
 * Wraps a nullable UserDetailData in its data property and is also a BaseData through inheritance.
 */
package com.jalrenex.lib.bean

data class UserDetailBean(
    val data: UserDetailData?
): BaseData()
