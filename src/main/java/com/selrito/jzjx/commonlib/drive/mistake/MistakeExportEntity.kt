/*
 * Immutable value for one export record, holding a numeric id and status plus name, time and link
 * strings.
 */
package com.selrito.jzjx.commonlib.drive.mistake

data class MistakeExportEntity(val id: Int, val status: Int, val name: String, val time: String, val link: String)
