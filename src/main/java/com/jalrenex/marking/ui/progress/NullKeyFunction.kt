package com.jalrenex.marking.ui.progress

/**
 * A single shared function that returns null for every item it is given.
 */
private object NullKeyFunction: (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null

}
