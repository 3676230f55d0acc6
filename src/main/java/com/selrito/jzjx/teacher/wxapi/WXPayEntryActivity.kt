/*
 * Declares an empty subclass, so all its behaviour comes from WXPayActivity.
 */
package com.selrito.jzjx.teacher.wxapi

import com.selrito.jzjx.commonlib.ui.activity.WXPayActivity

class WXPayEntryActivity : WXPayActivity()
