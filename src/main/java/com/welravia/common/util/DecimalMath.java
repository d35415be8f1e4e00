/*
 * Arithmetic on doubles that first turns each operand into a BigDecimal from its shortest decimal
 * string, then converts the exact result back to double. For example, add3(0.1, 0.2) gives 0.3
 * rather than 0.30000000000000004. Division and rounding use HALF_UP at a given scale, with 10
 * places as the default for divide2.
 */
package com.welravia.common.util;

import java.math.BigDecimal;

/**
 * 该类提供了十进制的精确数学运算功能，在java中双精度浮点数计算时，
 * 得到的结果会出现不精确的问题，可以使用该类进行精确计算。
 * 
 */
public class DecimalMath {
	// 默认的10进制精确位数
	private static final int defaultScale = 10;

	private DecimalMath() {
	}

	/**
	 * 功能：提供精确的加法运算
	 * 返回：相加的结果
	 */
	public static double add3(final double x, final double y) {
		// Double.toString gives "0.1" for 0.1, whereas new BigDecimal(0.1) would carry the full
		// binary expansion; NaN or infinity make this constructor throw NumberFormatException.
		BigDecimal b2 = new BigDecimal(Double.toString(x));
		BigDecimal b3 = new BigDecimal(Double.toString(y));

		return b2.add(b3).doubleValue();
	}

	/**
	 * 提供精确的10进制除法运算。当发生除不尽的情况时，精确到小数点以后10位，
	 * 后面的位数进行四舍五入操作
	 */
	public static double divide2(final double v1, final double v2) {
		// 1/3 gives 0.3333333333 here; a zero divisor makes BigDecimal.divide throw
		// ArithmeticException.
		return divideScaled(v1, v2, defaultScale);
	}

	/**
	 * 功能：提供精确的乘法运算 参数：v1 被乘数 参数：v2 乘数 返回：两个参数的积
	 */
	public static double multiply2(final double v1, final double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 功能：提供精确的减法运算 参数：v1 被减数 参数：v2 减数 返回：v1和v2的差
	 */
	public static double subtract2(final double v1, final double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的10进制除法运算。当发生除不尽的情况时， 由scale参数指定精确到小数点以后几位，后面的位数进行四舍五入操作
	 */
	public static double divideScaled(final double v1, final double v2,
			final int scale) {
		// A scale of 0 passes this check and rounds to a whole number; only negative values are
		// rejected.
		if (scale < 0) {
			throw new IllegalArgumentException("参数错误:精确位数必须是一个大于0的整数");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供精确的小数位四舍五入处理。
	 */
	public static double round(final double v, final int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("参数错误:精确位数必须是一个大于0的整数");
		}
		// Dividing by one at the requested scale does the rounding: round(2.345, 2) reads "2.345"
		// and gives 2.35 under HALF_UP.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
