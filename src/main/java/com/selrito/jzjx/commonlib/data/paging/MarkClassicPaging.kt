/*
 * Declares an empty paging class with no members.
 */
package com.selrito.jzjx.commonlib.data.paging

class MarkClassicPaging
