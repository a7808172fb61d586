package com.aldatro.lawyer.models

import java.io.Serializable

/**
 * 诉讼当事人
 */

data class LitigantBean(
    val litigant_id: String,  //诉讼当事人ID
    val litigant_name: String, //诉讼当事人姓名
    val litigant_type_id: String,  //诉讼当事人类型ID
    val litigant_type_title: String, //诉讼当事人属性标题
    val name_type: String,  //名称类型
    val name_type_text: String //名称类型文本
):Serializable
