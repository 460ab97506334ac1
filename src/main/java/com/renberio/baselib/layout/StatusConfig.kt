/*
 * Carries the texts and retry click listeners that StatusView.applyConfig binds onto its empty and
 * error pages, and is built through the nested builder.
 */
package com.renberio.baselib.layout

import android.view.View

class StatusConfig(builder: StatusConfigBuilder) {

    private val loadingText: String?
    val emptyText: String
    val errorText: String
    private val emptyRes: Int
    private val errorRes: Int
    /**
     * These are public vars, so listeners can be swapped after build; StatusView reads them only
     * when applyConfig runs.
     */
    var emptyRetryClickListener: View.OnClickListener
    var errorRetryClickListener: View.OnClickListener

    init {
        loadingText = builder.loadingText
        emptyText = builder.emptyText
        errorText = builder.errorText
        emptyRes = builder.emptyRes
        errorRes = builder.errorRes
        emptyRetryClickListener = builder.emptyRetryClickListener
        errorRetryClickListener = builder.errorRetryClickListener
    }

    /**
     * The texts and resource ids here are vals with fixed defaults, so the two retry listeners are
     * the only values a caller can set.
     */
    class StatusConfigBuilder {//此处是builder模式

        val loadingText: String=""

        val emptyText: String = "空空如也"

        val errorText: String = "网络错误，请检查设置"

        val emptyRes: Int = -1

        val errorRes: Int = -1
        lateinit var emptyRetryClickListener: View.OnClickListener
        lateinit var errorRetryClickListener: View.OnClickListener



        fun withEmptyRetryClickListener(emptyRetryClickListener: View.OnClickListener): StatusConfigBuilder {
            this.emptyRetryClickListener = emptyRetryClickListener
            return this
        }

        fun withErrorRetryClickListener(errorRetryClickListener: View.OnClickListener): StatusConfigBuilder {
            this.errorRetryClickListener = errorRetryClickListener
            return this
        }


        /**
         * Both with...ClickListener methods must be called first, because reading an unset
         * lateinit listener in the StatusConfig init block throws
         * UninitializedPropertyAccessException.
         */
        fun build(): StatusConfig {
            return StatusConfig(this)
        }

    }
}
