/*
 * Immutable detail record holding verification status with its text and color, remarks, and a list
 * of SealApplyDetailListBean items.
 */
package com.aldatro.lawyer.models

data class SealApplyDetailBean(
    val create_time: String,
    val law_case_type_title: String,
    val list: List<SealApplyDetailListBean>,
    val remarks: String,
    val seal_id: String,
    val verify_status: String,
    val verify_status_color: String,
    val verify_status_text: String
)
