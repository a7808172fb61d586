/*
 * Declares a member-less class; only the type itself distinguishes its instances.
 */
package com.aldatro.lawyer.event

class AddFileEvent
