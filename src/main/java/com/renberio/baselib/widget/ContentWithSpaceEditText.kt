/*
 * EditText that rewrites its own text after each change: the watcher strips spaces, keeps at most
 * 18 characters and puts the group spaces back. getTextWithoutSpace returns the value without
 * them.
 */
package com.renberio.baselib.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 身份证号输入框：按 6-4-4-4 分组显示空格，18 位号码显示为 21 个字符
 */
class ContentWithSpaceEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        addTextChangedListener(object : TextWatcher {
            // Set while the watcher edits the text itself, because replace fires afterTextChanged
            // again and would otherwise recurse.
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                }
            }
        })
    }

    /**
     * 去掉空格后的内容
     */
    fun getTextWithoutSpace(): String {
        return text?.toString()?.replace(" ", "") ?: ""
    }

    private fun format(raw: String): String {
        // Only spaces are removed, so letters such as a final X are kept, and the 18-character
        // limit counts characters without spaces.
        val digits = raw.replace(" ", "").take(MAX_LENGTH)
        val builder = StringBuilder()
        for (i in digits.indices) {
            // Spaces go only before the seventh, eleventh and fifteenth characters, so an
            // 8-character entry shows as 6 characters, a space, then 2.
            if (i == 6 || i == 10 || i == 14) builder.append(' ')
            builder.append(digits[i])
        }
        return builder.toString()
    }

    companion object {
        private const val MAX_LENGTH = 18
    }
}
