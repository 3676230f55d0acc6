/*
 * Implementers expose these question fields; through this interface only hwkQuNumber and hwkScore
 * can be reassigned.
 */
package com.jalrenex.lib.bean.resources

interface IHwkPreviewItem {
    val hwkDifficulty: Double
    val hwkQuID: Int
    var hwkQuNumber: String
    val hwkQuTypeID: Int
    val hwkQuestion: String
    var hwkScore: Double
}
