/*
 * Four non-null strings; nothing here checks the image_path or web_url format.
 */
package com.aldatro.lawyer.models

data class ToolsBean(
        val image_path: String,
        val mark: String,
        val title: String,
        val web_url: String
)
