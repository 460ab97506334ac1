/*
 * An event object that carries a single EventType value.
 */
package com.velbedex.renberio.event

data class IntentEvent (val type: EventType)
