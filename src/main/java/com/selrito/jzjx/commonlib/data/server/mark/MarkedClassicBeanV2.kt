/*
 * Wraps a nullable MarkedClassicDataV2 payload in a BaseData subclass, so callers must null-check
 * data before use.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkedClassicBeanV2(
    val data: MarkedClassicDataV2?
): BaseData()
