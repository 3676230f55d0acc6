/*
 * Declares MarkRecallVM as an empty class with no members or supertype.
 */
package com.selrito.jzjx.commonlib.vm.mark

class MarkRecallVM
