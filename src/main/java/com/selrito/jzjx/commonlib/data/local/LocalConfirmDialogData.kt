/*
 * Holds the texts for a confirm dialog; disPlayCloseBtn is false unless set.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalConfirmDialogData (
    val tips : String,
    val okTxt : String,
    val cancelTxt : String,
    val disPlayCloseBtn : Boolean = false
    )
