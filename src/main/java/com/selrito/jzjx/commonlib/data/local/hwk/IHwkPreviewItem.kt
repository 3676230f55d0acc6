/*
 * Shared view of a question in a preview list; score and number are writable.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

interface IHwkPreviewItem {
    val hwkQuID: Int
    val hwkQuTypeID: Int

    val hwkDifficulty: Double
    var hwkScore: Double
    var hwkQuNumber: String

    val hwkQuestion: String
}
