package com.jalrenex.lib.ui.web

/**
 * The app's web page screen, under the package that the lib's callers import.
 */
typealias WebActivity = com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
