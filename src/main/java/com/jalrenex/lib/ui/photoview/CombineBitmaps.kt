/*
 * Merges the given images into one bitmap on the IO dispatcher and publishes it through a Compose
 * state; an empty list launches nothing.
 */
package com.jalrenex.lib.ui.photoview

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.combineBitmaps(
    uris: List<Uri>,
    activity: PhotoActivity,
    state: MutableState<Bitmap?>
) {
    when (uris.isNotEmpty()) {
        true -> launch(Dispatchers.IO) {
            val bitmap = activity.combineBitmap(uris)
            // The state keeps its previous value until this write.
            state.value = bitmap
        }
        else -> Unit
    }
}
