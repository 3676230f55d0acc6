/*
 * Declares a ComposeActivity subclass whose body adds no members.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import com.jalrenex.lib.ComposeActivity

class MarkRecallListActivity : ComposeActivity() {
}
