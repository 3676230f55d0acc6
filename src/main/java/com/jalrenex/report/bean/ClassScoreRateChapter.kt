/*
 * Holds a nullable list of section strings for one chapter.
 */
package com.jalrenex.report.bean

data class ClassScoreRateChapter(val sections: List<String>?)
