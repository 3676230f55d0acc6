/*
 * Complaint form actions, from start-up and field input through photo changes and question type
 * choice to submit.
 */
package com.selrito.jzjx.commonlib.drive

import android.net.Uri

/**
 * 用户行为
 */
sealed class ComplainIntent {

    data object Init : ComplainIntent()

    data class ShowImagePickDialog(val isShow : Boolean) : ComplainIntent()

    data class InputSchool(val content : String) : ComplainIntent()

    data class InputPhone(val content : String) : ComplainIntent()

    data class InputFeedback(val content : String) : ComplainIntent()

    /**
     * Photos are added as a list in one action, while PhotoDelete removes one Uri at a time.
     */
    data class PhotoAdd(val photo : List<Uri>) : ComplainIntent()

    data class PhotoDelete(val photo : Uri) : ComplainIntent()

    /**
     * The question type is picked by its integer id.
     */
    data class SelectedQuType(val id : Int) : ComplainIntent()

    data object Submit : ComplainIntent()

}
