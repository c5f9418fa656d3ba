/*
 * Does float arithmetic through BigDecimal built from each float's shortest decimal text. So
 * add(0.1f, 0.2f) computes exactly 0.3 before converting back to the nearest float.
 */
package com.app.baseframe.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点运算
 */
public class FloatUtil {

    public static float add(float v1, float v2) {
        return decimal(v1).add(decimal(v2)).floatValue();
    }

    public static float sub(float v1, float v2) {
        return decimal(v1).subtract(decimal(v2)).floatValue();
    }

    public static float mul(float v1, float v2) {
        return decimal(v1).multiply(decimal(v2)).floatValue();
    }

    /**
     * @param scale        保留的小数位数
     * @param roundingMode BigDecimal 的舍入方式（0 进位，1 舍去，4 四舍五入）
     */
    public static float divide(float v1, float v2, int scale, int roundingMode) {
        // RoundingMode.valueOf throws IllegalArgumentException for codes outside 0 to 7, and a v2
        // of zero throws ArithmeticException.
        return decimal(v1).divide(decimal(v2), scale, RoundingMode.valueOf(roundingMode)).floatValue();
    }

    private static BigDecimal decimal(float value) {
        return new BigDecimal(Float.toString(value));
    }
}
