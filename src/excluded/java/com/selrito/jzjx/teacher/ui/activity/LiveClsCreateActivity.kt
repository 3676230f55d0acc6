/*
 * Collects the first part of a live class setup (name, optional join password, room template type
 * and a cover image) and hands it as CreateClsParams to LiveClassSettingsActivity. Radio and
 * picker listeners update mutable fields, and these are read only when Next is pressed. The
 * settings screen's result returns through settingsLauncher, and RESULT_OK closes this screen as
 * well.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import coil.load
import com.blankj.utilcode.util.KeyboardUtils
import com.selrito.jzjx.commonlib.data.local.CreateClsParams
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.ImgPickerDialog
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ALiveClsCreateBinding

/**
 * 创建直播页面
 */
class LiveClsCreateActivity : BindingActivity() {

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(it, LiveClsCreateActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private lateinit var binding: ALiveClsCreateBinding
    /**
     * initView reads this binding back through viewBinding and casts it, so the binding field is
     * only usable after initView.
     */
    override fun setViewBinding(): ViewBinding {
        return ALiveClsCreateBinding.inflate(layoutInflater)
    }

    private var imgCoverUrl: String? = null //封面图片 本地
    private var imgDetailUrls: String? = null //直播详情图 本地
    /**
     * Stays 1 until the room type radio group reports a change.
     */
    private var templateType = 1 //直播间类型 1：老师上课间 2：直播间

    //选择图片对话框
    private val imgPickerDialog = ImgPickerDialog()
    /**
     * Starts true, so the password field is read even if the encryption radio group never fires.
     */
    private var isNeedPwd = true //是否需要密码
    /**
     * Registered in initView before the Next listener is attached, so nextStep never sees it
     * uninitialized.
     */
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    override fun initView() {
        binding = viewBinding as ALiveClsCreateBinding
        with(binding) {
            createLiveTitlebar.setOnBackClickListener {
                finish()
            }
            //region 是否加密
            liveClsRadioCharging.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    liveClsRBtnHave.id -> {
                        liveClsPwdGroup.visible()
                        isNeedPwd = true
                    }
                    liveClsRBtnHaveNot.id -> {
                        liveClsPwdGroup.gone()
                        isNeedPwd = false
                    }
                }
            }
            //endregion

            //region 直播间类型
            liveClsModelRadio.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    liveClsRadioWhiteboard.id -> {
                        //老师上课间
                        templateType = 1
                    }
                    liveClsRadioVideo.id -> {
                        //直播间
                        templateType = 2
                    }
                }
            }
            //endregion

            //region 图片封面设置
            liveClsCoverGroup.setOnClickListener {
                imgPickerDialog.show(supportFragmentManager)
            }
            // Each pick overwrites the previous cover. Only the URI string is kept for upload
            // later.
            imgPickerDialog.setOnPickListener { imageBox, uri ->
                liveClsCover.load(uri)
                imgCoverUrl = uri.toString()
            }
            //endregion

            //region 图片详情设置
            liveClsCoverRV.layoutManager = GridLayoutManager(this@LiveClsCreateActivity, 3)
            //endregion

            //region 获取下一步操作结果
            settingsLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // Only RESULT_OK closes this screen. Any other result returns the user here with
                // their entries intact.
                if (it.resultCode == Activity.RESULT_OK) {
                    this@LiveClsCreateActivity.finish()
                }
            }
            //endregion

            liveClsBtnNext.setOnClickListener {
                nextStep()
            }
        }
    }

    override fun initData() {
    }

    /**
     * 下一步设置课程信息
     */
    private fun nextStep() {
        val liveClsName = binding.liveClsEditName.text.toString()
        var liveClsPwd: String? = null
        // A blank password counts as none even when a password is chosen, so "   " gives null.
        // Non-blank text is passed untrimmed.
        if (isNeedPwd && !binding.liveClsEditPwd.text.isNullOrBlank()) {
            liveClsPwd = binding.liveClsEditPwd.text.toString()
        }

        val params = CreateClsParams(
            className = liveClsName,
            joinPassword = liveClsPwd,
            templateType = templateType,
            saveCoverPath = imgCoverUrl,
            saveReportPath = imgDetailUrls,
            null
        )
        // Launching through settingsLauncher routes the settings screen's result to the callback
        // registered in initView.
        LiveClassSettingsActivity.start(this,settingsLauncher,params)

    }

    /**
     * 点击EditText以外的区域时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes straight to the default dispatch.
        ev ?: return super.dispatchTouchEvent(ev)
        // Only a touch-down is checked, so the keyboard is hidden at most once per gesture. The
        // event is still passed on, so the touched view handles it normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchInEditText(ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
