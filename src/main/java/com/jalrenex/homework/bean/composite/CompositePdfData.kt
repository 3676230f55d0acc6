/*
 * Holds two nullable URL strings, pdfUrl and htmlUrl; either may be null.
 */
package com.jalrenex.homework.bean.composite

data class CompositePdfData(
    val pdfUrl: String?,
    val htmlUrl: String?
)
