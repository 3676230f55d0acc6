package com.selrito.jzjx.commonlib.data.contract

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.selrito.jzjx.commonlib.enums.FileMIME

class GetMimeContent : ActivityResultContract<Array<FileMIME>, Uri>() {

    override fun createIntent(context: Context, input: Array<FileMIME>): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Every requested MIME goes into EXTRA_MIME_TYPES. For [A, B, C] the result is [A, B, C].
        val mimes = input.toList()
        val mimeStr = mimes.map { it.mime }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeStr.toTypedArray())
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The first MIME becomes the primary type, and all of them go into EXTRA_MIME_TYPES.
        intent.type = input.firstOrNull()?.mime
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri {
        return if (resultCode == RESULT_OK && intent != null) {
            // A missing URI or a non-OK result gives Uri.parse(""), never null, so callers must
            // check for an empty Uri.
            intent.data ?: Uri.parse("")
        } else {
            Uri.parse("")
        }
    }
}
