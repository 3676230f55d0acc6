/*
 * Lists one row per PracticeType entry; tapping a row opens PracticeCenterAddTaskActivity for that
 * type through a result launcher. Each result from that screen can set a flag that records whether
 * anything was added. Leaving by the title bar back button or the back key returns RESULT_OK with
 * that flag to the caller.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrito.jzjx.commonlib.data.local.LocalTitleData
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.selrito.jzjx.commonlib.ui.adapter.TitleListAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityPracticeAddBinding

/**
 * 添加练习界面
 */
class PracticeAddActivity : BaseActivity<ActivityPracticeAddBinding>() {

    private val titleList = arrayListOf<LocalTitleData>()
    private var titleListAdapter: TitleListAdapter? = null
    /**
     * Set to true by the first task screen that reports a change and never reset, so the returned
     * extra tells whether any change happened during this visit.
     */
    private var isAddTask: Boolean = false

    override fun initView() {
        binding.titleBar.run {
            setOnBackClickListener {
                backToPracticeCenter()
            }
        }
        titleListAdapter = TitleListAdapter(titleList)
        binding.recycleView.run {
            layoutManager = LinearLayoutManager(this@PracticeAddActivity)
            itemAnimator = null
            adapter = titleListAdapter
        }

        // A result with no Intent counts as changed. With an Intent, a changed_id of 7 counts as
        // changed, while 0 or a missing extra does not, and the flag keeps its earlier value.
        val addTaskLuncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val isChanged = if (it.data != null) {
                it.data!!.getIntExtra("changed_id", 0) != 0
            } else {
                true
            }
            if (isChanged) {
                isAddTask = true
            }
        }

        titleListAdapter?.run {
            setOnItemClickListener {
                val item = titleList[it]
                PracticeCenterAddTaskActivity.start(this@PracticeAddActivity, addTaskLuncher, item.type)
            }

        }

    }

    /**
     * Runs during construction, before initView, so titleList is already filled when the adapter
     * wraps it. Labels and ids follow the PracticeType declaration order.
     */
    init {
        PracticeType.values().forEach {
            titleList.add(LocalTitleData(it.id, it.label))
        }
    }

    /**
     * The back key is consumed here so that it goes through the same result-setting exit as the
     * title bar back button.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToPracticeCenter()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun backToPracticeCenter() {
        // tempIntent is passed to setResult, so the caller receives RESULT_OK with the isAddTask
        // extra.
        val tempIntent = Intent()
        tempIntent.putExtra("isAddTask", isAddTask)
        setResult(RESULT_OK, tempIntent)
        finish()
    }

    companion object {
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?) {
            // Without a launcher the screen opens with startActivity, so its RESULT_OK and
            // isAddTask extra reach no caller.
            if (context == null) return
            val tempIntent = Intent(context, PracticeAddActivity::class.java)
            if (launcher == null) {
                context.startActivity(tempIntent)
            } else {
                launcher.launch(tempIntent)
            }
        }
    }


}
