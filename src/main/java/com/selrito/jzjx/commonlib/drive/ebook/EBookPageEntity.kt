/*
 * Holds one ebook page's image URL with its book's id and name.
 */
package com.selrito.jzjx.commonlib.drive.ebook

data class EBookPageEntity(val imgUrl: String = "", val bookID: Int = -1, val bookName: String = "")
