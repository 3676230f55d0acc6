/*
 * Launches an activity from an Intent that the caller builds, passed through unchanged. It reads
 * back a serialized FilterResult and stamps it with the activity's result code.
 */
package com.selrito.jzjx.commonlib.data.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selrito.jzjx.commonlib.data.local.FilterResult

class FilterContract : ActivityResultContract<Intent, FilterResult>() {

    override fun parseResult(resultCode: Int, intent: Intent?): FilterResult {
        // A missing intent, or an extra that is not a FilterResult, yields a fresh default
        // FilterResult whose result code is never set here.
        if (intent == null) return FilterResult()

        val result = intent.getSerializableExtra("filterResult")
        if (result is FilterResult) {
            return result.apply {
                this.resultCode = resultCode
            }
        }
        return FilterResult()
    }

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }
}
