/*
 * Holds three constants, CAR, SHARE and TANKING, with no fields or behavior.
 */
package com.velbedex.renberio.event

/**
 * What an IntentEvent asks its receiver to open.
 */
enum class EventType {
    CAR,
    SHARE,
    TANKING
}
