/*
 * Lets a teacher enter a follow-up answer for the question given by quID, sends it through
 * OfflineQAViewModel, and reports the outcome to the caller as an activity result. start puts quID
 * into the intent, and initView reads it back, marks the result as cancelled and wires the
 * buttons. A submit shows the loading indicator and calls followUpAnswer. The followUpAnswerData
 * observer then hides the indicator and either finishes with RESULT_OK or shows the returned
 * message and keeps the screen open.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityOfflineQaSubmitBinding
import com.selrito.jzjx.teacher.vm.OfflineQAViewModel

class OfflineQASubmitActivity : BaseActivity<ActivityOfflineQaSubmitBinding>() {

    companion object {
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?, quID: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, OfflineQASubmitActivity::class.java)
            intent.putExtra("quID", quID)
            // Only the launcher path lets the caller receive the RESULT_OK or RESULT_CANCELED
            // outcome; plain startActivity returns nothing.
            if (launcher == null) context.startActivity(intent)
            else launcher.launch(intent)
        }
    }

    private val viewModel: OfflineQAViewModel by viewModels()
    var quID: Int = 0
    override fun initView() {
        binding.apply {
            qaSubmitTitlebar.setOnBackClickListener {
                finish()
            }

            // Set before any submission so leaving by back or the title bar reports cancellation;
            // only a successful answer replaces it with RESULT_OK.
            setResult(Activity.RESULT_CANCELED)
            quID = intent.getIntExtra("quID", 0)

            btnSubmit.setOnClickListener {
                submitContent()
            }
            initData()
        }
    }

    private fun initData() {
        viewModel.followUpAnswerData.observe(this) { it: BaseData ->
            hideLoading()
            if (it.isSuccess) {
                setResult(Activity.RESULT_OK)
                finish()
            } else ToastUtils.showShort(it.msg)
        }
    }

    private fun submitContent() {
        // Empty input is dropped silently: no request is sent and no message is shown.
        if (binding.qaSubmitInput.getInputContent().isEmpty()) return
        // While a request is pending the indicator is showing, so extra taps send no duplicate
        // answer.
        if (!isLoadingShown()) {
            showLoading()
            viewModel.followUpAnswer(quID, binding.qaSubmitInput.getQAAnswers())
        }
    }
}
