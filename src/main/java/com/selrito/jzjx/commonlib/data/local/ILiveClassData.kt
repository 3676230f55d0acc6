/*
 * Describes a live class in which only clsID is required. The default image is a fixed address,
 * and the default name appends a new random number from 0 to 999 on each read.
 */
package com.selrito.jzjx.commonlib.data.local

import kotlin.random.Random

interface ILiveClassData {
    val clsID: Int
    val clsImg: String
        get() =
            "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.5577.com%2Fup%2F2017-12%2F15138373503643003.jpeg&refer=http%3A%2F%2Fwww.5577.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1631240250&t=88b78e2d18d0c8181d555d00bf3adc61"
    val clsName: String get() = "直播课" + Random.nextInt(0, 1000)
    val clsViewGroup: Int get() = 1
}
