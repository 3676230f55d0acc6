/*
 * Since the class is sealed, a when over ShareParams can cover text, web and file without an else;
 * all fields start null and are filled after construction.
 */
package com.selrito.jzjx.commonlib.share

import java.io.File

/**
 * What to share; [type] is the target scene (the share dialog sets it per button) and the
 * subclass decides how the content is packed.
 */
sealed class ShareParams {
    var type: Int? = null

    class TextParams : ShareParams() {
        var content: String? = null
    }

    class WebParams : ShareParams() {
        var title: String? = null
        var desc: String? = null
        var url: String? = null
    }

    class FileParams : ShareParams() {
        var file: File? = null
        var title: String? = null
    }
}
