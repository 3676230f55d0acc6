package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.bean.StudentSheetData
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.composite.StuCmtCompositeEntity
import com.jalrenex.homework.entity.vacation.VacationVideoEntity
import com.jalrenex.homework.ui.wrapper.ImageSortAdapter
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import kotlinx.coroutines.flow.MutableStateFlow

// State flows, lists and the image sort adapter behind the student homework comment detail.
class StuHomeworkCmtDetailVM(app: Application) : AndroidViewModel(app) {
    val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())

    val indicatorState = MutableStateFlow(StuHomeworkDetailState.IndicatorState())

    val studentState = MutableStateFlow(StuHomeworkDetailState.StudentState())

    val tableState = MutableStateFlow(StuHomeworkDetailState.TableState())

    val questionState = MutableStateFlow(StuHomeworkDetailState.QuestionState())

    val compositeState = MutableStateFlow(StuHomeworkDetailState.CompositeState())

    val videoState = MutableStateFlow(StuHomeworkDetailState.VideoState())

    val sheetState = MutableStateFlow(StuHomeworkDetailState.SheetState())

    val micClsState = MutableStateFlow(StuHomeworkDetailState.MicClsState())

    /**
     * These are Compose snapshot lists, so composables that read them recompose on every add,
     * remove or replace.
     */
    val paperList = mutableStateListOf<String>()
    val sheetList = mutableStateListOf<IntStringEntity>()
    /**
     * Working copy of sheetList for reordering; keep its entries in the same IntStringEntity form
     * the adapter holds.
     */
    val tempSheetList = mutableStateListOf<IntStringEntity>()
    /**
     * Private, so only this class can change it; it keeps the StudentSheetData form rather than
     * IntStringEntity.
     */
    private val originalSheetList = mutableStateListOf<StudentSheetData>()
    val errorList = mutableStateListOf<StuCmtErrorEntity>()
    val compositeList = mutableStateListOf<StuCmtCompositeEntity>()
    val videoList = mutableStateListOf<VacationVideoEntity>()
    val micClsList = mutableStateListOf<MicroCourseEntity>()

    /**
     * The adapter is given the tempSheetList instance itself, not sheetList, so the order it works
     * on is that working copy while sheetList stays as it was.
     */
    val imageSortAdapter = ImageSortAdapter(tempSheetList)

}
