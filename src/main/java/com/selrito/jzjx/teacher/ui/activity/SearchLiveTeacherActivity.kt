/*
 * Lets the user search for a live teacher and passes the chosen one back to whoever launched this
 * page. A search opens SearchLiveTeacherResultActivity through luncher, which is registered in
 * initView. When that page returns a "selected_teacher" extra, this screen copies it into its own
 * RESULT_OK and closes. initView must run before the first search so that luncher is set.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.selrito.jzjx.commonlib.ui.activity.search.BaseSearchActivity

class SearchLiveTeacherActivity : BaseSearchActivity() {
    // 启动器
    var luncher: ActivityResultLauncher<Intent>? = null


    override fun initView() {
        super.initView()
        // Canceled is the default, so leaving without a pick reports no teacher.
        setResult(Activity.RESULT_CANCELED)
        luncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                it.data?.getSerializableExtra("selected_teacher")?.let { teacher ->
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("selected_teacher", teacher)
                    })
                    finish()
                }
            }
    }

    override fun onSearchClick(inputContent: String) {
        // 打开搜索结果页
        SearchLiveTeacherResultActivity.start(context = this, luncher, inputContent = inputContent)
    }

    override fun getSearchHistoryType(): Int {
        return 0
    }

    companion object {
        /**
         * 通过指定的启动器打开教师搜索页面。
         *
         * @param context 启动活动的上下文环境
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, SearchLiveTeacherActivity::class.java))
        }
    }
}
