/*
 * Groups the home screen's state into separate immutable slices: navigation tabs, messages, the
 * forced password prompt, internal loading and version flags, student and teacher function lists,
 * quality tasks, marking progress, notices, app updates, resources, function comments, audit and
 * the score rate chart. Each slice is a data class whose parameters all have defaults, so a
 * no-argument instance is a valid idle, empty starting value. Changes are made with copy, which
 * builds a new value and leaves the old one untouched. Equality is by field values, so two slices
 * with the same fields compare equal.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskEntity

/**
 * Being sealed, every subtype is declared here, so a when over HomeUiState can cover all cases
 * without an else branch. The subtypes share no fields. A null schoolVersion, selectedFunc or
 * examPointChart stands for a value not yet set. The message defaults are a messageID of -1 with
 * isRead true, so a fresh MessageState starts out marked as read.
 */
sealed class HomeUiState {
    /**
     * 底部导航栏状态
     */
    data class NavigationState(
        val tabRoute: String = "home",
        val tabList: List<FuncEntity> = emptyList()
    ) : HomeUiState()

    /**
     * 消息列表状态
     */
    data class MessageState(
        val messageID: Int = -1,
        val isRead: Boolean = true,
        val loadingState: LoadingState = LoadingState.IDLE,
        val newMessage: String = "暂无消息",
        val hasNotification: Boolean = false,
        val isNotificationManual: Boolean = false
    ) : HomeUiState()

    /**
     * 是否需要修改密码
     */
    data class ForcedPasswordState(
        val isShow: Boolean = false,
        val message: String = "为了保障您的账户安全，请及时修改登录密码，以提升账户安全等级"
    ) : HomeUiState()

    /**
     * 内部状态
     */
    data class InternalState(
        val loading: LoadingState = LoadingState.IDLE,
        val schoolVersion: SchoolVersion? = null,
        val isExpireWarn: Boolean = false,
        val lastToken: String = ""
    ) : HomeUiState()

    /**
     * 学生模块主页功能列表
     */
    data class StuFunctionState(
        val functionList: List<FuncEntity> = emptyList()
    ) : HomeUiState()

    /**
     * 教师模块主页功能列表
     */
    data class TchFunctionState(
        val tchName: String = "",
        val tchAvatar: String = "",
        val notification: String = "",
        val topFunctions: List<FuncEntity> = emptyList(),
        val gridFunctions: List<FuncEntity> = emptyList(),
        val markCount: Int = 0
    ) : HomeUiState()

    /**
     * 主页质控状态
     */
    data class QualityState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val qualityList: List<QualityTaskEntity> = emptyList()
    ) : HomeUiState()

    /**
     * 主页批阅进度统计
     */
    data class MarkProgressState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val progressList: List<HomeMarkProgressEntity> = emptyList()
    ) : HomeUiState()

    /**
     * 主页公告状态
     */
    data class NoticeState(
        val isShow: Boolean = false,
        val content: String = ""
    ) : HomeUiState()

    /**
     * APP版本更新状态
     */
    data class AppVersionState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isNewVersion: Boolean = false
    ) : HomeUiState()

    /**
     * 资源状态
     */
    data class ResourceState(
        val resourceFunctions: List<FuncEntity> = emptyList()
    ) : HomeUiState()

    /**
     * 功能评价
     */
    data class CommentState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val selectedIndex: Int = 0,
        val selectedFunc: FuncEntity? = null
    ) : HomeUiState()

    /**
     * 校审
     */
    data class AuditState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val hasExam: Boolean = false
    ) : HomeUiState()

    /**
     * 分数占比统计
     */
    data class ScoreRateState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val examPointChart: AAOptions? = null
    ) : HomeUiState()
}
