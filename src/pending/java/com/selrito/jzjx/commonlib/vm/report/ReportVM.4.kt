package com.selrito.jzjx.commonlib.vm.report

import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportClsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectBean
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import kotlinx.coroutines.launch

class ReportVM : ComposeViewModel() {
    private val cacheExtendQuList = mutableListOf<ReportExtendQuEntity>()

    // 班级及科目数据缓存
    private var cacheClass: ReportClsBean? = null
    private val cacheSubject = HashMap<String, ReportSubjectBean>()

    /**
     * 更新题目高度
     */
    private fun updateQuHeight(uid: Int, height: Int) {
        viewModelScope.launch {
            val index = cacheExtendQuList.indexOfFirst { it.uid == uid }
            // An unknown uid leaves the list and state unchanged.
            if (index >= 0) {
                cacheExtendQuList[index] = cacheExtendQuList[index].copy(height = height)
                // The state gets a fresh list copy, so the new value differs from the previous
                // one.
                extendQuestionState.value = extendQuestionState.value.copy(cacheExtendQuList.toList())
            }
        }
    }

    /**
     * 请求班级数据
     * [statID] 考试id
     */
    private suspend fun requestClassBean(statID: Int): ReportClsBean {
        // A cached bean is returned only if it succeeded; otherwise the server is asked again and
        // any exception becomes a failure bean.
        return if (cacheClass?.isSuccess() == true) {
            cacheClass!!
        } else try {
            ApiReportManager.getApi().reportClsListV2(statID)
        } catch (e: Exception) {
            e.toExceptionBean()
        }
    }

    /**
     * 获取班级筛选数据
     * [statID] 考试id
     */
    private suspend fun requestClassFilter(
        statID: Int,
        defClassNum: String? = null,
    ): FilterEntity {
        val bean = try {
            requestClassBean(statID)
        } catch (e: Exception) {
            // Any failure while fetching falls back to an empty filter.
            return FilterEntity.empty()
        }
        return try {
            if (!bean.isSuccess()) {
                FilterEntity.empty()
            } else {
                val titleList = bean.data
                    ?.mapIndexed { index, listBean -> index to (listBean?.name ?: "-") }
                    ?.toMutableList()

                val isDefClassNumEmpty = defClassNum.isNullOrBlank()
                // The given class is matched by its displayed name. If no name matches, the
                // selection is null. With no class given, the first class is chosen, or null when
                // the list is empty.
                val selectIndex = if (!isDefClassNumEmpty) {
                    // 选择传入班级
                    titleList?.find { it.second == defClassNum }?.first
                } else if (!bean.data.isNullOrEmpty()) {
                    // 默认班级
                    0
                } else {
                    null
                }

                FilterEntity.genFilter(
                    type = 5,
                    desc = "选择班级",
                    select = selectIndex,
                    titleList = titleList ?: emptyList(),
                )
            }
        } catch (e: Exception) {
            FilterEntity.empty()
        }
    }

    /**
     * 获取班级科目数据
     * [statID] 考试id
     */
    private suspend fun requestSubjectBean(
        statID: Int,
        classNum: String,
    ): ReportSubjectBean {
        val key = "${statID}_${classNum}"
        // The key joins exam id and class number, e.g. exam 12 and class "3" give "12_3". A cached
        // bean is reused only when it succeeded, so a failed response is requested again next
        // time.
        return if (cacheSubject[key]?.isSuccess() == true) {
            cacheSubject[key]!!
        } else try {
            val bean = ApiReportManager.getApi().reportSubjectListV2(statID, classNum, 1)
            cacheSubject[key] = bean
            bean
        } catch (e: Exception) {
            e.toExceptionBean()
        }
    }

}
