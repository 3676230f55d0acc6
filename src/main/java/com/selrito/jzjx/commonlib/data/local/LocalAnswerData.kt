/*
 * Carries one answer item whose type code chooses text, image or audio; the optional width, height
 * and duration fields stay null unless passed.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalAnswerData (
    val type: Int, //1 text  2 img  3 audio
    val content: String,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val duration: Long? = null
    ){
    companion object{
        const val TYPE_TEXT = 1
        const val TYPE_IMG = 2
        const val TYPE_AUDIO = 3
    }
}
