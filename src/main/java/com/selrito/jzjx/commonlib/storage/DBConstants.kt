/*
 * Holds the shared database version constant.
 */
package com.selrito.jzjx.commonlib.storage

object DBConstants {
    const val DB_VERSION = 1
}
