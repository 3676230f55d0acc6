/*
 * An empty class with no properties or methods of its own.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

class HwkDoingParams
