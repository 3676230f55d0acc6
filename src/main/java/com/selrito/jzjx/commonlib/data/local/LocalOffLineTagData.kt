/*
 * Bundles tgaName with an offline tag's text color and text background, all stored as Int values.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalOffLineTagData(val tgaName: Int, val textColor: Int, val textBackground: Int)
