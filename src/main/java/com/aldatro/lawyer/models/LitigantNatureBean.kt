package com.aldatro.lawyer.models

/**
 * 	诉讼当事人性质列表
 */

data class LitigantNatureBean(
    val litigant_nature_id: String,
    val litigant_nature_title: String //诉讼当事人性质标题
)
