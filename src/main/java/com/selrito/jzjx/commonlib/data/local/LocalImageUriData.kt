package com.selrito.jzjx.commonlib.data.local

import java.io.File

/**
 * 发图片的uri和对应的服务器url
 */
  data class LocalImageUriData (
    /**
     * 服务器地址
     */
    var imageHttpUrl: String?,
    /**
     * 发送图片的文件
     */
    var file: File?
)
