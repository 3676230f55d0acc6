/*
 * Pairs a practice marking image URL with a mutable dealt-with flag.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalPracticeMarkPictureData(var isDeal: Boolean, var imgUrl: String)
