/*
 * Lets the user write a comment and a star rating for a live class, then publish it. start passes
 * the class id as the "liveID" extra, which initView reads back. The action button checks the text
 * and rating before handing them to the view model. initData observes the result, then either
 * closes the screen or shows the returned message.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.databinding.ALiveClsPublishBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.LiveClsViewModel

/**
 * 直播课评论发布页面
 */
class LiveClsCommentPublishActivity : BindingActivity() {

    private lateinit var binding: ALiveClsPublishBinding
    private val viewModel: LiveClsViewModel by viewModels()

    override fun setViewBinding(): ViewBinding {
        return ALiveClsPublishBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ALiveClsPublishBinding
        binding.publishTitlebar.setOnBackClickListener(View.OnClickListener {
            finish()
        })

        // A missing extra yields 0, which the click handler treats as no class.
        val clsId = intent.getIntExtra("liveID", 0)
        binding.publishRating.isTouchMode = true

        binding.publishBtnAction.setOnClickListener {
            val content = binding.publishCommentEdit.text.toString()
            // isBlank also rejects whitespace-only text such as "   ".
            if (content.isBlank()) {
                ToastUtils.showShort("请输入评论")
                return@setOnClickListener
            }
            val rating = binding.publishRating.rating
            // A rating of 0 means no stars were chosen.
            if (rating <= 0) {
                ToastUtils.showShort("请为直播课打分")
                return@setOnClickListener
            }
            // With clsId 0 the tap does nothing: no loading is shown and no request is sent.
            if (clsId != 0) {
                showLoading()
                viewModel.publishComment(clsId, content, rating)
            }
        }
    }

    override fun initData() {
        viewModel.publishCommentData.observe(this) {
            // This ends the loading started in the click handler.
            hideLoading()
            if (it.isSuccess()) {
                ToastUtils.showShort("发布成功")
                finish()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        // Checking only ACTION_DOWN hides the keyboard once per gesture; the event is still
        // dispatched normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchInEditText(ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        fun start(context: Context?, liveID: Int) {
            // A null context makes the call do nothing.
            context?.startActivity(
                Intent(
                    context,
                    LiveClsCommentPublishActivity::class.java
                ).apply {
                    putExtra("liveID", liveID)
                }
            )
        }
    }
}
