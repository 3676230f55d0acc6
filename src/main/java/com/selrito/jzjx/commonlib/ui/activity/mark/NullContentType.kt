package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu

/**
 * 默认的 contentType 生成器单例：始终返回 null。
 *
 * 在 LazyColumn 的 items 中不区分 item 类型时，作为默认的 contentType 回调使用。
 */
internal object NullContentType : (MarkOptionQu) -> Any? {
    /**
     * 无论传入哪个 [MarkOptionQu]，该方法始终返回 null。
     *
     * @param quiz 当前题目实体，本实现不会使用；
     * @return 始终返回 null。
     */
    override fun invoke(quiz: MarkOptionQu): Any? = null
}
