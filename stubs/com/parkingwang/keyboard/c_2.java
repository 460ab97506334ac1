// Stand-in for the parkingwang vehicle keyboard's input listener (library not served): a(number, complete) on each change, b(number, complete) when the number is complete.
package com.parkingwang.keyboard;

public interface c_2 {
    void a(String number, boolean isCompleted);

    void b(String number, boolean isCompleted);
}
