/*
 * Each store channel pairs a lowercase string id with a display label.
 */
package com.jalrenex.lib.enums

// 应用市场名称
enum class StoreChannel(val id: String, val label: String) {
    WENTONG("wentong", ""),
    HUAWEI("huawei", "华为"),
    XIAOMI("xiaomi", "小米"),
    VIVO("vivo", "VIVO"),
    OPPO("oppo", "OPPO"),
    HONOR("honor", "荣耀")
}
