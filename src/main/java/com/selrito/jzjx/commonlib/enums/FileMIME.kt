/*
 * Maps each file choice to the MIME string handed to a file picker; the wildcard forms match a
 * whole family of types, the rest one exact format.
 */
package com.selrito.jzjx.commonlib.enums

/**
 * 选择文件时可用的 MIME 类型
 */
enum class FileMIME(val mime: String) {
    ALL("*/*"),
    IMAGE("image/*"),
    AUDIO("audio/*"),
    VIDEO("video/*"),
    TEXT("text/plain"),
    PDF("application/pdf"),
    DOC("application/msword"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("application/vnd.ms-excel"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPT("application/vnd.ms-powerpoint"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation")
}
