/*
 * Immutable value pairing text and a drawable icon with a table that may be null.
 */
package com.jalrenex.report.driver

import androidx.annotation.DrawableRes
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

data class KeyPointEntity(
    val title: String,
    val desc: String,
    @DrawableRes val icon: Int,
    val table: TableEntityV2?,
    val message: String,
)
