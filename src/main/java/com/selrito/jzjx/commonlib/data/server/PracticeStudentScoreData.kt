/*
 * Response that extends BaseData and carries one student's answer and score.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeStudentScoreData(val data: PracticeStudentScoreDataObj):BaseData()
