/*
 * Lets the user choose whether a practice is published to classes or to individual students, and
 * passes the picker's answer back to the screen that opened it. The caller's
 * LocalPublishIntentData is forwarded unchanged to whichever picker is opened. When that picker
 * returns data, this screen copies it into its own OK result and closes. Otherwise the result
 * stays cancelled.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalPublishIntentData
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.databinding.ActivityPracticePublishTargetBinding
import java.io.Serializable

class PracticePublishTargetActivity : BaseActivity<ActivityPracticePublishTargetBinding>() {

    private val TAG = "PracticePublishTargetActivity"

    companion object {
        /**
         * The caller must supply a launcher so it can receive this screen's result; the extra key
         * "intentData" must match the key read in initView and handleActivityResult.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, intentData: LocalPublishIntentData) {
            val intent = Intent(context, PracticePublishTargetActivity::class.java)
            intent.putExtra("intentData", intentData as Serializable)
            launcher.launch(intent)
        }
    }

    private var classNums: String? = null
    private var studentIds: String? = null
    private var gradeId: Int = 0

    override fun initView() {
        // Set first so that leaving by the back button or the title bar yields RESULT_CANCELED
        // unless a picker later returns data.
        setResult(RESULT_CANCELED)
        // The cast throws if the extra is missing or of another type.
        val intentData = intent.getSerializableExtra("intentData") as LocalPublishIntentData
        classNums = intentData.classIds
        studentIds = intentData.studentIds
        gradeId = intentData.gradeId
        //初始化标题栏
        binding.titleBar.setOnBackClickListener {//标题栏返回按钮
            finish()
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so these
        // registrations belong in setup code and not inside the click listeners.
        val classLuncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }

        binding.classBtn.setOnClickListener {
            PracticePublishClassActivity.start(this, classLuncher, intentData)
        }

        val studentLuncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }

        binding.studentBtn.setOnClickListener {
            PracticePublishStudentActivity.start(this, studentLuncher, intentData)
        }
    }

    private fun handleActivityResult(result: ActivityResult) {
        LogUtil.i(TAG, "===========handleActivityResult===========")

        // A picker that returns no data, such as a cancelled one, leaves this screen open and its
        // result cancelled.
        val data = result.data?.getSerializableExtra("intentData")
        if (data != null) {
            val data = data as LocalPublishIntentData
            LogUtil.i(TAG, "classLuncher data=${Gson().toJson(data)}")
            val intent = Intent()
            intent.putExtra("intentData", data as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
