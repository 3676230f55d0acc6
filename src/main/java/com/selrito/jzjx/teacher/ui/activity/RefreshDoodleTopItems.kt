/*
 * Waits 100 ms, then calls topItem on every item of mDoodle, if present.
 */
package com.selrito.jzjx.teacher.ui.activity

import kotlinx.coroutines.delay

suspend fun PracticeMarkActivity.refreshDoodleTopItems() {
    delay(100)
    mDoodle?.let {
        for (item in it.getAllItem()) {
            it.topItem(item)
        }
    }

}
