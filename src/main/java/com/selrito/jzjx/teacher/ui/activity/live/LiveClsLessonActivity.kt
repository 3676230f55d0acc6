/*
 * Shows the live class course lesson list screen, which callers open through an
 * ActivityResultLauncher so they can receive its result. The start method puts an optional lesson
 * list into the intent. initView sets up the binding, the title bar back action and the
 * RecyclerView with its adapter. dispatchTouchEvent hides the soft keyboard when a touch starts
 * outside an edit field.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.KeyboardUtils
import com.selrito.jzjx.commonlib.data.local.live.CoverSelectData
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.databinding.ALiveClsLessonBinding
import com.selrito.jzjx.teacher.ui.adapter.live.LiveClsLessonAdapter

class LiveClsLessonActivity: BindingActivity() {

    companion object {
        /**
         * 启动直播班课课表页面
         *
         * @param lessonList 课程数据
         */
        fun start(
            context: Context?,
            launcher: ActivityResultLauncher<Intent>,
            lessonList: ArrayList<CoverSelectData>? = null
        ) {
            val intent = Intent(context, LiveClsLessonActivity::class.java)
            // A null list is still put under the "lesson" key, as a null extra.
            intent.putExtra("lesson", lessonList)
            launcher.launch(intent)
        }
    }

    private lateinit var binding: ALiveClsLessonBinding

    private val lessonAdapter = LiveClsLessonAdapter()

    override fun setViewBinding(): ViewBinding = ALiveClsLessonBinding.inflate(layoutInflater)

    override fun initView() {
        // This cast only works because setViewBinding inflates ALiveClsLessonBinding.
        binding = getViewBinding() as ALiveClsLessonBinding
        KeyboardUtils.fixAndroidBug5497(window)

        binding.lessonTitleBar.setOnBackClickListener { onBackPressed() }

        binding.lessonRV.layoutManager = LinearLayoutManager(this)
        // With no item animator, row changes redraw without animation.
        binding.lessonRV.itemAnimator = null
        binding.lessonRV.adapter = lessonAdapter

        lessonAdapter.addLesson()
    }

    override fun initData() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes straight to super and skips the keyboard check.
        ev ?: return super.dispatchTouchEvent(ev)

        // The check runs only at the start of a gesture, and the event is passed on either way.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchInEditText(ev)) {
                // 隐藏输入法
                KeyboardUtils.hideSoftInput(this)
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
