package com.aldatro.lawyer.models

/**
 * 当事人类型列表
 */

data class LitigantTypeBean(
    val litigant_type_id: String, //诉讼当事人类型ID
    val litigant_type_title: String
)
