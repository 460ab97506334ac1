/*
 * Defines a contract for components that reload their content when refresh() is called.
 */
package com.renberio.baselib.refresh

interface Refreshable {

    fun refresh()

}
