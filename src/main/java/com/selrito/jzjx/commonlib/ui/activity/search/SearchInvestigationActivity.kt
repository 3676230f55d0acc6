/*
 * Search input screen: a search opens the investigation result screen with the typed text. It
 * returns 2 as its history type to the base search activity.
 */
package com.selrito.jzjx.commonlib.ui.activity.search

import android.content.Context
import android.content.Intent

class SearchInvestigationActivity : BaseSearchActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchInvestigationActivity::class.java))
        }
    }

    override fun onSearchClick(inputContent: String) {
        SearchInvestigationResultActivity.start(this, inputContent)
    }

    override fun getSearchHistoryType(): Int {
        return 2
    }
}
