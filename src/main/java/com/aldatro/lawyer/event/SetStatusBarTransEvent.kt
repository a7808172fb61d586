/*
 * Wraps one mutable Int named int; the code gives no range for it.
 */
package com.aldatro.lawyer.event

data class SetStatusBarTransEvent(
    var int: Int
)
