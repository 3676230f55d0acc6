/*
 * Common base for this package's view models; it hands every subclass the TeacherHttpManager
 * object as httpRepository.
 */
package com.selrito.jzjx.teacher.vm

import android.annotation.SuppressLint
import android.app.Application

import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import com.selrito.jzjx.teacher.network.TeacherHttpManager

@SuppressLint("StaticFieldLeak")
abstract class BaseViewModel(application: Application) : AbstractViewModel(application) {
    val httpRepository = TeacherHttpManager
}
