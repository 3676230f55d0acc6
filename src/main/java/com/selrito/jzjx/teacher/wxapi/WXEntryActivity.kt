/*
 * Declares an empty subclass, so all its behaviour comes from WXAuthActivity.
 */
package com.selrito.jzjx.teacher.wxapi

import com.selrito.jzjx.commonlib.ui.activity.WXAuthActivity

class WXEntryActivity : WXAuthActivity()
