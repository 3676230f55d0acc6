/*
 * Declares a class with no members, constructor parameters or behaviour.
 */
package com.selrito.jzjx.commonlib.ui.activity.live

class LiveClsImpl
