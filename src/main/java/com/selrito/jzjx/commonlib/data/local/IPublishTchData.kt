/*
 * Teacher display data where avatar and subject may be null, but name and description may not.
 */
package com.selrito.jzjx.commonlib.data.local

import com.jalrenex.lib.enums.Subject

interface IPublishTchData {
    val tchAvatar: String?
    val tchName: String
    val tchDesc: String
    val tchSubject: Subject?
}
