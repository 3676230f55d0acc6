package com.selrito.jzjx.commonlib.ui.activity.live

/**
 * 控制层代理
 *
 */
class LiveRoomDelegate
