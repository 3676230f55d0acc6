/*
 * Holds an upload's url; height and width default to null when omitted.
 */
package com.jalrenex.lib.bean.qa

data class UploadDetail(val url: String?,
                        val height: Int? = null,
                        val width: Int? = null)
