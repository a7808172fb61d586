/*
 * Declares an empty class, so its instances carry no data beyond their type.
 */
package com.aldatro.lawyer.event

class AddCaseSuccessEvent
