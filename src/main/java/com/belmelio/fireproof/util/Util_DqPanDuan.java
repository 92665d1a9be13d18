/*
 * Turns electrical-fire device codes into display text: two type codes get names, other types pass
 * through unchanged, and validity reads 是 only for "1".
 */
package com.belmelio.fireproof.util;

/**
 * 电气火灾设备字段的显示文字
 */
public class Util_DqPanDuan {

	/** 设备类型 */
	public static String dianqitype(String devType) {
		if ("4".equals(devType)) {
			return "电气火灾监控器";
		} else if ("97".equals(devType)) {
			return "电气火灾组合式监控探测器";
		}
		return devType;
	}

	/** 是否有效 */
	public static String dianqiboolean(String isValid) {
		return "1".equals(isValid) ? "是" : "否";
	}
}
