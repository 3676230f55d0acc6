package com.jalrenex.homework.ui.wrapper.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.remember
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXViewModelScaffold

/**
 * 作业拍照页面
 */
class HomeworkCameraActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JZJXViewModelScaffold {
                HomeworkCameraScreen(
                    onDismiss = remember(this) { { finish() } },
                    onResult = remember(this) {
                        {
                            // The caller reads the picture location from the "path" extra, and
                            // only when the result is RESULT_OK.
                            val intent = Intent()
                            intent.putExtra("path", it.availablePath())
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    },
                )
            }
        }
    }
    companion object {
        /**
         * No extras are sent. The result comes back through the caller's registered launcher
         * callback, not through onActivityResult.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(
                Intent(
                    context,
                    HomeworkCameraActivity::class.java,
                )
            )
        }
    }
}
