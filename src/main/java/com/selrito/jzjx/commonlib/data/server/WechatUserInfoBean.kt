package com.selrito.jzjx.commonlib.data.server

/**
 *
 * ```
 * 微信用户详情的bean
 * ```
 *
 */
data class WechatUserInfoBean(val errcode: Int = 0,
                              val errmsg: String?,

                              // 用户的 唯一标识（仅一个公众号中唯一）
                              val openid: String,

                              // 用户昵称
                              val nickname: String,

                              // 性别 值为1时是男性，值为2时是女性 值为0时是未知
                              val sex: Int,

                              // 普通用户个人资料填写的省份
                              val province: String,

                              // 普通用户个人资料填写的城市
                              val city: String,

                              // 国家，如中国为CN
                              val country: String,

                              // 用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空。若用户更换头像，原有头像URL将失效。
                              val headimgurl: String,

                              // 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
                              val privilege: List<String>,

                              // 只有在用户将公众号绑定到微信开放平台账号后，才会出现该字段。
                              val unionid: String
)
