/*
 * Turns screen behaviors into updates of one state flow. A detail request fetches the book, builds
 * one page entry per image and a chapter list with the first chapter selected, then publishes
 * them. A chapter selection rewrites that list so the chosen chapter is the only selected one.
 * Both paths run in viewModelScope and replace the state with copies instead of changing it in
 * place.
 */
package com.selrito.jzjx.commonlib.vm.ebook

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity
import com.selrito.jzjx.commonlib.drive.ebook.EBookDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.ebook.EBookDetailUiState
import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the e-book detail screen: loads the book's pages and chapters
 * and keeps track of the selected chapter.
 */
class EBookDetailVM(app: Application) : ComposeViewModel(app) {

    /**
     * Every update assigns a new copy, so collectors always receive a new state object.
     */
    val uiState = MutableStateFlow(EBookDetailUiState())

    fun dispatch(behavior: EBookDetailUiBehavior){
        when(behavior){
            is EBookDetailUiBehavior.RequestDetail ->{
                requestEBookDetail(behavior.bookID)
            }
            is EBookDetailUiBehavior.SelectChapter ->{
                selectChapter(behavior.chapterID)
            }
        }
    }

    private fun requestEBookDetail(bookID:Int) {
        viewModelScope.launch{
        // The flag is set before the network call and cleared at the end, after the try/catch, so
        // it is reset whether the request succeeds, reports failure or throws.
        uiState.value = uiState.value.copy(isLoadingDetail = true)
        try {
            val mEBookDetailBody = ApiLibResourceImpl.ebookDetail(bookID)
            if (mEBookDetailBody.isSuccess()){
                // 整理图集
                val list = mutableListOf<EBookPageEntity>()
                // The range is inclusive and page numbers start at 1. For example, countImg 3
                // yields the images for pages 1, 2 and 3. A count of 0 or below yields an empty
                // list.
                for (j in 1..mEBookDetailBody.data.resBook.countImg){
                    val entity = EBookPageEntity(
                        imgUrl = HttpConstants.getBookImg(bookID , j) ,
                        bookID = mEBookDetailBody.data.resBook.id ,
                        bookName = mEBookDetailBody.data.resBook.name
                    )
                    list.add(entity)
                }
                // 整理章节
                val chapterList:List<EBookChapterEntity> = mEBookDetailBody.data.resChapters.mapIndexed { index, resChapter ->
                    EBookChapterEntity(
                        id = resChapter.id ,
                        number = resChapter.number ,
                        name = resChapter.name ,
                        rank = resChapter.rank ,
                        startIndex = resChapter.startIndex ,
                        endIndex = resChapter.endIndex ,
                        isSelected = index==0)
                }

                // The cover is the first page's image, or an empty string when the book has no
                // pages.
                uiState.value = uiState.value.copy(
                    name = mEBookDetailBody.data.resBook.name,
                    cover = if (list.isNotEmpty()) list[0].imgUrl else "",
                    editionName = mEBookDetailBody.data.resBook.editionName,
                    pageCount = mEBookDetailBody.data.resBook.countImg,
                    subjectName = EnumUtil.getSubject(mEBookDetailBody.data.resBook.subjectId).label,
                    gradeName = mEBookDetailBody.data.resBook.gradeName,
                    ebookPageList = list,
                    chapterList = chapterList
                )
            }else {
                // A response that is not successful keeps the previous content and only reports
                // its message.
                sendError(mEBookDetailBody.msg)
            }
        }catch (t:Exception){
            sendError(t)
        }
        uiState.value = uiState.value.copy(isLoadingDetail = false)
        }
    }

    private fun selectChapter(id: Int) {
        viewModelScope.launch {
        // Works on a copy of the list. For example, with ids [5, 7], 5 selected and 7 requested,
        // the result is 5 unselected and 7 selected.
        val newList = uiState.value.chapterList.toMutableList()
        val oldSelectedIndex = newList.indexOfFirst { it.isSelected }

        if (oldSelectedIndex >= 0) {
            val oldSelectedItem = newList[oldSelectedIndex]
            val newUnselectedItem = oldSelectedItem.copy(isSelected = false)
            newList[oldSelectedIndex] = newUnselectedItem
        }

        // An unknown id leaves no chapter selected, since the old selection was already cleared.
        // With duplicate ids, only the first match is selected.
        val newSelectedIndex = newList.indexOfFirst { it.id == id }

        if (newSelectedIndex >= 0) {
            val newSelectedItem = newList[newSelectedIndex]
            val newSelectedItemUpdated = newSelectedItem.copy(isSelected = true)
            newList[newSelectedIndex] = newSelectedItemUpdated
        }
        // Publishes a read-only copy, so later edits to newList cannot reach the state.
        uiState.value = uiState.value.copy(
            chapterList = newList.toList()
        )
        }
    }
}
