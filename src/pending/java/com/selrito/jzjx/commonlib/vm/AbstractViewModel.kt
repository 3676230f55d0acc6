package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

/**
 * Base for view models that need the Application context.
 */
abstract class AbstractViewModel(application: Application) : AndroidViewModel(application)
