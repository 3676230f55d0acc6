/*
 * Models each complaint-form user action as one sealed subclass, so handlers can match them
 * exhaustively.
 */
package com.selrito.jzjx.commonlib.drive

import android.net.Uri

sealed class ComplainUiBehavior {
    object Submit : ComplainUiBehavior()
    data class SelectedQuType(val id: Int) : ComplainUiBehavior()
    /**
     * Carries a list, so several picked images arrive as one action.
     */
    data class PhotoAdd(val photo: List<Uri>) : ComplainUiBehavior()
    data class PhotoDelete(val photo: Uri) : ComplainUiBehavior()
    data class InputFeedback(val content: String) : ComplainUiBehavior()
    data class ShowImagePickDialog(val isShow: Boolean) : ComplainUiBehavior()
}
