/*
 * An Android ViewModel on BaseViewModel whose one request method does nothing.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application

class PushJumpViewModel(app: Application) : BaseViewModel(app) {
    fun requestLiveClsDetail(id: Int, lessonID: Int) {
    }
}
