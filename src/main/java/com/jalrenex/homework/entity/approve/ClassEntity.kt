/*
 * Immutable row value pairing count and rate strings with a loading state, an optional table and
 * an expand flag.
 */
package com.jalrenex.homework.entity.approve

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import kotlin.random.Random

/**
 * The default id is random in 1..9998, so two rows built without an id usually compare unequal;
 * copy keeps the id.
 */
data class ClassEntity(
    val id: Int = Random.nextInt(1, 9999),
    val homeworkID: Int,
    val classNum: String,
    val currentNum: Int,
    val totalNum: Int,
    val aiRate: String,
    val scoreRate: String,
    val verifyRate: String,
    val load: LoadingState = LoadingState.IDLE,
    val tableEntity: TableEntityV2? = null,
    val isExpand: Boolean = false
)
