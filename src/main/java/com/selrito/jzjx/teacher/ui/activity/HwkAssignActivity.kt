/*
 * Lets a teacher pick a level and a subject, then start a free, bank or draft homework flow. On
 * start it reads the saved level and subject IDs. If none are saved, it takes the first entry of
 * the profile's comma-separated IDs and saves that. The chosen pair is shown as labels in the
 * title bar, and the filter screen's result overwrites and saves it again. gotoSign copies the
 * pair into the shared HwkCache.assignParams before launching a flow, and a RESULT_OK from the
 * free or bank flow is passed back to this screen's caller and closes it.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.readHomeworkLevel
import com.jalrenex.lib.storage.datastore.readHomeworkSubject
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.selrito.jzjx.commonlib.data.contract.FilterContract
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkBankAssignActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.databinding.AHwkAssignBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HwkAssignActivity : BindingActivity() {
    private lateinit var binding: AHwkAssignBinding

    /**
     * -1 means unset, and both IDs must be set before the free or bank flow can start.
     */
    private var levelID = -1
    private var subjectID = -1
    private var assignLauncher: ActivityResultLauncher<Intent>? = null

    override fun setViewBinding(): ViewBinding {
        return AHwkAssignBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as AHwkAssignBinding

        binding.assignTitlebar.setOnBackClickListener { finish() }
        // With no profile, initView returns before any launcher is registered or any button is
        // wired, so only the back action works.
        val userInfo = ProfileCache.getUserProfile() ?: run {
            ToastUtils.showShort("用户信息错误")
            return
        }

        // Forwards a RESULT_OK from the free or bank flow to whoever launched this screen, then
        // closes it.
        assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        val filterLauncher =
            registerForActivityResult(FilterContract()) { result ->
                result.resultList.forEach {
                    // Sort 0 carries a level ID and sort 2 a subject ID, and other sorts are
                    // ignored. The field changes at once, while the save runs in its own
                    // coroutine.
                    when (it.sort) {
                        0 -> {
                            lifecycleScope.launch { this@HwkAssignActivity.saveHomeworkLevel(it.id) }
                            levelID = it.id
                        }
                        2 -> {
                            lifecycleScope.launch { this@HwkAssignActivity.saveHomeworkSubject(it.id) }
                            subjectID = it.id
                        }
                    }
                }
                // If either ID is still -1, the title text keeps its previous value.
                if (levelID != -1 && subjectID != -1) binding.assignTitlebar.setFuncText(
                    parseLevelSubjectText(
                        levelID,
                        subjectID,
                    ),
                )
            }

        binding.assignTitlebar.setOnTextFuncClickListener { HwkFilterActivity.start(this, HwkFilterActivity.MODE_ASSIGN, filterLauncher) }

        lifecycleScope.launch(Dispatchers.Main) {
            // Each async is awaited straight away, so the two reads run one after the other.
            levelID = async { this@HwkAssignActivity.readHomeworkLevel() }.await()
            subjectID = async { this@HwkAssignActivity.readHomeworkSubject() }.await()
            if (levelID == -1) {
                // For example, levelId "3,5" gives 3, a null levelId gives -1, and "abc,5" throws
                // and gives -1. The result is saved even when it is -1.
                levelID =
                    try {
                        (userInfo.levelId?.split(",")?.firstOrNull() ?: "-1").toInt()
                    } catch (e: Exception) {
                        -1
                    }
                this@HwkAssignActivity.saveHomeworkLevel(levelID)
            }
            if (subjectID == -1) {
                subjectID =
                    try {
                        (userInfo.teacherSubjectId?.split(",")?.firstOrNull() ?: "-1").toInt()
                    } catch (e: Exception) {
                        -1
                    }
                this@HwkAssignActivity.saveHomeworkSubject(subjectID)
            }
            // Shows the placeholder label whenever either ID is still unset.
            binding.assignTitlebar.setFuncText(
                if (levelID != -1 && subjectID != -1) parseLevelSubjectText(levelID, subjectID) else "设置",
            )

            // 此处初始化完毕 给三个button添加响应
            binding.btnFreeAssign.setOnClickListener { gotoSign(0) }
            binding.btnBankAssign.setOnClickListener { gotoSign(1) }
            binding.btnDraft.setOnClickListener { gotoSign(2) }
        }
    }

    override fun initData() {}

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Runs on every resume, including the return from any flow launched here.
        HwkCache.clearCache()
    }

    private fun gotoSign(behavior: Int) {
        // 0 is FREE, 1 is BANK, 2 is DRAFT
        if (behavior == 2) {
            // The draft flow needs no level or subject and does not go through assignLauncher, so
            // its result never closes this screen.
            HwkDraftActivity.start(this)
            return
        }

        // The type set below tells the launched screen which kind of assignment it is. When either
        // ID is unset, a toast is shown instead.
        if (levelID != -1 && subjectID != -1) {
            HwkCache.assignParams.level = levelID
            HwkCache.assignParams.subjectId = subjectID
            when (behavior) {
                0 -> {
                    HwkCache.assignParams.type = 0
                    HwkFreeAssignActivity.start(this, assignLauncher)
                }

                1 -> {
                    HwkCache.assignParams.type = 1
                    HwkBankAssignActivity.start(this, assignLauncher)
                }
            }
        } else {
            ToastUtils.showShort("请点击右上角设置学段、学科")
        }
    }

    private fun parseLevelSubjectText(
        levelID: Int,
        subjectID: Int,
    ): String = EnumUtil.getGrade(levelID).label + EnumUtil.getSubject(subjectID).label

    companion object {
        fun start(
            context: Context?,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
        ) {
            val intent = Intent(context, HwkAssignActivity::class.java)
            // With a launcher, the caller gets this screen's RESULT_OK back. Without one, a null
            // context starts nothing.
            if (resultLauncher == null) context?.startActivity(intent) else resultLauncher.launch(intent)
        }
    }
}
