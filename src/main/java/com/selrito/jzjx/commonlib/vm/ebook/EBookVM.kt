/*
 * Holds the state of an e-book browsing screen with level, subject and edition filters, and
 * exposes a paged list of book covers. The UI sends intents to dispatch. Picking an entry changes
 * only filterState and rebuilds the dependent subject and edition lists, with editions fetched
 * over the network. ConfirmFilter then copies the chosen keys into internalState. The pager builds
 * each EBookPaging from internalState, and initState seeds both states with default filters.
 */
package com.selrito.jzjx.commonlib.vm.ebook

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.EBookPaging
import com.selrito.jzjx.commonlib.drive.ebook.EBookCoverEntity
import com.selrito.jzjx.commonlib.drive.ebook.EBookUiIntent
import com.selrito.jzjx.commonlib.drive.ebook.EBookUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EBookVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the applied query values and loading flags; level, subject and edition fall back to -1
     * when no numeric key is available.
     */
    val internalState = MutableStateFlow(EBookUiState.InternalState())
    /**
     * Holds the staged selection for the filter panel: the three filter lists, the picked entry of
     * each, and whether the panel is shown.
     */
    val filterState = MutableStateFlow(EBookUiState.FilterState())
    /**
     * Loads pages of 20 covers, with a first load of 20; cachedIn keeps loaded pages in
     * viewModelScope so later collectors share them.
     */
    val ebookPagingFlow: Flow<PagingData<EBookCoverEntity>> = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20)
    ) {
        // The factory runs for each new paging source and reads internalState at that moment, so a
        // later change to internalState does not alter a source already created.
        EBookPaging(internalState.value.level, internalState.value.subject, internalState.value.edition)
    }.flow.cachedIn(viewModelScope)

    fun dispatch(intent: EBookUiIntent) {
        when (intent) {
            is EBookUiIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }
            is EBookUiIntent.SelectFilter -> {
                // Only filterState changes here; the book query keeps its values until
                // ConfirmFilter.
                selectedFilter(intent.item)
            }
            is EBookUiIntent.ConfirmFilter -> {
                // Reads the key of the user's selection held in filterState; a missing selection
                // or a non-numeric key gives -1.
                val level = filterState.value.level?.key?.toString()?.toIntOrNull() ?: -1
                val subject = filterState.value.subject?.key?.toString()?.toIntOrNull() ?: -1
                val edition = filterState.value.edition?.key?.toString()?.toIntOrNull() ?: -1
                // Publishing the keys here is what lets the paging factory use them for the next
                // source it builds.
                internalState.value = internalState.value.copy(
                    level=level,
                    subject=subject,
                    edition=edition
                )
            }
        }
    }

    fun initState() {
        viewModelScope.launch {
            // Both loading flags are raised while the defaults are built and are cleared in the
            // next internalState update.
            internalState.value = internalState.value.copy(isLoadingFilter = true, isLoadingBooks = true)
            // init first filter
            val firstFilter = FilterEntityV2.genFilterWithAll(0, "学段", children = Level.values().map { Triple(it.id, it.label, it.id) })
            // Each enum value becomes a Triple of its id, its label and its id again; the first
            // arguments 0, 1 and 2 match the parentID values that selectedFilter branches on.
            val defaultSubject = FilterEntityV2.genFilterWithAll(1, "学科", children = Subject.values().map { Triple(it.id, it.label, it.id) })
            filterState.value = filterState.value.copy(
                subjectFilter = defaultSubject,
                subject = defaultSubject.children.firstOrNull()
            )

            // The edition list starts with no server entries; editions are fetched only once a
            // level or subject is picked.
            val defaultEdition = FilterEntityV2.genFilterWithAll(2, "教材版本", children = listOf())
            // For example, a first child whose key is 3 gives 3, while a null key, a missing child
            // or a non-numeric key gives -1.
            internalState.value = internalState.value.copy(
                level = firstFilter.children.firstOrNull()?.key?.toString()?.toIntOrNull() ?: -1,
                subject = defaultSubject.children.firstOrNull()?.key?.toString()?.toIntOrNull() ?: -1,
                edition = defaultEdition.children.firstOrNull()?.key?.toString()?.toIntOrNull() ?: -1,
                isLoadingFilter = false,
                isLoadingBooks = false
            )
            filterState.value = filterState.value.copy(
                levelFilter = firstFilter,
                subjectFilter = defaultSubject,
                editionFilter = defaultEdition,
                level = firstFilter.children.firstOrNull(),
                subject = defaultSubject.children.firstOrNull(),
                edition = defaultEdition.children.firstOrNull()
            )
        }
    }

    /**
     * 监听选中分类
     */
    private fun selectedFilter(item: FilterItemEntityV2?) {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(isLoadingFilter = true)
            // A null item matches no branch, so only the loading flag is toggled.
            if (item?.parentID == 0) {
                // 第一块分类
                filterState.value = filterState.value.copy(level = item)
                // An id of -1 lists every Subject; any other id lists only the subjects EnumUtil
                // returns for that level.
                val subject = if (item.id == -1) {
                    Subject.entries.map { Triple(it.id, it.label, it.id) }
                } else {
                    EnumUtil.getSubjectByLevel(item.id).map { Triple(it.id, it.label, it.id) }
                }
                val defaultSubject = FilterEntityV2.genFilterWithAll(1, "学科", children = subject)
                // findSameOrFirst receives the previous subject, so that choice can carry over
                // into the rebuilt list.
                filterState.value = filterState.value.copy(
                    subjectFilter = defaultSubject,
                    subject = defaultSubject.findSameOrFirst(filterState.value.subject)
                )
                // 查教材列表
                val level = filterState.value.level?.key?.toString()?.toIntOrNull()
                val subjectId = filterState.value.subject?.key?.toString()?.toIntOrNull()
                // Both keys must parse as Int before editions are requested; otherwise the edition
                // filter keeps its old contents.
                if (null != level && null != subjectId) {
                    val editionResp = ApiLibResourceImpl.ebookEditionList(level, subjectId)
                    // On a failed response the edition filter is left as it was, and no error
                    // state is set.
                    if (editionResp.isSuccess) {
                        val editionFilter = FilterEntityV2.genFilterWithAll(2, "教材版本", children = editionResp.data?.filterNotNull()?.map {
                            // An edition with no id uses -1 and one with no name gets an empty
                            // label; null entries in data are dropped before mapping.
                            Triple(it.editionId ?: -1, it.editionName ?: "", it.editionId ?: -1)
                        } ?: listOf())
                        filterState.value = filterState.value.copy(
                            editionFilter = editionFilter,
                            edition = editionFilter.findSameOrFirst(filterState.value.edition)
                        )
                    }
                }
            } else if (item?.parentID == 1) {
                // 第二块分类
                filterState.value = filterState.value.copy(subject = item)
                // 查教材列表
                val level = filterState.value.level?.key?.toString()?.toIntOrNull()
                val subjectId = filterState.value.subject?.key?.toString()?.toIntOrNull()
                // This is the same edition reload as for a level pick, using the new subject with
                // the current level.
                if (null != level && null != subjectId) {
                    val editionResp = ApiLibResourceImpl.ebookEditionList(level, subjectId)
                    if (editionResp.isSuccess) {
                        val editionFilter = FilterEntityV2.genFilterWithAll(2, "教材版本", children = editionResp.data?.filterNotNull()?.map {
                            Triple(it.editionId ?: -1, it.editionName ?: "", it.editionId ?: -1)
                        } ?: listOf())
                        filterState.value = filterState.value.copy(
                            editionFilter = editionFilter,
                            edition = editionFilter.findSameOrFirst(filterState.value.edition)
                        )
                    }
                }
            } else if (item?.parentID == 2) {
                // 选中教材
                filterState.value = filterState.value.copy(edition = item)
            }
            // This runs only after any network call in the branches has returned, since the launch
            // body suspends in order.
            internalState.value = internalState.value.copy(isLoadingFilter = false)
        }
    }
}
