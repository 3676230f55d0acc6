/*
 * Models home-screen entries as a Function (key, icon resource, name) or a single Divider object.
 * The companion holds integer function keys, with 2 left unassigned.
 */
package com.selrito.jzjx.commonlib.data.rv

sealed class HomeFuncEntity {

    companion object {
        const val KEY_ZSZY = 0
        const val KEY_ZBKT = 1
        const val KEY_WJDC = 3
        const val KEY_DZKB = 4
        const val KEY_JBZY = 5
        const val KEY_KSYJ = 6
        const val KEY_NJKD = 7
        const val KEY_BJKD = 8
        const val KEY_XSKD = 9
        const val KEY_HDJT = 10
        const val KEY_KSFX = 11
    }

    data class Function(val key: Int, val icon: Int, val name: String) : HomeFuncEntity()
    object Divider : HomeFuncEntity()
}
