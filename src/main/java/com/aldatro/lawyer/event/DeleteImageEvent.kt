/*
 * Holds one mutable position; two instances are equal when their positions match.
 */
package com.aldatro.lawyer.event

data class DeleteImageEvent(var position: Int)
