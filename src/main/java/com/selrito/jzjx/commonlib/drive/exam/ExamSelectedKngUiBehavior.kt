/*
 * Closed set of UI actions: initialise from a param, recount questions, or delete one kng by its
 * ID.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.selrito.jzjx.commonlib.data.param.ExamSelectedKngParam

sealed class ExamSelectedKngUiBehavior {
    data class Init(val param: ExamSelectedKngParam) : ExamSelectedKngUiBehavior()
    data object UpdateKngQuCount : ExamSelectedKngUiBehavior()
    data class DeleteKng(val kngID: String) : ExamSelectedKngUiBehavior()
}
