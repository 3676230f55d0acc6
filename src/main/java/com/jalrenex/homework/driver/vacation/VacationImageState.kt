package com.jalrenex.homework.driver.vacation

import com.jalrenex.lib.state.LoadingState

/**
 * 假期实录相关状态
 */
sealed class VacationImageState {

    /**
     * 基础信息状态
     */
    data class InfoState(
        val loading: LoadingState = LoadingState.IDLE,
        val code: String = "",
        val name: String = ""
    ) : VacationImageState()

    /**
     * 编号码相关状态
     */
    data class VerifyState(
        val loading: LoadingState = LoadingState.IDLE,
        val autoLoading: LoadingState = LoadingState.IDLE,
        val isShowNotExist: Boolean = false,
        val isEnabledNotExist: Boolean = true,
        val isEnabledTimeout: Boolean = false,
        val isShowTimeout: Boolean = false,
        val isShowCountWarn: Boolean = false,
        val pageCount: Int = 0,
        val numberCount: Int = 0,
        val isShowDim: Boolean = false,
        val dimID: Int? = null,
        val isShowChecking: Boolean = false
    ) : VacationImageState()

    /**
     * 拍照状态
     */
    data class PhotoState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentImageID: Int = -1,
        val isShowWarn: Boolean = false
    ) : VacationImageState()

    /**
     * 相机状态
     */
    data class CameraState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowSample: Boolean = false
    ) : VacationImageState()

    /**
     * 内部状态
     */
    data class InternalState(
        val loading: LoadingState = LoadingState.IDLE,
        val isReplenish: Boolean = false,
        val homeworkID: Int = -1,
        val schoolID: Int = -1
    ) : VacationImageState()

    /**
     * 消费的状态
     */
    data class ConsumerState(
        val replaceImageIndex: Int = -1,
        val verifyImageID: Int = -1
    ) : VacationImageState()
}
