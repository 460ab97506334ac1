// Stand-in for the parkingwang vehicle keyboard's input listener (library not served): onChanged on each change, onCompleted when the number is complete.
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
