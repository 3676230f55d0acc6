/*
 * Groups a list of child entries under a colored label, a title and a description.
 */
package com.selrito.jzjx.commonlib.drive.report

import androidx.compose.ui.graphics.Color

data class RptSortParentEntity(
    val label: String,
    val labelColor: Color,
    val title: String,
    val desc: String,
    val children: List<RptSortChildEntity>
)
