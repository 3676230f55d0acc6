package com.jalrenex.homework.driver.vacation

import com.luck.picture.lib.entity.LocalMedia
import com.jalrenex.lib.entity.LocalImageEntity

/**
 * 暑假作业拍照 Intent
 */
sealed class VacationImageIntent {
    /**
     * 初始化
     */
    data class Init(
        val homeworkID: Int,
    ) : VacationImageIntent()

    /**
     * 切换到指定图片页
     */
    data class PageImage(
        val index: Int,
    ) : VacationImageIntent()

    /**
     * 保存图片
     */
    data class SaveImage(
        val index: Int,
    ) : VacationImageIntent()

    /**
     * 关闭所有窗口
     */
    data object CloseAll : VacationImageIntent()

    /**
     * 是否启用拍照按钮
     */
    data class CameraEnabled(
        val isEnabled: Boolean,
    ) : VacationImageIntent()

    /**
     * 显示超时对话框
     */
    data class ShowTimeoutDialog(
        val isShow: Boolean,
    ) : VacationImageIntent()

    /**
     * 显示识别中对话框
     */
    data class ShowCheckingDialog(
        val isShow: Boolean,
    ) : VacationImageIntent()

    /**
     * 显示作业不存在
     */
    data class ShowNotExists(
        val isShow: Boolean,
    ) : VacationImageIntent()

    /**
     * 显示作业少于参考图数量
     */
    data class ShowCountWarnDialog(
        val isShow: Boolean,
    ) : VacationImageIntent()

    /**
     * 显示参考图预览
     */
    data class ShowSampleDialog(
        val isShow: Boolean,
    ) : VacationImageIntent()

    /**
     * 确认作业完成
     */
    data class ConfirmHomework(
        val skipCount: Boolean,
        val onCallback: (Boolean) -> Unit,
    ) : VacationImageIntent()

    /**
     * 添加拍摄图片
     */
    data class AddCaptureImage(
        val image: LocalImageEntity,
    ) : VacationImageIntent()

    /**
     * 添加相册图片
     */
    data class AddGalleryImage(
        val imageList: List<LocalMedia>,
    ) : VacationImageIntent()

    /**
     * 删除照片
     */
    data class DeleteImage(
        val index: Int,
        val onFinish: () -> Unit,
    ) : VacationImageIntent()

    /**
     * 删除照片弹窗
     */
    data class DeleteImageDialog(
        val index: Int,
        val isBack: (Boolean) -> Unit,
    ) : VacationImageIntent()

    /**
     * 重新拍摄照片
     */
    data class TakePhotoAgain(
        val index: Int,
    ) : VacationImageIntent()

    /**
     * 替换照片
     */
    data class ReplaceImage(
        val index: Int,
        val image: LocalImageEntity,
    ) : VacationImageIntent()

    /**
     * 重新上传
     */
    data object ResetAll : VacationImageIntent()

    /**
     * 确认上传
     */
    data object ConfirmUpload : VacationImageIntent()
}
