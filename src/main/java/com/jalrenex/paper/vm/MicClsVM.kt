/*
 * Drives a screen that lists subjects, the textbooks of the chosen subject, that textbook's
 * chapters and each chapter's videos, all fetched through ApiLibResourceImpl. UI events enter
 * through dispatch, which starts coroutines that run refreshSubject, refreshTextbook and
 * refreshChapter in that order, because each step reads the index that the step before it stored
 * in internalState. The three snapshot lists hold the loaded items, and internalState holds the
 * selected indexes plus one loading state per level. The textbook chosen for each subject is saved
 * to PaperDatastore when its chapters load and read back when textbooks load, so the same textbook
 * is selected again later.
 */
package com.jalrenex.paper.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.driver.MicClsUiState
import com.jalrenex.paper.eneity.MicClsChapterEntity
import com.jalrenex.paper.eneity.MicClsVideoEntity
import com.jalrenex.paper.stroage.PaperDatastore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch


class MicClsVM(app: Application) : ComposeViewModel(app) {
    /**
     * Every change replaces the whole value through copy, so collectors of the flow always receive
     * a new state object.
     */
    val internalState = MutableStateFlow(MicClsUiState.InternalState())
    val subjectList = mutableStateListOf<IntStringEntity>()
    val textbookList = mutableStateListOf<IntStringEntity>()
    val chapterList = mutableStateListOf<MicClsChapterEntity>()
    fun dispatch(intent: MicClsIntent) {
        when (intent) {
            is MicClsIntent.Init -> viewModelScope.launch { refreshAll() }

            is MicClsIntent.ShowTextbook -> {
                internalState.value = internalState.value.copy(isShowTextbook = intent.isShow)
            }

            is MicClsIntent.SelectSubject -> {
                // Subject changes are ignored while textbooks or chapters are loading, so two
                // refreshes cannot interleave their clearing and filling of the same lists.
                if (
                    internalState.value.textbookLoading.isNotLoading() &&
                    internalState.value.chapterLoading.isNotLoading()
                ) {
                    viewModelScope.launch {
                        internalState.value = internalState.value.copy(subjectIndex = intent.index)
                        refreshTextbook()
                        refreshChapter()
                    }
                }
            }

            is MicClsIntent.SelectTextbook -> {
                // Only the picker's pending choice changes here; ConfirmTextbook copies it into
                // textbookIndex and reloads the chapters.
                internalState.value = internalState.value.copy(tempTextbookIndex = intent.index)
            }

            is MicClsIntent.ConfirmTextbook -> {
                if (
                    internalState.value.textbookLoading.isNotLoading() &&
                    internalState.value.chapterLoading.isNotLoading()
                ) {
                    viewModelScope.launch {
                        // The confirmed index has to be stored before refreshChapter runs, because
                        // refreshChapter reads textbookIndex to pick the textbook.
                        internalState.value = internalState.value.copy(
                            textbookIndex = internalState.value.tempTextbookIndex,
                            isShowTextbook = false
                        )
                        refreshChapter()
                    }
                }
            }

            is MicClsIntent.ExpandChapter -> {
                viewModelScope.launch {
                    requestVideoList(intent.index, intent.bookID, intent.chapterID)
                }
            }

            is MicClsIntent.OpenVideo -> {
                // Taps are dropped while a URL request is pending; requestVideoUrl sets
                // videoLoading back to IDLE whether the request succeeds or fails.
                if (internalState.value.videoLoading.isNotLoading()) {
                    viewModelScope.launch {
                        requestVideoUrl(intent.videoID, intent.onVideo)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        ApiLibResourceImpl.clearCache()
    }

    private suspend fun refreshAll() {
        refreshSubject()
        refreshTextbook()
        refreshChapter()
    }

    private fun refreshSubject() {
        subjectList.clear()
        // The subject list is rebuilt from Subject.entries without SCIENCE and POLITICS, and the
        // index is reset to 0 so the first subject's textbooks load next.
        subjectList.addAll(Subject.entries.filter { it != Subject.SCIENCE && it != Subject.POLITICS }
            .map { IntStringEntity(it.id, it.label) })
        internalState.value = internalState.value.copy(subjectIndex = 0)
    }

    private suspend fun refreshTextbook() {
        if (internalState.value.subjectIndex < 0) return
        val subject = subjectList.getOrNull(internalState.value.subjectIndex) ?: return
        internalState.value = internalState.value.copy(
            textbookLoading = LoadingState.LOADING
        )
        textbookList.clear()
        val data = ApiLibResourceImpl.misClsTextbook(subject.intValue)
        if (!data.isSuccess) {
            // The failure text from the response is set as the message on LoadingState.ERROR
            // before that state is stored.
            LoadingState.ERROR.message = data.msg
            // On failure both textbook indexes become -1, so a following refreshChapter returns at
            // its first check and the chapter level stays cleared in ERROR.
            internalState.value = internalState.value.copy(
                textbookLoading = LoadingState.ERROR.apply { message = data.msg },
                textbookIndex = -1,
                tempTextbookIndex = -1,
                chapterLoading = LoadingState.ERROR
            )
            chapterList.clear()
        } else {
            textbookList.addAll(data.data?.filterNotNull()?.map { bean ->
                IntStringEntity(bean.id ?: -1, bean.name ?: "-")
            } ?: emptyList())
            // The saved id is matched against the fetched list; for example, a saved id of 12 with
            // ids [5, 12, 30] gives index 1, and an id that is not in the list gives 0.
            val savedTextbookId = PaperDatastore.getTextBook(getApplication(), subject.intValue)
            // 未找到已保存的教材时默认选第一个
            val selectedIndex = textbookList
                .indexOfFirst { it.intValue == savedTextbookId }
                .let { if (it < 0) 0 else it }
            // With no textbooks, both levels become EMPTY; selectedIndex is still 0, but
            // refreshChapter then finds no entry at that index and returns.
            val textbookLoading = if (textbookList.isEmpty()) {
                chapterList.clear()
                LoadingState.EMPTY
            } else {
                LoadingState.IDLE
            }
            internalState.value = internalState.value.copy(
                textbookLoading = textbookLoading,
                textbookIndex = selectedIndex,
                tempTextbookIndex = selectedIndex,
                chapterLoading = if (textbookList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            )
        }
    }

    private suspend fun refreshChapter() {
        if (internalState.value.textbookIndex < 0) return
        val subject = subjectList[internalState.value.subjectIndex]
        val textbook = textbookList.getOrNull(internalState.value.textbookIndex) ?: return
        internalState.value = internalState.value.copy(
            chapterLoading = LoadingState.LOADING
        )
        // The choice is saved before the chapter request runs, so it is kept even if that request
        // fails.
        PaperDatastore.setTextbook(getApplication(), subject.intValue, textbook.intValue)
        chapterList.clear()
        val data = ApiLibResourceImpl.misClsTextbookChapter(textbook.intValue)
        if (data.isSuccess) {
            // Null entries are dropped and missing names or ids become "-" or -1; each chapter
            // starts collapsed with no videos until it is expanded.
            chapterList.addAll(data.data?.filterNotNull()?.map { chapter ->
                MicClsChapterEntity(
                    isExpand = false,
                    name = chapter.name ?: "-",
                    textbookID = textbook.intValue,
                    chapterID = chapter.id ?: -1,
                    classList = emptyList()
                )
            } ?: emptyList())
            val chapterLoading = if (chapterList.isNotEmpty()) {
                LoadingState.IDLE
            } else {
                LoadingState.EMPTY
            }
            internalState.value = internalState.value.copy(chapterLoading = chapterLoading)
        } else {
            LoadingState.ERROR.message = data.msg
            internalState.value = internalState.value.copy(chapterLoading = LoadingState.ERROR)
        }
    }

    private suspend fun requestVideoList(
        index: Int,
        bookID: Int,
        chapterID: Int,
    ) {
        // At most one chapter is open at a time. For example, if chapter 2 is open, tapping 2
        // collapses it and returns at the index check, while tapping 4 collapses 2 and then
        // expands and loads 4.
        val expandIndex = chapterList.indexOfFirst { it.isExpand }
        // 收起已展开的章节
        if (expandIndex >= 0) {
            val old = chapterList[expandIndex]
            chapterList[expandIndex] = old.copy(isExpand = !old.isExpand)
        }
        if (index == expandIndex) return
        val chapter = chapterList.getOrNull(index) ?: return
        // Taps on a chapter whose video list is still loading are ignored.
        if (chapter.loading.isLoading()) return
        // The chapter is shown expanded with a LOADING state while its videos are fetched.
        val old = chapter.copy(isExpand = !chapter.isExpand, loading = LoadingState.LOADING)
        chapterList[index] = old
        if (chapter.isExpand) return
        val data = ApiLibResourceImpl.misClsChapterKnowledge(bookID, chapterID)
        val items = mutableListOf<MicClsVideoEntity>()
        // Each video is created with an empty videoUrl; requestVideoUrl fetches the playable
        // address separately when the video is opened.
        val loading = if (data.isSuccess) {
            items.addAll(data.data?.filterNotNull()?.map { item ->
                MicClsVideoEntity(
                    id = item.id ?: -1,
                    name = item.title ?: "-",
                    coverUrl = item.coverUrl ?: "",
                    videoUrl = ""
                )
            } ?: emptyList())
            if (items.isNotEmpty()) {
                LoadingState.IDLE
            } else {
                LoadingState.EMPTY
            }
        } else {
            LoadingState.ERROR.message = data.msg
            LoadingState.ERROR
        }
        // The result is written onto the chapter's current entry, found again by its IDs, which
        // keeps whatever expanded flag it has now. Nothing is written if the chapter is gone.
        val current = chapterList.indexOfFirst {
            it.textbookID == old.textbookID && it.chapterID == old.chapterID
        }
        if (current < 0) return
        chapterList[current] = chapterList[current].copy(classList = items, loading = loading)
    }

    private suspend fun requestVideoUrl(videoID: Int, onVideo: (String) -> Unit) {
        internalState.value = internalState.value.copy(videoLoading = LoadingState.LOADING)
        val data = ApiLibResourceImpl.misClsVideoUrl(videoID)
        val isCallback = data.data
        // A missing or empty URL is handled like a failed request and shows the response message
        // as a toast; otherwise onVideo receives the URL.
        if (!data.isSuccess || isCallback.isNullOrEmpty()) {
            ToastCompose.showShort(getApplication(), data.msg)
        } else {
            onVideo(isCallback)
        }
        internalState.value = internalState.value.copy(videoLoading = LoadingState.IDLE)
    }
}
