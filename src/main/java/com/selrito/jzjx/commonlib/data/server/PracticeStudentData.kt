/*
 * Response that extends BaseData and carries the practice's grouped student lists in data.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeStudentData(val data: PracticeStudentDataObj):BaseData()
