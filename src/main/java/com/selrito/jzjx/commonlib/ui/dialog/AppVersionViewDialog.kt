/*
 * Show the info with setAppVersionInfo, or send it through onUpdate, before the view is built,
 * because initView reads it only once. From initView the update button leads to startUpgrade.
 * startUpgrade swaps the button group for the progress group and runs DownloadUtil with a
 * callback. That callback moves the bar, installs on finish, and restores the buttons on error.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.AppVersionData
import com.jalrenex.lib.util.AppStoreUtil
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.DialogAppVersionBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.download.DownloadCallback2
import com.selrito.jzjx.commonlib.utils.download.DownloadUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

/**
 * The update dialog of the View screens (the Compose screens use the AppVersionDialog function):
 * the new version's name and notes; update downloads the APK into Downloads with its progress and
 * hands it to the installer, or opens the app store outside the official channel. A forced update
 * has no cancel button and can't be dismissed.
 */
class AppVersionDialog : BaseDialog<DialogAppVersionBinding>() {

    /**
     * Filled by either entry point. A null value leaves the layout untouched.
     */
    private var versionInfo: AppVersionData? = null

    fun setAppVersionInfo(data: AppVersionData?) {
        versionInfo = data
    }

    /**
     * Only replaces the field. The view is not rebuilt, so info that arrives after initView does
     * not change the texts.
     */
    override fun onUpdate(data: Any?) {
        (data as? AppVersionData)?.let { versionInfo = it }
    }

    override fun initView() {
        // With no info, none of the texts or click listeners are set.
        val info = versionInfo ?: return
        // Only the value 1 forces the update. Any other value allows cancelling.
        val isForced = info.forcedUpdate == 1
        // Non-cancelable also blocks the back key and taps outside the dialog.
        isCancelable = !isForced
        binding.versionTitle.text = info.name
        binding.versionContent.text = info.remarks
        if (isForced) binding.versionBtnCancel.gone() else binding.versionBtnCancel.visible()
        binding.versionGroupProgress.gone()
        binding.versionBtnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.versionBtnUpdate.setOnClickListener {
            if (ClientUtil.isOfficialChannel()) startUpgrade(info) else AppStoreUtil.gotoAppStore(context)
        }
    }

    private fun startUpgrade(info: AppVersionData) {
        binding.versionGroupBtn.gone()
        binding.versionGroupProgress.visible()
        // For example, a teacher build with version "2.3.1" saves as "wty_tch_2.3.1.apk". Any
        // other client gets the "wty_stu_" prefix.
        val fileName = if (ClientUtil.isTeacher()) "wty_tch_${info.version}.apk" else "wty_stu_${info.version}.apk"
        // A null link is passed on as an empty string.
        DownloadUtil.download(requireContext(), info.link.orEmpty(), fileName, object : DownloadCallback2 {
            override fun onStart(fileSize: Long) {
                binding.versionProgress.progress = 0
            }

            override fun onProgress(progress: Int) {
                binding.versionProgress.progress = progress
            }

            override fun onFinish(uri: Uri) {
                // The dialog stays open with the progress group showing while the installer takes
                // over.
                AppUtils.installApp(uri)
            }

            // Shows the error, then puts the buttons back so the user can try again.
            override fun onError(errorInfo: String) {
                ToastUtils.showShort(errorInfo)
                binding.versionGroupProgress.gone()
                binding.versionGroupBtn.visible()
            }
        })
    }
}
