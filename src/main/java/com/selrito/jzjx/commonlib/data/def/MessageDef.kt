/*
 * Declares message type codes with an IntDef annotation for checking them at build time. It also
 * declares jump-target codes from 51 to 57.
 */
package com.selrito.jzjx.commonlib.data.def

import androidx.annotation.IntDef

object MessageDef {
    //消息类型
    @IntDef(
        value = [TYPE_SYSTEM, TYPE_SCHOOL, TYPE_QA, TYPE_MARKING, TYPE_OLD_HOMEWORK, TYPE_LIVE, TYPE_HOMEWORK]
    )
    /**
     * Source retention keeps the annotation only for lint. It is absent from compiled classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MessageType

    const val TYPE_SYSTEM = 0
    const val TYPE_SCHOOL = 1
    const val TYPE_QA = 2
    const val TYPE_MARKING = 3
    const val TYPE_OLD_HOMEWORK = 4
    const val TYPE_LIVE = 5
    /**
     * Lint flags 6 and 7 on MessageType parameters because they are not listed in the IntDef.
     */
    const val TYPE_HOMEWORK = 8

    //跳转类型
    const val JUMP_INDEX = 51
    const val JUMP_STATISTIC = 52
    const val JUMP_EXACT = 53
    const val JUMP_MINE = 54
    const val JUMP_WEB = 55
    const val JUMP_MESSAGE_LIST = 56
    const val JUMP_MESSAGE_DETAIL = 57
}
