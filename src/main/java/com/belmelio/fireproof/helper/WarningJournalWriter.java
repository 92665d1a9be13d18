/*
 * Turns one record's map of workflow fields into an ordered list of readable journal entries
 * covering a fire-inspection form's submission, first review, final review and any rectification
 * cycle, followed by current-status entries. The public print stores the map and a fresh list in
 * fields. The private print then reads values through getString and getInt and appends entries
 * through printString and printState. Both fields are shared by these helpers and are replaced on
 * each call. Missing or null values become the text "null", which the emptiness checks treat as
 * absent.
 */
package com.belmelio.fireproof.helper;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class WarningJournalWriter {

	/**
	 * Sentinel from getInt when a value cannot be parsed. It matches none of the codes 0, 1 or 2,
	 * so a missing "state" prints no review line. A missing "iskey" falls into the ordinary-unit
	 * branches.
	 */
	private static final int NULL_FOR_INT = -100;
	private static final String CURRENT_STATE = "当前状态：";

	private Map<String, Object> companyMap;
	private List<String> journals;

	/**
	 * The returned list holds only this map's entries, in the order the private print appends
	 * them.
	 */
	public List<String> print(Map<String, Object> map) {
		companyMap = map;
		journals = Lists.newArrayList();
		print();
		return journals;
	}

	private void print() {

		// 预置变量
		String reviewName = "";
		String policingName = "";
		String finalState = "";
		int state = 0;
		int iskey = 0;
		String endDate = "";
		String cname = "";
		String chkMan = "";

		try {
			// 获取变量
			reviewName = getString("reviewname");
			policingName = getString("policename");
			finalState = getString("finalstate");
			state = getInt("state");
			iskey = getInt("iskey");
			endDate = getString("enddate");
			cname = getString("cname");
			chkMan = getString("chkman");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 填表提交
		if (endDate.equals("null")) {
			journals.add("[从未提交消防检查]");
		} else {
			printString(endDate, "\n", "由", cname, "填表人", chkMan, "提交消防检查表");
		}

		// 重点单位初审
		if (equal(state, 1) && equal(iskey, 1)) {
			String comfirmDate = "";
			try {
				comfirmDate = getString("comfirmdate");
			} catch (Exception e) {
				e.printStackTrace();
			}
			printString(comfirmDate, "\n", "由", reviewName, "对资料真实性复核确认");
		} else if (equal(state, 0) && equal(iskey, 1)) {
			String comfirmDate = "";
			String suggestion = "";
			try {
				comfirmDate = getString("comfirmdate");
				suggestion = getString("suggestion");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (empty(suggestion)) {
				printString(comfirmDate, "\n", "由", reviewName, "对资料真实性复核驳回");
			} else {
				printString(comfirmDate, "\n", "由", reviewName, "对资料真实性复核驳回", "\n驳回意见为", suggestion);
			}
		}

		// 普通单位初审
		else if (equal(state, 1) && !equal(iskey, 1)) {
			String comfirmDate = "";
			try {
				comfirmDate = getString("comfirmdate");
			} catch (Exception e) {
				e.printStackTrace();
			}
			printString(comfirmDate, "\n", "由", policingName, "对资料真实性复核确认");
		} else if (equal(state, 0) && !equal(iskey, 1)) {
			String comfirmDate = "";
			String suggestion = "";
			try {
				comfirmDate = getString("comfirmdate");
				suggestion = getString("suggestion");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (empty(suggestion)) {
				printString(comfirmDate, "\n", "由", policingName, "对资料真实性复核驳回");
			} else {
				printString(comfirmDate, "\n", "由", policingName, "对资料真实性复核驳回", "\n", "驳回意见：", suggestion);
			}
		}

		// 终审
		if (equal(finalState, 1)) {
			String finalDate = getString("finaldate");
			printString(finalDate, "\n", "由", policingName, "对检查表记录进行消防检查备案");

		} else if (equal(finalState, 3)) {
			String finalDate = getString("finaldate");
			printString(finalDate, "\n", "由", policingName, "对企业整改情况进行消防整改备案");

		} else if (equal(finalState, 0)) {
			String finalDate = getString("finaldate");

			String zgsuggestion = getString("bhzgsugg");

			if (empty(zgsuggestion)) {
				printString(finalDate, "\n", "由", policingName, "整改驳回，并发布消防整改通知，责令限期整改");
			} else {
				printString(finalDate, "\n", "由", policingName, "整改驳回，并发布消防整改通知，责令限期整改", "\n", "整改意见：", zgsuggestion);
			}
			
			// 整改状态
			String recChkDate = getString("recchkdate");
			String zgChkMan = getString("recchkman");
			if (notEmpty(recChkDate) && notEmpty(zgChkMan)) {
				printString(recChkDate, "\n", "由", cname, "填表人", zgChkMan, "提交消防整改");
			}

			// 重点单位复核
			String zgState = "";
			String zgFinalState = "";
			try {
				zgState = getString("recstate");
				zgFinalState = getString("recfinalstate");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 复核确认
			String zgComfirmDate = getString("recconfirmdate");
			// When neither review branch matches, as for every ordinary unit, only recfinalstate
			// "2" adds the police rejection entry.
			if (equal(zgState, 1) && equal(iskey, 1)) {
				printString(zgComfirmDate, "\n", "由", reviewName, "对整改记录复核确认");
			}
			// 复核驳回
			else if (equal(zgState, 0) && equal(iskey, 1)) {
				String reviewSugg = "";
				try {
					reviewSugg = getString("reviewsugg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (empty(reviewSugg)) {
					printString(zgComfirmDate, "\n", "由", reviewName, "对整改记录复核驳回");
				} else {
					printString(zgComfirmDate, "\n", "由", reviewName, "对整改记录复核驳回", "\n", "驳回意见", reviewSugg);
				}
			}
			// 警务室终审
			else if (equal(zgFinalState, 2)) {
				String zgFinalDate = "";
				String policeSugg = "";
				try {
					zgFinalDate = getString("recfinaldate");
					policeSugg = getString("policesugg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (empty(policeSugg)) {
					printString(zgFinalDate, "\n", "由", policingName, "对整改记录进行驳回");
				} else {
					printString(zgFinalDate, "\n", "由", policingName, "对整改记录进行驳回", "\n", "驳回原因", policeSugg);
				}
			}
		}

		// 当前状态
		if (equal(state, 1) && empty(finalState)) {
			printState("复核确认");
		} else if (equal(state, 0)) {
			printState("复核驳回");
		} else if (equal(state, 2)) {
			printState("已提交，等待复核");
		}

		// 终审状态
		if (equal(finalState, 2)) {
			printState("等待终审确认");
		} else if (equal(finalState, 1)) {
			printState("消防检查已备案");
		} else if (equal(finalState, 3)) {
			printState("整改验收已备案");
		} else if (equal(finalState, 0)) {
			String zgState = getString("recstate");
			String zgFinalState = "";
			try {
				zgFinalState = getString("recfinalstate");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Order matters: recstate is tested before recfinalstate. For example, recstate "1"
			// with recfinalstate "4" reports confirmation, while recstate "1" with recfinalstate
			// "1" reaches the overdue line.
			if (empty(zgState) && empty(zgFinalState)) {
				printState("责令限期整改");
			} else if (equal(zgState, 0)) {
				printState("整改记录复核驳回");
			} else if (equal(zgState, 1) && equal(zgFinalState, 4)) {
				printState("整改记录复核确认");
			} else if (equal(zgState, 2)) {
				printState("整改记录复核确认");
			} else if (equal(zgFinalState, 1)) {
				printState("逾期未改");
			} else if (equal(zgFinalState, 2)) {
				printState("整改记录警务室驳回");
			}
		}
	}

	private String getString(String key) {
		// A missing key or null value yields the text "null" rather than null.
		return String.valueOf(companyMap.get(key));
	}

	private int getInt(String key) {
		int value;
		try {
			// For example, "1" parses to 1, but a missing key gives "null", which fails and
			// returns NULL_FOR_INT.
			value = Integer.parseInt(String.valueOf(companyMap.get(key)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			value = NULL_FOR_INT;
		}
		return value;
	}

	/**
	 * Parts are joined with no separator into one entry, so "\n" parts become line breaks inside
	 * that entry.
	 */
	private void printString(String... strings) {
		StringBuffer sb = new StringBuffer();
		for (String string : strings) {
			sb.append(string);
		}
		journals.add(sb.toString());
	}

	private void printState(String string) {
		printString(CURRENT_STATE, string);
	}

	private boolean notEmpty(String string) {
		return string != null && string.length() != 0 && !"null".equalsIgnoreCase(string);
	}

	private boolean empty(String string) {
		return !notEmpty(string);
	}

	private boolean equal(String lhs, String rhs) {
		// Case-insensitive; a null left side is never equal.
		return lhs != null && lhs.equalsIgnoreCase(rhs);
	}

	private boolean equal(String lhs, int rhs) {
		return equal(lhs, String.valueOf(rhs));
	}

	private boolean equal(Integer lhs, Integer rhs) {
		// Receives the int fields state and iskey by autoboxing and compares them by value.
		return lhs.intValue() == rhs.intValue();
	}

}
