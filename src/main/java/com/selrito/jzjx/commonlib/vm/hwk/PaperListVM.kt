/*
 * Holds the state for a paper library screen that runs in one of two modes, 0 or any other value.
 * It pages paper entries through PaperLibPaging. internalState is the query that has been applied.
 * filterState is what the filter panel is editing, and it is copied into internalState only on
 * ConfirmPaperFilter. Init must be dispatched first, because it builds the filter trees and sets
 * the mode, level and subject that later steps read. EnterPaper reports a view, bumps the local
 * count, saves the chosen paper and then navigates to "detail".
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.ExamType
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.PaperLibPaging
import com.selrito.jzjx.commonlib.drive.hwk.PaperListEntity
import com.selrito.jzjx.commonlib.drive.hwk.PaperListIntent
import com.selrito.jzjx.commonlib.drive.hwk.PaperListUiState
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PaperListVM(app: Application) : ComposeViewModel(app) {
    /**
     * The applied query and page data. The pager factory reads this when it builds a source.
     */
    val internalState = MutableStateFlow(PaperListUiState.InternalState())
    /**
     * Pending filter-panel choices. They do not affect paging until they are confirmed.
     */
    val filterState = MutableStateFlow(PaperListUiState.FilterState())
    /**
     * cachedIn keeps one shared paging stream alive in viewModelScope. Collectors that resubscribe
     * get cached pages instead of a fresh load.
     */
    val paperPaging: Flow<PagingData<PaperListEntity>> = Pager(
        PagingConfig(
            pageSize = 20,
            initialLoadSize = 20
        )
    ) {
        // These values are read each time the Pager builds a new PagingSource, so a new source
        // uses whatever internalState holds at that moment.
        val mode = internalState.value.mode
        val levelID = internalState.value.levelID
        val subjectID = internalState.value.subjectID
        // A key is passed as an Int only if its text parses as one. For example, key 3 becomes 3,
        // while a non-numeric key or a null item becomes null.
        val paperType = internalState.value.paperType?.key?.toString()?.toIntOrNull()
        val category = internalState.value.category?.key?.toString()?.toIntOrNull()
        val subCategory = internalState.value.subCategory?.key?.toString()?.toIntOrNull()
        PaperLibPaging(
            mode,
            levelID,
            subjectID,
            paperType,
            category,
            subCategory
        )
    }.flow.cachedIn(viewModelScope)

    /**
     * The assign parameters are read once, when the view model is created. init later takes the
     * level and subject from them.
     */
    private val hwkParams: HwkAssignParams = HwkCache.assignParams
    private var cacheType = -1

    /**
     * Every intent only updates the state flows or starts a coroutine, so nothing here blocks the
     * caller.
     */
    fun dispatch(intent: PaperListIntent) {
        when (intent) {
            is PaperListIntent.Init -> init(intent.mode)
            is PaperListIntent.ShowPaperFilter -> {
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }

            is PaperListIntent.SelectFilter -> {
                // If the chosen item equals the current category, it is ignored and the state does
                // not change.
                if (filterState.value.category != intent.item) {
                    if (ClientUtil.isDebug) Log.i("FilterWTF", "${intent.item?.name} -> ${intent.item?.parentID}")
                    // 22: main category filter, 12: exam type filter
                    when (intent.item?.parentID) {
                        22 -> {
                            // In mode 0, group 22 sets the category. In other modes, both groups
                            // write paperType instead.
                            if (internalState.value.mode == 0) {
                                // Ids 0 and 1 are the two fixed entries built in init. Only these
                                // show the sub-category picker. Any other id, such as the
                                // level-specific entry, hides the picker and clears its value.
                                if (intent.item?.id == 0 || intent.item?.id == 1) {
                                    val paperTypeFilter = filterState.value.paperTypeFilter
                                    val ssub = filterState.value.subCategory
                                    // An existing sub-category choice is kept. Otherwise the first
                                    // child of the paper-type tree becomes the default.
                                    val sv = ssub ?: paperTypeFilter?.children?.firstOrNull()
                                    filterState.value = filterState.value.copy(
                                        category = intent.item, subCategoryFilter = paperTypeFilter, subCategory = sv
                                    )
                                } else {
                                    filterState.value = filterState.value.copy(
                                        category = intent.item, subCategoryFilter = null, subCategory = null
                                    )
                                }
                            } else {
                                filterState.value = filterState.value.copy(paperType = intent.item)
                            }
                        }

                        12 -> {
                            if (internalState.value.mode == 0) {
                                filterState.value = filterState.value.copy(subCategory = intent.item)
                            } else {
                                filterState.value = filterState.value.copy(paperType = intent.item)
                            }
                        }
                    }
                }
            }

            is PaperListIntent.ConfirmPaperFilter -> {
                // The panel closes first. Then only the fields that matter for the current mode
                // are copied into the applied state.
                filterState.value = filterState.value.copy(isShow = false)
                if (internalState.value.mode == 0) {
                    internalState.value = internalState.value.copy(
                        category = filterState.value.category, subCategory = filterState.value.subCategory
                    )
                } else {
                    internalState.value = internalState.value.copy(paperType = filterState.value.paperType)
                }
            }

            is PaperListIntent.EnterPaper -> {
                increaseView(intent.paperID, intent.isClip, intent.param)
            }
        }
    }

    private fun init(mode: Int) {
        // Filter setup runs in viewModelScope, so its state writes land after dispatch returns.
        viewModelScope.launch {
            // The first category entry depends on the stored level. Any level other than PRIMARY
            // or JUNIOR falls to the else branch.
            val csubs = when (hwkParams.level) {
                Level.PRIMARY.id -> Triple(11, "小考真题", 11)
                Level.JUNIOR.id -> Triple(12, "中考真题", 12)
                else -> Triple(13, "高考真题", 13)
            }
            val subs = listOf(
                csubs,
                Triple(1, "名校资源", 1),
                Triple(0, "常规资源", 0)
            )
            val cateList = FilterEntityV2.genFilter(22, "大类", children = subs)

            val cate2Name = if (mode == 0) "子类" else "试卷类型"
            // Both modes use the same ExamType-based tree. Only its label changes with the mode.
            val subList = FilterEntityV2.genFilterWithAll(
                12, cate2Name,
                children = ExamType.entries.map { Triple(it.id, it.label, it.id) }
            )

            // In mode 0, the category starts at the last child of cateList, which is the entry
            // with id 0. The type and sub-category both start at the first child of subList.
            if (mode == 0) {
                filterState.value = filterState.value.copy(
                    paperTypeFilter = subList,
                    paperType = subList.children.firstOrNull(),
                    categoryFilter = cateList,
                    category = cateList.children.lastOrNull(),
                    subCategoryFilter = subList,
                    subCategory = subList.children.firstOrNull(),
                )
            } else {
                filterState.value = filterState.value.copy(
                    paperTypeFilter = subList,
                    paperType = subList.children.firstOrNull(),
                )
            }

            val pageName = if (mode == 0) "试卷库" else "校本试卷库"
            // The mode is stored only here. Until init has run, SelectFilter and
            // ConfirmPaperFilter read the mode value that InternalState was created with.
            internalState.value = internalState.value.copy(
                title = pageName,
                mode = mode,
                levelID = hwkParams.level,
                subjectID = hwkParams.subjectId,
                paperState = PagingState.EMPTY,
                isHomework = ProfileCache.isHomework
            )
        }
    }

    private fun increaseView(paperID: Int, isClip: Boolean, param: IHwkQuParam?) {
        viewModelScope.launch {
            // isLoadingView stays true until the view report finishes or fails.
            internalState.value = internalState.value.copy(isLoadingView = true)
            try {
                // Any exception from the report is swallowed, so the paper still opens.
                ApiLibResourceImpl.viewExamPaper(paperID)
            } catch (e: Exception) {
                // a failed report still opens the paper
            }
            // The matching paper's viewCount is raised by one in a copied list, for example from 5
            // to 6. If no paper has that id, the list is left unchanged.
            val newList = internalState.value.paperList.toMutableList()
            val i = newList.indexOfFirst { it.paperID == paperID }
            if (i >= 0) {
                newList[i] = newList[i].copy(viewCount = newList[i].viewCount + 1)
            }
            // The clip flag, the parameters and the paper id are written before navigating, so
            // they are already in state when the "detail" navigation is sent.
            internalState.value = internalState.value.copy(
                isLoadingView = false, paperList = newList.toList(), hwkParam = param, isClip = isClip, paperID = paperID
            )
            sendNavigation("detail")
        }
    }
}
