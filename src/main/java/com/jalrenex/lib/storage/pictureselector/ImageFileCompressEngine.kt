/*
 * Passes the Uris that PictureSelector hands over to Luban and reports each image's result through
 * the callback, keyed by the source string that Luban returns with it; nothing is kept between
 * calls.
 */
package com.jalrenex.lib.storage.pictureselector

import android.content.Context
import android.net.Uri
import com.jalrenex.lib.util.luban.Luban
import com.jalrenex.lib.util.luban.OnNewCompressListener
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File

/**
 * PictureSelector 的压缩引擎，用 Luban 压缩选中的图片；压缩失败时回传空路径，PictureSelector 沿用原图
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context).load(source)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}

                override fun onSuccess(source: String?, compressFile: File?) {
                    // Success returns the compressed file's absolute path; a null file also gives
                    // a null path.
                    call?.onCallback(source, compressFile?.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    // Errors are not rethrown; only the null path reaches the caller, and with a
                    // null call every result is dropped.
                    call?.onCallback(source, null)
                }
            }).launch()
    }
}
