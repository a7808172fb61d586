/*
 * Immutable question summary with client details, all as strings; Serializable allows Java
 * serialization of instances.
 */
package com.aldatro.lawyer.models

import java.io.Serializable

data class QuestionsIndex(
    val client_id: String,
    val client_profile: String,
    val client_realname: String,
    val content: String,
    val create_time: String,
    val image_path: String,
    val questions_id: String,
    val questions_type_title: String,
    val client_realname_text: String
):Serializable
