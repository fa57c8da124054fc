package com.brisavan.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtils {

    /**
     * The number in the text with exactly this many decimals, rounded half up ("12.5", 2 gives
     * "12.50").
     */
    public static String myformat(String number, int scale) {
        return new BigDecimal(number).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
