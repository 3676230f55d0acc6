/*
 * Asks the view model to open a video by its id and passes along a callback that starts the player
 * in this activity once it is given a URL.
 */
package com.jalrenex.paper.ui.miccls

import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.eneity.MicClsVideoEntity
import com.jalrenex.paper.vm.MicClsVM

internal class OpenVideoCallback(
    private val vm: MicClsVM,
    private val activity: MicClsActivity
) : (MicClsVideoEntity) -> Unit {
    override fun invoke(video: MicClsVideoEntity) {
        vm.dispatch(MicClsIntent.OpenVideo(video.id, OpenVideoUrlCallback(activity)))
    }
}
