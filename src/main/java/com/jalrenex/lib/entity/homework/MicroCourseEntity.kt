/*
 * Closed set of micro-course items: a video with cover, or knowledge.
 */
package com.jalrenex.lib.entity.homework

sealed class MicroCourseEntity {
  data class Video(val id: Int, val name: String, val coverImage: String) : MicroCourseEntity()
  data class Knowledge(val id: Int, val name: String) : MicroCourseEntity()
}
