/*
 * Starts VideoPlayerActivity from the given activity with the URL it receives.
 */
package com.jalrenex.paper.ui.miccls

import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity

internal class OpenVideoUrlCallback(
    private val activity: MicClsActivity
) : (String) -> Unit {
    override fun invoke(
        url: String
    ) {
        VideoPlayerActivity.start(activity, null, url)
    }
}
