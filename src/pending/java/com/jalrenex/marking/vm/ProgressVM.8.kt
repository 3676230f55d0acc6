package com.jalrenex.marking.vm

import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent1Secondary
import com.jalrenex.lib.util.extension.classNum
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Refresh of the teacher's progress view: it loads the class detail for the current
// exam paper, groups the rows by question and class, and updates the teacher state.
// Members of the class used here, declared in other parts of the class:
//   val internalState: MutableStateFlow<ProgressUiState.InternalState>
//   val teacherProgressList: SnapshotStateList<ProgressDetailEntity.Question>
class ProgressVM : ComposeViewModel() {

  /** 教师页面外部状态 */
  val teacherState = MutableStateFlow(ProgressUiState.TeacherState())

  /** 刷新班级 */
  private fun refreshClass() {
    // Clearing first drops the previous rows even if the request fails, so an error or empty state
    // never shows stale questions.
    viewModelScope.launch {
      teacherProgressList.clear()
      val examPaperID = internalState.value.examPaperID
      val bean = ApiProgressManager.progressDetailClass(examPaperID)
      if (!bean.isSuccess()) {
        // LoadingState.ERROR is shared, so apply overwrites its message for every holder of that
        // value.
        teacherState.value = teacherState.value.copy(state = LoadingState.ERROR.apply {
          message = bean.msg
        })
        return@launch
      }
      // A successful reply with null or no rows is shown as EMPTY rather than IDLE.
      if (bean.isSuccess() && (bean.data.isNullOrEmpty())) {
        teacherState.value = teacherState.value.copy(state = LoadingState.EMPTY)
        return@launch
      }
      bean.data?.also { list ->
        list.filterNotNull().groupBy {
          it.questionNum
        }.forEach { (questionNum, list2) ->
          // 一级节点
          val typeList = mutableListOf<ProgressDetailEntity.Type>()
          list2.groupBy {
            it.classNum
          }.forEach { (classNum, list3) ->
            //二级节点
            val detailList = mutableListOf<ProgressDetailEntity.Detail>()
            // Missing counts add as 0, so a class with no counts sums to 0 read of 0 workload and
            // counts as finished.
            val readCount = list3.sumOf {
              it.readCount ?: 0
            }
            val workload = list3.sumOf {
              it.workload ?: 0
            }
            // This row, the one without a teacher name, is looked up but not used further below.
            val item = list3.firstOrNull {
              it.teacherName.isNullOrEmpty()
            }
            list3.filter {
              it.teacherName.isNullOrEmpty().not()
            }.forEach { item2 ->
              val n = item2.readCount ?: 0
              val m = item2.workload ?: 0
              // One row may name several teachers separated by commas; each gets its own detail
              // with that row's counts, so "A,B" with 5 read yields two details showing 5.
              item2.teacherName?.split(",")?.forEach { teacher ->
                detailList.add(
                  ProgressDetailEntity.Detail(
                    0,
                    null,
                    null,
                    teacher,
                    -1,
                    -1,
                    if (n >= teacherState.value.sheetCount || readCount >= workload || n >= m) {
                      // A teacher is marked done if they reached the sheet count, their own
                      // workload, or the whole class is done.
                      true
                    } else false,
                    false
                  )
                )
              }
            }
            typeList.add(
              ProgressDetailEntity.Type(
                questionNum ?: "",
                0,
                classNum?.classNum() + "：",
                readCount,
                workload,
                detailList.isNotEmpty(),
                if (readCount >= teacherState.value.sheetCount || readCount >= workload) true else false,
                accent1,
                accent1Secondary,
                R.drawable.ic_progress_1,
                detailList,
                null
              )
            )
          }
          teacherProgressList.add(
            ProgressDetailEntity.Question(
              questionNum ?: "",
              "主观题",
              -1,
              -1,
              -1,
              false,
              false,
              false,
              false,
              -1,
              -1,
              typeList
            )
          )
        }
      }
      // Rows that are all null leave the list empty, so this check still reports EMPTY after a
      // successful reply.
      if (teacherProgressList.isEmpty()) {
        teacherState.value = teacherState.value.copy(
          state = LoadingState.EMPTY
        )
      } else {
        teacherState.value = teacherState.value.copy(
          state = LoadingState.IDLE
        )
      }
    }
  }

}
