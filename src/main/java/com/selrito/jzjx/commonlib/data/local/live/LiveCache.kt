/*
 * Keeps one shared LiveClsCreateParams for the process, so every getCreateParams call returns the
 * same instance until clearCache discards it.
 */
package com.selrito.jzjx.commonlib.data.local.live

import com.selrito.jzjx.commonlib.data.local.LiveClsCreateParams

object LiveCache {
    private var liveCreateParams: LiveClsCreateParams? = null

    fun clearCache() {
        liveCreateParams = null
    }

    /**
     * Lazily creates a fresh instance when none is held, including right after clearCache.
     */
    fun getCreateParams(): LiveClsCreateParams {
        if (liveCreateParams == null) {
            liveCreateParams = LiveClsCreateParams()
        }
        return liveCreateParams!!
    }


}
