/*
 * Declares an empty marker interface, so implementing it adds no members.
 */
package com.selrito.jzjx.commonlib.data.local.paper

interface IPaperLibItem {
}
