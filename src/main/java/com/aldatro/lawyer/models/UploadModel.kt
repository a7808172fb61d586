/*
 * Wraps a single non-null path string; equality compares that path.
 */
package com.aldatro.lawyer.models

data class UploadModel( val path: String)
