/*
 * Wraps an ExamPdfDataObj payload inside the shared BaseData response shape.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class ExamPdfData(
        val data: ExamPdfDataObj
): BaseData()
