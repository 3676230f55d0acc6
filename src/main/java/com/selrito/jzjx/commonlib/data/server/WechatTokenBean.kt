package com.selrito.jzjx.commonlib.data.server

/**
 *
 * ```
 * 微信授权获取 access_token 的bean
 * ```
 *
 */
data class WechatTokenBean(val errcode: Int = 0,
                           val errmsg: String?,

                           // 接口调用凭证
                           val access_token: String,

                           // access_token接口调用凭证超时时间，单位（秒）
                           val expires_in: Int,

                           // 用户刷新access_token
                           val refresh_token: String,

                           // 授权用户唯一标识
                           val openid: String,

                           // 用户授权的作用域，使用逗号（,）分隔
                           val scope: String,

                           // 该unionid 是 微信公众平台（服务号 订阅号）与 微信开放平台（App 小程序 网页）共享的唯一id，可以作为连接两个微信开放平台的纽带，只有存在于多个微信开放平台，才会返回此字段
                           val unionid: String?
)
