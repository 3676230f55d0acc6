/*
 * Integer codes in three groups: the audit decision per question (0–2), the variant-question set
 * to load (0–2), and overall audit progress (1–3). The same numbers repeat across groups.
 */
package com.selrito.jzjx.commonlib.data.def

object AuditDef {
    /** 不可审核 */
    const val AUDIT_NONE = 0

    /** 同意审核 */
    const val AUDIT_ACCEPT = 1

    /** 拒绝审核 */
    const val AUDIT_DECLINE = 2

    /** 全部的变式题数据 */
    const val VARIETAL_TYPE_ALL = 0

    /** 同类的变式题数据 */
    const val VARIETAL_TYPE_SAME = 1

    /** 拓展类的变式题数据 */
    const val VARIETAL_TYPE_EXTEND = 2

    /** 已经完整审核了所有需要审核的题 */
    const val STATUS_AUDITED = 1

    /** 正在审核的各个题 */
    const val STATUS_AUDITING = 2

    /** 没有需要审核的题 */
    const val STATUS_NO_AUDIT = 3
}
