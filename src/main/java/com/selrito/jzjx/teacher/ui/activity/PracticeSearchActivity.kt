/*
 * Practice search screen built on BaseSearchActivity, which passes each submitted query on to the
 * practice search result screen.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.ui.activity.search.BaseSearchActivity

class PracticeSearchActivity : BaseSearchActivity() {

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(this, PracticeSearchActivity::class.java)
                startActivity(intent)
            }
        }
    }
    override fun getSearchHistoryType(): Int = 5

    /**
     * finish is not called here, so this screen stays on the back stack behind the results.
     */
    override fun onSearchClick(inputContent: String) {
        PracticeSearchResultActivity.start(this, inputContent)
    }
}
