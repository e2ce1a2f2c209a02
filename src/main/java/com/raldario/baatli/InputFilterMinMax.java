/*
 * Accepts an edit only if the whole resulting text parses as an int between the two bounds, which
 * may be given in either order.
 */
package com.raldario.baatli;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        // A non-numeric string makes this constructor throw NumberFormatException.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Judges the text as it will read: the source replaces dest between dstart and dend.
            int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend));
            // Returning null keeps the edit and returning "" drops it. With bounds 1 and 100,
            // typing "5" after "10" gives "105", which is out of range, so the 5 is refused; text
            // that becomes empty or is not a number fails to parse and is refused too.
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
