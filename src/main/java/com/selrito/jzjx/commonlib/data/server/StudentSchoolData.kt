/*
 * Response that extends BaseData and carries a list of StudentSchoolDataObj entries.
 */
package com.selrito.jzjx.commonlib.data.server

data class StudentSchoolData(val data:List<StudentSchoolDataObj>):BaseData()
