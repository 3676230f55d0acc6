/*
 * A view model that adds nothing, so it only inherits AbstractViewModel's exception-to-bean
 * conversion.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

class BaseSearchViewModel(application: Application) : AbstractViewModel(application)
