/*
 * Makes an element clickable with no press indication, passing the tapped e-book's id as a string
 * to the caller's callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.ebook.EBookCoverEntity

@Composable
fun Modifier.ebookItemClickNoRipple(
    ebook: EBookCoverEntity,
    onClick: (String?) -> Unit
): Modifier {
    val source = remember { MutableInteractionSource() }
    return this.clickable(indication = null, interactionSource = source) {
        // The callback accepts String?, but this call always passes the id's text form.
        onClick(ebook.id.toString())
    }
}
