/*
 * Carries one marked question record from the server and presents it as a
 * MarkPagerEntity.MarkRecallEntity, so code written against that base type can read its id, exam,
 * question number, row, role, student and time without these server field names.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity

/**
 * Only the fields mapped below feed the base type; the others are plain data for code that reads
 * this class directly.
 */
data class MarkedClassicItem(var againScore: Any,
                             var changeScore: Any,
                             var createTime: String,
                             var examPaperId: Int,
                             var extractTime: Any,
                             var extractUserId: Any,
                             var fullScore: Double,
                             var handleTime: Any,
                             var id: Int,
                             var isHandle: Any,
                             var questionNum: String,
                             var rownum: Int,
                             var score: Double,
                             var sign: Int?,
                             var state: Int,
                             var studentId: Int,
                             var teacherId: Int,
                             var timeUse: Any,
                             var type: Int,
                             var updateTime: String?) : MarkPagerEntity.MarkRecallEntity() {

  override val dataID: Int
    get() = id

  override val examID: Int
    get() = examPaperId

  override val quNumber: String
    get() = questionNum

  /**
   * Both this and serverMarkIndex return rownum, so the two always hold the same value for this
   * record.
   */
  override val markRowNum: Int
    get() = rownum

  /**
   * The mark role is taken from the server's type field.
   */
  override val markRole: Int
    get() = type

  override val stuID: Int
    get() = studentId

  override val serverMarkIndex: Int
    get() = rownum

  override val markTime: String
    get() = createTime
}
