/*
 * Audio detail entry holding a url and a duration; its detailType is always ITEM_TYPE_AUDIO.
 */
package com.selrito.jzjx.commonlib.data.local

/**
 * 音频
 */
data class LocalQADetailAudio(val url: String,val duration : Long) : LocalQADetail {
    override val detailType: Int
        get() = LocalQADetail.ITEM_TYPE_AUDIO
}
