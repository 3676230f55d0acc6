package com.jalrenex.homework.enums

/**
 * Teacher homework status; the id is the code the server's status list takes and returns, in the
 * order of the list tabs (待发布, 进行中, 已截止).
 */
enum class Status(val id: Int) {
    /** 待发布 */
    PRE_PUBLISH(0),

    /** 进行中 */
    DOING(1),

    /** 已截止 */
    FINISH(2)
}
