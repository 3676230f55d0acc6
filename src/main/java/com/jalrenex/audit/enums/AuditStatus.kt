/*
 * Defines the audit lifecycle states, each with a numeric id and a display label.
 */
package com.jalrenex.audit.enums

enum class AuditStatus(val id: Int, val label: String) {
    IDLE(0, "尚未开始"), PROCESSING(1, "正在审核"), DONE(2, "审核完成"), CLOSE(3, "审核关闭");
}
