package com.selrito.jzjx.commonlib.drive

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 通讯录 uiState
 *
 * 获取的状态包括：
 *   1、通讯录中的对话框状态（是否显示、姓名、手机号码）
 *   2、筛选器的相关状态
 *   3、内部状态
 */
sealed class ContractsUiState {
  // 对话框状态
  data class DialState(
    val isShow: Boolean = false,
    val name: String = "", // 姓名
    val phone: String = "", // 电话
  ) : ContractsUiState()

  // 筛选器相关状态
  data class FilterState(
    val isShow: Boolean = false, // 是否展示筛选器
    val isLoading: Boolean = false, // 筛选器内容是否在加载
    val gradeFilter: FilterEntityV2? = null,
    val classFilter: FilterEntityV2? = null,
    val registerFilter: FilterEntityV2? = null,
    val grade: FilterItemEntityV2? = null,
    val cls:FilterItemEntityV2? = null,
    val register: FilterItemEntityV2? = null
  ) : ContractsUiState()

  // 内部状态
  data class InternalState(
    val isLoading: Boolean = false,
    val keywords: String? = null,
    val gradeID: Int? = null,
    val classNum: String? = null,
    val registerID: Int? = null
  ) : ContractsUiState()
}
