/*
 * A closed set of intent values: parameterless actions are data objects, and the rest are data
 * classes that carry IDs, indexes, paths or text. Because the class is sealed, a `when` over an
 * ExceptionPaperIntent can cover every case without an else branch.
 */
package com.jalrenex.homework.driver

sealed class ExceptionPaperIntent{
    data object Previous:ExceptionPaperIntent()
    data object Next:ExceptionPaperIntent()
    data class Init(val homeworkID:Int,val classNum:String,val role:Int):ExceptionPaperIntent()
    /**
     * Each Show intent carries a Boolean, so one type can both show and hide its item.
     */
    data class ShowSort(val isShow:Boolean):ExceptionPaperIntent()
    data class ShowDelete(val isShow:Boolean):ExceptionPaperIntent()
    data class ShowHandle(val isShow:Boolean):ExceptionPaperIntent()
    data class ShowClaim(val isShow:Boolean):ExceptionPaperIntent()
    data object ConfirmSort:ExceptionPaperIntent()
    data object ConfirmQuery:ExceptionPaperIntent()
    data object ConfirmDelete:ExceptionPaperIntent()
    data object ConfirmClaim:ExceptionPaperIntent()
    data class UploadLackSheet(val index:Int,val path:String):ExceptionPaperIntent()
    data class InputNameNumber(val value:String):ExceptionPaperIntent()
    data class ConfirmReplace(val index:Int,val recordID:Int,val path:String):ExceptionPaperIntent()
    data class SetClaimInfo(val id:Int,val name:String,val number:String,val classNum: String):ExceptionPaperIntent()
}
