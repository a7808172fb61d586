package com.aldatro.lawyer.models

import java.io.Serializable

/**
 * 	案件流程
 */

data class ProcessBean(
    val content: String, //案件日志内容
    val create_time: String, //创建时间
    val law_case_log_id: String, //案件日志ID
    val step_id: String, //案件步骤字典ID
    val step_title: String //案件步骤标题
):Serializable
