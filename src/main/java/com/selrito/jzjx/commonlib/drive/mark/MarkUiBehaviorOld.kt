/*
 * Sealed hierarchy of two stateless singleton signals, so a when over it can be exhaustive.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkUiBehaviorOld {

    object StartNoOpsTimer : MarkUiBehaviorOld()

    object StopNoOpsTimer : MarkUiBehaviorOld()

}
