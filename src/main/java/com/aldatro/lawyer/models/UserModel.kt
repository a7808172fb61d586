package com.aldatro.lawyer.models

/**用户登入之後返回的数据model
 * mobile 用户的手机号
 * token 身份 token
 * profile 用户头像
 * */
data class UserModel(val address: String,
                     val city: String,
                     val district: String,
                     val fp_status: String,
                     val mobile: String,
                     val profile: String,
                     val province: String,
                     val realname: String,
                     val token: String,
                     val company_name: String,//單位名稱
                     val lawyer_tag: String,/*專業标签*/
                     val resume: String) /*執業履歷*/
