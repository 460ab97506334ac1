/*
 * Declares an empty class with no fields or methods.
 */
package com.velbedex.renberio.module.mine.entity

class LoginInfo {
}
