/*
 * Key selector that uses each entity's uid, so uids must be unique.
 */
package com.selrito.jzjx.commonlib.ui.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal val UidKeySelector: (MarkProgressExamEntity) -> Any = { it.uid }
