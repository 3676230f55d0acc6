/*
 * Serializable contract returning class, school, lesson and room IDs as Int, but hostID as String.
 */
package com.selrito.jzjx.commonlib.data.local

import java.io.Serializable

interface ILiveClsParams : Serializable {
  fun clsID(): Int
  fun schoolID(): Int
  fun clsName(): String
  fun lessonID(): Int
  fun lessonName(): String
  fun hostID(): String
  fun roomID(): Int
}
