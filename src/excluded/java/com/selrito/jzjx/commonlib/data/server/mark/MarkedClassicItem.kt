package com.selrito.jzjx.commonlib.data.server.mark

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity

/**
 * Each record maps one marked question onto the recall entity. Fields typed Any accept whatever
 * JSON shape the server sends, so reading them needs a runtime type check.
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

  override fun getDataID(): Int {
    return id
  }

  override fun getExamID(): Int {
    return examPaperId
  }

  override fun getQuNumber(): String {
    return questionNum
  }

  /**
   * Row number serves as both the mark row and the server mark index, so the two always agree for
   * this item.
   */
  override fun getMarkRowNum(): Int {
    return rownum
  }

  /**
   * The mark role is the type field as it stands.
   */
  override fun getMarkRole(): Int {
    return type
  }

  override fun getStuID(): Int {
    return studentId
  }

  override fun getServerMarkIndex(): Int {
    return rownum
  }

  /**
   * Mark time uses creation time, not updateTime, which may be null.
   */
  override fun getMarkTime(): String {
    return createTime
  }
}
