/*
 * Phone number input that shows digits in space-separated groups and hands back the bare number.
 * An input filter drops lone spaces, lone newlines and insertions at offset 13. The onTextChanged
 * override rebuilds the text with spaces at index 3 and 8, sets it and moves the cursor.
 * getPhoneText strips all whitespace.
 */
package com.velbedex.renberio.module.mine.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneEditText extends AppCompatEditText implements TextWatcher {
    public PhoneEditText(Context context) {
        super(context);
        initFilter();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilter();
    }

    private void initFilter() {
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend);
        setFilters(new InputFilter[]{inputFilter});
    }

    private static CharSequence filterInput(CharSequence source, int start, int end,
                                            Spanned dest, int dstart, int dend) {
        // Returning an empty string drops the insertion and returning null keeps it. Only input
        // that is exactly one space or one newline is dropped, plus any insertion that starts at
        // offset 13.
        if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || dstart == 13) {
            return "";
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence stringBuffer, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(stringBuffer, start, lengthBefore, lengthAfter);
        if (stringBuffer == null || stringBuffer.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringBuffer.length(); i++) {
            // Spaces survive only at index 3 and 8. When the builder reaches length 4 or 9 with a
            // non-space last character, a space goes in before that character, so 13812345678
            // becomes 138 1234 5678.
            if (i == 3 || i == 8 || stringBuffer.charAt(i) != ' ') {
                sb.append(stringBuffer.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }

            }
        }
        // setText calls this method again, but the second pass sees already formatted text, and
        // this check ends the recursion.
        if (!sb.toString().equals(stringBuffer.toString())) {
            int selection = start + 1;
            // The cursor goes after the edited character, then moves past a new space when typing
            // or back before it when deleting. Typing 1 after 138 gives 138 1 with the cursor at
            // 5.
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (lengthBefore == 0) {
                    selection++;
                } else {
                    selection--;
                }
            } else {
                if (lengthBefore == 1) {
                    selection--;
                }
            }
            setText(sb.toString());
            setSelection(selection);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public String getPhoneText() {
        return stripWhitespace(getText().toString());

    }

    private String stripWhitespace(String text) {
        String regex = "\\s*|\t|\r|\n"; // 正则表达式
        String properPhoneNumber = "";
        if (text != null) {
            // \s* matches the empty string, so find() succeeds on any non-null text and replaceAll
            // removes every whitespace run. Null text gives an empty result.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                properPhoneNumber = matcher.replaceAll("");
            }
        }
        return properPhoneNumber;
    }
}
