/*
 * Holds app-wide constants: sample image URLs, messaging and cloud app credentials, timing values
 * and extension names. WXAppID picks the teacher or student app ID on each read via
 * ClientUtil.isTeacher(), and initAllConstants sets the PhotoUtil file provider authority.
 */
package com.selrito.jzjx.commonlib.utils

import com.jalrenex.lib.util.ClientUtil

object Constants {

    const val TEST_IMG =
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.5577." +
                "com%2Fup%2F2017-12%2F15138373503643003.jpeg&refer=http%3A%2F%2Fw" +
                "ww.5577.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=" +
                "1631240250&t=88b78e2d18d0c8181d555d00bf3adc61"

    const val TEST_HEAD =
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fn1.itc.cn%2Fi" +
                "mg8%2Fwb%2Frecom%2F2016%2F05%2F24%2F146410258000664338.JPEG&refer" +
                "=http%3A%2F%2Fn1.itc.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&f" +
                "mt=jpeg?sec=1631432675&t=331b45c3ecbec1a6b5301949c3251e1a"


    private const val WX_APP_ID_STU = "YOUR_WX_APP_ID_STU"
    private const val WX_APP_ID_TCH = "YOUR_WX_APP_ID_TCH"

    private const val WX_APP_SECRET_STU = "YOUR_WX_APP_SECRET_STU"
    private const val WX_APP_SECRET_TCH = "YOUR_WX_APP_SECRET_TCH"

    @JvmStatic
    val TENCENT_CLOUD_APP_ID = 0
    @JvmStatic
    val TENCENT_CLOUD_APP_SECRET =
        "YOUR_TENCENT_CLOUD_APP_SECRET"


    val WXAppID: String
        get() = if (ClientUtil.isTeacher()) {
            WX_APP_ID_TCH
        } else {
            WX_APP_ID_STU
        }

    fun initAllConstants(identity: Int, applicationID: String) {
        // The authority is the application ID plus ".provider", e.g. "com.example.app" becomes
        // "com.example.app.provider".
        PhotoUtil.setAuthorities(applicationID + ".provider")
    }


    /**
     * Sixty seconds in milliseconds: 60 × 1000 = 60000.
     */
    const val SMS_VERIFY_DURATION = 60 * 1000L


    const val PUSH_JUMP_TEST = 2333


    const val HANGUP_EXT = "TXIneractionWBExt"
    const val WHITEBOARD_EXT = "TXWhiteBoardExt"
}
