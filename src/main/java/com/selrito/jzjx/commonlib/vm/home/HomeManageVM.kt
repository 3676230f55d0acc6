/*
 * Keeps the teacher's chosen home-screen function icons and plugins in two observable lists. Each
 * list is loaded from HomeConfig for the current school version, and each entry is marked selected
 * from its own flag in FunctionDatastore. The screen sends HomeManageIntent values to dispatch,
 * which can reload a list, toggle one entry and write its new flag back, update the sketch preview
 * state, or run an exit callback. A refresh should run before clicks, because a click only acts on
 * ids already present in the list it targets.
 */
package com.selrito.jzjx.commonlib.vm.home

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.storage.datastore.FunctionDatastore
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.FuncDef
import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.drive.home.HomeManageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class HomeManageVM(app: Application) : ComposeViewModel(app) {

    /**
     * Its schoolVersion decides which entries both refresh intents ask HomeConfig for.
     */
    val internalState = MutableStateFlow(HomeManageState.InternalState())
    /**
     * Replaced whole on each function refresh and changed one element at a time on each function
     * click.
     */
    val functions: SnapshotStateList<FuncEntity> = mutableStateListOf()
    val plugins: SnapshotStateList<FuncEntity> = mutableStateListOf()
    val sketchState = MutableStateFlow(HomeManageState.SketchState())
    /**
     * Set while either refresh is building its list, so both lists share this one flag.
     */
    val loadingState = MutableStateFlow(false)

    fun dispatch(intent: HomeManageIntent) {
        when (intent) {
            is HomeManageIntent.RefreshFunctions -> viewModelScope.launch {
                loadingState.value = true
                // Ids with no stored flag leave the entry unchanged through return@map, so their
                // isSelected stays whatever HomeConfig gave.
                val list = HomeConfig.tchManageFunctions(internalState.value.schoolVersion).map { item ->
                    val isSelected = when (item.id) {
                        FuncDef.AUDIT_QUESTION -> FunctionDatastore.getIsAudit(getContext())
                        FuncDef.CONTRACTS -> FunctionDatastore.getIsContracts(getContext())
                        FuncDef.QUALITY_ASSESS -> FunctionDatastore.getIsQuality(getContext())
                        FuncDef.RESOURCE -> FunctionDatastore.getIsResource(getContext())
                        FuncDef.VACATION_HW -> FunctionDatastore.getIsVacation(getContext())
                        FuncDef.ANALYSIS -> FunctionDatastore.getIsAnalysis(getContext())
                        else -> return@map item
                    }
                    item.copy(isSelected = isSelected)
                }
                // Clearing first means a repeated refresh replaces the entries instead of
                // appending duplicates.
                functions.clear()
                functions.addAll(list)
                loadingState.value = false
            }

            is HomeManageIntent.RefreshPlugins -> viewModelScope.launch {
                loadingState.value = true
                // Same mapping as for functions, but with the plugin flags and a different id set.
                // CONTRACTS, VACATION_HW and ANALYSIS are not looked up here, while MARK_PROGRESS
                // and PAPER_COMMENT are.
                val list = HomeConfig.tchManagePlugins(internalState.value.schoolVersion).map { item ->
                    val isSelected = when (item.id) {
                        FuncDef.AUDIT_QUESTION -> FunctionDatastore.getIsPluginAudit(getContext())
                        FuncDef.QUALITY_ASSESS -> FunctionDatastore.getIsPluginQuality(getContext())
                        FuncDef.RESOURCE -> FunctionDatastore.getIsPluginResource(getContext())
                        FuncDef.MARK_PROGRESS -> FunctionDatastore.getIsPluginMarkProgress(getContext())
                        FuncDef.PAPER_COMMENT -> FunctionDatastore.getIsPluginComment(getContext())
                        else -> return@map item
                    }
                    item.copy(isSelected = isSelected)
                }
                plugins.clear()
                plugins.addAll(list)
                loadingState.value = false
            }

            is HomeManageIntent.ClickFunction -> viewModelScope.launch {
                //点击图标
                if (functions.count { it.isSelected }
                    == (if (DeviceConfig.isTablet) 4 else 3)
                    && functions.any { it.isSelected && it.id == intent.functionID}
                ) {
                    // This is reached only when the tapped icon is already selected and the
                    // selected count equals the minimum, which is 4 on tablets and 3 otherwise.
                    // For example, on a phone with 3 selected, deselecting one shows this toast
                    // and nothing changes, while selecting a fourth passes the check.
                    ToastCompose.showShort(
                        getContext(),
                        if (DeviceConfig.isTablet) "最少勾选四个功能图标！" else "最少勾选三个功能图标！"
                    )
                    return@launch
                }
                // An id not in the list gives -1, so the click neither toggles nor saves anything.
                val dataIndex = functions.indexOfFirst { it.id == intent.functionID }
                if (dataIndex >= 0) {
                    val isSelected = !functions[dataIndex].isSelected
                    // Storing a fresh copy through the index is the write the snapshot list
                    // observes, because the entry's own fields are not mutated.
                    functions[dataIndex] = functions[dataIndex].copy(isSelected = isSelected)
                    // 保存图标勾选状态
                    when (intent.functionID) {
                        // Ids missing from this when toggle only in memory, so the next refresh
                        // restores their HomeConfig value.
                        FuncDef.AUDIT_QUESTION -> FunctionDatastore.setIsAudit(getContext(), isSelected)
                        FuncDef.CONTRACTS -> FunctionDatastore.setIsContracts(getContext(), isSelected)
                        FuncDef.QUALITY_ASSESS -> FunctionDatastore.setIsQuality(getContext(), isSelected)
                        FuncDef.RESOURCE -> FunctionDatastore.setIsResource(getContext(), isSelected)
                        FuncDef.VACATION_HW -> FunctionDatastore.setIsVacation(getContext(), isSelected)
                        FuncDef.ANALYSIS -> FunctionDatastore.setIsAnalysis(getContext(), isSelected)
                    }
                }
            }

            is HomeManageIntent.ClickPlugin -> viewModelScope.launch {
                //点击插件
                if (plugins.count { it.isSelected } == 1
                    && plugins.any { it.isSelected && it.id == intent.functionID}
                ) return@launch
                // The check above returns silently when the tap would clear the only selected
                // plugin, so once exactly one is selected it cannot be turned off.
                val dataIndex = plugins.indexOfFirst { it.id == intent.functionID }
                if (dataIndex >= 0) {
                    val isSelected = !plugins[dataIndex].isSelected
                    // This uses the same copy-and-store write as for functions, which keeps the
                    // plugin list observable.
                    plugins[dataIndex] = plugins[dataIndex].copy(isSelected = isSelected)
                    // 保存插件勾选状态
                    when (intent.functionID) {
                        // Plugins use their own setters, separate from the function ones, so an
                        // id's icon choice and plugin choice are saved independently.
                        FuncDef.AUDIT_QUESTION -> FunctionDatastore.setIsPluginAudit(getContext(), isSelected)
                        FuncDef.QUALITY_ASSESS -> FunctionDatastore.setIsPluginQuality(getContext(), isSelected)
                        FuncDef.RESOURCE -> FunctionDatastore.setIsPluginResource(getContext(), isSelected)
                        FuncDef.MARK_PROGRESS -> FunctionDatastore.setIsPluginMarkProgress(getContext(), isSelected)
                        FuncDef.PAPER_COMMENT -> FunctionDatastore.setIsPluginComment(getContext(), isSelected)
                    }
                }
            }

            is HomeManageIntent.ShowSketch -> {
                // Positional arguments fill SketchState's first three constructor parameters in
                // order, so changing that order would remap isShow, title and image. This branch
                // runs without a coroutine, so the state is updated before dispatch returns.
                sketchState.value = sketchState.value.copy(
                    intent.isShow, intent.title, intent.image
                )
            }

            is HomeManageIntent.Exit -> viewModelScope.launch {
                loadingState.value = true
                loadingState.value = false
                // The callback runs inside viewModelScope, after dispatch has already returned.
                intent.callback.invoke()
            }
        }
    }

}
