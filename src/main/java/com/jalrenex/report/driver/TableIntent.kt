/*
 * Defines the table intents; Init carries the mode and selection values, and only schoolID and
 * classType may be null.
 */
package com.jalrenex.report.driver

sealed class TableIntent {

    data class Init(
        val mode: Int,
        val statID: Int,
        val schoolID: Int?,
        val classNum: String,
        val subjectID: Int,
        val classType: Int?,
    ) : TableIntent()

}
