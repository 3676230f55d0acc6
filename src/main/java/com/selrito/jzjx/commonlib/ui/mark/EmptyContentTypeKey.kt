/*
 * Content-type selector that gives every entity the same null type.
 */
package com.selrito.jzjx.commonlib.ui.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal val EmptyContentTypeKey: (MarkProgressExamEntity) -> Nothing? = { null }
