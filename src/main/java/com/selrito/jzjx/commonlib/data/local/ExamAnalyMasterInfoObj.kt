/*
 * Holds knowledge points split into mastered and unmastered lists.
 */
package com.selrito.jzjx.commonlib.data.local

data class ExamAnalyMasterInfoObj(
    val masteredList: List<ExamAnalyMastered>,
    val unmasterList: List<ExamAnalyMastered>
)
