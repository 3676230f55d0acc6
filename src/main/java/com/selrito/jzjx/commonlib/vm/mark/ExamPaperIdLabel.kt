/*
 * Labels an ExamProgressRate with its examPaperId as text, or empty when null.
 */
package com.selrito.jzjx.commonlib.vm.mark

import com.selrito.jzjx.commonlib.data.server.exam.ExamProgressRate

private object ExamPaperIdLabel : (ExamProgressRate) -> CharSequence {
    override fun invoke(it: ExamProgressRate): CharSequence = it.examPaperId?.toString().orEmpty()
}
