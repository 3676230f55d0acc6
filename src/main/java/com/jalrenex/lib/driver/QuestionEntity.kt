/*
 * Immutable question holder: required title, optional question division and description.
 */
package com.jalrenex.lib.driver

data class QuestionEntity(val title: String, val questionDiv: String?, val desc: String? = null)
