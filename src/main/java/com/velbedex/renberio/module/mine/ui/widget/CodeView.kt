/*
 * Six single-character boxes form one verification-code entry. Typing in any box moves focus to
 * the first empty box. Once the last box is filled, the box texts are joined into code and passed
 * to the finish listener. The delete key clears the last filled box, whichever box has focus. The
 * code field also acts as a guard: while it holds six characters the listener is not called again,
 * and a delete or clear resets it.
 */
package com.velbedex.renberio.module.mine.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.velbedex.renberio.R
import kotlinx.android.synthetic.main.view_ed_code_input.view.*

/**
 * @description: 6位验证码输入
 */
class CodeView : FrameLayout, View.OnFocusChangeListener {
    //记录输入的密码(验证码)
    private var code: String = ""
    // Index order 0 to 5 is the left-to-right box order that updateFocus scans forward, the delete
    // handler scans backward and getResponse joins.
    private val editTexts: MutableList<EditText> = ArrayList()
    private lateinit var inputRoot: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With attachToRoot true, inflate returns this view itself, so inputRoot is the CodeView
        // and requesting focus on it later takes focus away from the boxes.
        inputRoot = LayoutInflater.from(context).inflate(R.layout.view_ed_code_input, this, true)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edFirst)!!)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edSecond)!!)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edThird)!!)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edFourth)!!)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edFive)!!)
        editTexts.add(inputRoot.findViewById<EditText>(R.id.edSix)!!)
        //给6个输入框设值改变监听
        for (editText in editTexts) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    //按删除按键的时候内容变为""
                    if (s?.length == 0) return
                    // Only non-empty changes move focus; emptied boxes leave focus where the
                    // delete handler or setText put it.
                    updateFocus()
                }
            })

            editText.setOnKeyListener(object : OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        val time = System.currentTimeMillis()
                        // Scans from the sixth box back, so with boxes 1 to 3 filled and focus on
                        // box 5, one delete clears box 3 and focuses it.
                        for (i in editTexts.size - 1 downTo 0  ) {
                            val ed = editTexts[i]
                            val text = ed.text
                            //100ms内连续触发的删除只清空一个输入框
                            if (text.isNotEmpty() && time - lastBackspaceTime > 100) {
                                ed.setText("")
                                ed.isCursorVisible = true
                                ed.requestFocus()
                                lastBackspaceTime = time
                                code = ""
                                // Returning false leaves the key event unconsumed, so the focused
                                // EditText still handles the delete itself.
                                return false
                            }
                        }
                    }
                    return false
                }
            })

            editText.onFocusChangeListener = this
        }

    }

    override fun setEnabled(enabled: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isEnabled = enabled
        }
    }

    // A tap on any later box is redirected to the first empty one, keeping entry in order.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            updateFocus()
        }
    }

    // With boxes "1", "2" and the rest empty, boxes 1 and 2 get hidden cursors and box 3 takes
    // focus. With all six filled, the first pass reports the code and moves focus to the CodeView.
    private fun updateFocus() {
        for (ed in editTexts) {
            //调整输入位置
            if (ed.text.isEmpty()) {
                ed.requestFocus()
                return
            } else {
                ed.isCursorVisible = false
            }
            //已经输入到最后一个框了,不应该在获取光标
            if (editTexts[editTexts.size - 1].text.isNotEmpty() && this.code.length != 6) {
                getResponse()
                inputRoot.isFocusable = true
                inputRoot.isFocusableInTouchMode = true
                inputRoot.requestFocus()
                //弹起软键盘，以显示键盘
                val inputManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * 给外部暴露弹出软键盘显示输入
     */
    fun showInput() {
        editTexts[0].requestFocus()
        //弹起软键盘，以显示键盘
        val inputManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    // Joins the box texts in order, so boxes "1" to "6" give "123456", stores it in code and calls
    // the listener if one is set.
    private fun getResponse() {
        val builder = StringBuilder()
        for (ed in editTexts) builder.append(ed.text.toString())
        this.code = builder.toString()
        inputFinishListener?.invoke(this.code)
    }

    private var inputFinishListener: ((String) -> Unit)? = null

    // Starts at 0, so the first delete always passes the 100 ms check.
    private var lastBackspaceTime: Long = 0L

    fun setOnInputFinishListener(listener: (code: String) -> Unit) {
        inputFinishListener = listener
    }

    fun setText(text: String) {
        // A six-character text puts one character in each box. Each setText runs the watcher, and
        // filling the sixth box reports "123456" for input "123456". Any other length empties
        // every box instead.
        if (text.length == editTexts.size) {
            val builder = StringBuilder(text)
            edFirst.setText(builder.substring(0,1))
            edSecond.setText(builder.substring(1,2))
            edThird.setText(builder.substring(2,3))
            edFourth.setText(builder.substring(3,4))
            edFive.setText(builder.substring(4,5))
            edSix.setText(builder.substring(5,6))
        }else {
            for (ed in editTexts) {
                ed.setText("")
            }
            // Cleared boxes take a new code, so the finish listener fires again once refilled
            code = ""
            edFirst.requestFocus()
        }
    }

}
