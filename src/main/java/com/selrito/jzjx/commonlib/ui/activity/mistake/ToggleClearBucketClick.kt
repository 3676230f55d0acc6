/*
 * Click handler object whose every invocation dispatches ToggleClearBucket to the held
 * MistakeBucketVM, without any throttling.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeBucketVM

class ToggleClearBucketClick(private val vm: MistakeBucketVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(MistakeBucketIntent.ToggleClearBucket)
    }
}
