/*
 * Keeps an add-and-subtract calculator's state in strings. num and dot append to the typed input,
 * operation folds that input into the left value with the pending operator, and equal forces the
 * same fold. rst is the text getDispNum shows, and optStat marks that an operator was just
 * applied, so the next digit or dot starts new input.
 */
package cn.com.ixratra.ui;

import cn.com.ixratra.utils.MWPublic;

/// <summary>
/// 数计算类
/// </summary>
class Calc {
	private String inp; // 输入的数字
	private String rst; // 结果
	private String lv; // 左值
	private String rv; // 右值
	private String op; // 操作符
	private boolean optStat = false; // 当前操作状态
	private int maxLen = 10; // 最大长度

	/**
	 * 构造 calc 的新实例
	 */
	public Calc() {
		reset();
	}

	/**
	 * 重置所有的变量
	 */
	public void reset() {
		inp = "0";
		lv = "0";
		op = "+";
		rv = "";
		// Running equal here folds 0 + 0, so after reset rst comes from MWPublic.doubleToStr(0)
		// and optStat is left true.
		equal();
	}

	/**
	 * 增加数字 [num]:需要添加的数字
	 */
	public void num(String num) {
		if (inp.equals("0") || optStat) {
			inp = "";
		}

		if (inp.length() == maxLen)
			return;

		int n = Integer.valueOf(num);
		if (n < 0 || n > 9)
			return;

		optStat = false;
		rst = inp = inp + num;
	}

	/**
	 * 增加点
	 */
	public void dot() {
		if (optStat) {
			inp = "0";
			optStat = false;
		}

		if (inp.length() == maxLen)
			return;

		if (inp.indexOf(".") >= 0)
			return;

		rst = inp = inp + ".";
	}

	/**
	 * 退一个
	 */
	public void backsapce() {
		backspaceTo(rst.length() - 1);
	}

	/**
	 * 退全部
	 */
	public void backspaceAll() {
		backspaceTo(0);
	}

	/**
	 * 退到end(不包括end)
	 */
	protected void backspaceTo(int end) {
		if (rst.equals("0"))
			return;

		boolean timeStat = optStat;
		int len = rst.length();
		// end must lie in 0..len-1. For rst "123", backsapce passes 2 and leaves "12", while
		// backspaceAll passes 0 and the empty result becomes "0".
		if (end < 0 || end > len - 1)
			return;
		
		if (len > 0) {
			rst = rst.substring(0, end);
			if (rst.length() == 0)
				rst = "0";
			if (timeStat)
				lv = "0";
		}
		inp = rst;
	}

	/**
	 * 操作 [opt]:操作符
	 */
	public void operation(String opt) {
		// While an operator is pending, another operator only replaces it: pressing + then -
		// computes nothing and leaves op as "-".
		if (optStat) {
			op = opt;
		} else {
			double dRst = 0, l = 0, r = 0;
			rv = inp;

			try {
				l = Double.valueOf(lv);
				r = Double.valueOf(rv);

				if (op.equals("+"))
					dRst = add(l, r);
				else if (op.equals("-"))
					dRst = sub(l, r);
				rst = MWPublic.doubleToStr(dRst);
			} catch (Exception e) {
			}
			lv = rst;
			op = opt;
			optStat = true;
		}
	}

	/**
	 * 当按下 '=' 按钮时完成计算
	 */
	public void equal() {
		if (op.length() == 0)
			return;

		if (rv.length() == 0)
			rv = inp;

		optStat = false;
		operation(op);
	}

	/**
	 * 产生要在输入框中显示的结果
	 */
	public String getDispNum() {
		return rst;
	}

	protected double add(double lv, double rv) {
		return lv + rv;
	}

	protected double sub(double lv, double rv) {
		return lv - rv;
	}

}
