/*
 * Immutable version record in which every field, the force flag included, is a String.
 */
package com.aldatro.lawyer.models

data class VersionModel(val force: String, val version: String, val version_note: String, val apk_path: String)//1强制更新 0 建议跟新
