/*
 * Declares an empty class whose instances carry no state.
 */
package com.selrito.jzjx.commonlib.im

class ControlMessageInfo
