// Stand-in for the data-binding adapters library (not served here): the android:text binding adapter.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless the view already shows the same characters (keeps the cursor and avoids relayout). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) return;
        // Spanned text whose spans alone changed is skipped here; the library compares Spanned
        // values with equals.
        if (text != null && oldText != null && TextUtils.equals(text.toString(), oldText.toString())) return;
        view.setText(text);
    }
}
