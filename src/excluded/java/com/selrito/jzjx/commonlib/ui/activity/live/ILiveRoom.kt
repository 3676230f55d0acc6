/*
 * Declares an interface with no members, which LiveRoomImpl keeps as an optional reference.
 */
package com.selrito.jzjx.commonlib.ui.activity.live

interface ILiveRoom
