/*
 * Brand name strings in the exact case shown, so callers must match that case or compare ignoring
 * case.
 */
package com.selrito.jzjx.commonlib.utils

object BrandUtil {
    const val HUAWEI = "Huawei"
    const val HONOR = "HONOR"

    const val OPPO = "OPPO"

    const val XIAOMI = "xiaomi"

    const val MEIZU = "Meizu"

    const val VIVO = "vivo"

    const val SAMSUNG = "samsung"

    const val ONEPLUS = "OnePlus"

    const val LEMOBILE = "LeMobile"

    const val HTC = "htc"

    const val SONY = "sony"
    const val LG = "lg"
    const val LENOVO = "lenovo"
    const val NOVA = "nova"
    const val SMARTISAN = "smartisan"
}
