/*
 * Names a document with its docx and PDF URLs, Java-serializable.
 */
package com.jalrenex.lib.bean.resources

import java.io.Serializable

data class ExamPdfDataObj(
        val docxUrl: String,
        val name: String,
        val pdfUrl: String
): Serializable
