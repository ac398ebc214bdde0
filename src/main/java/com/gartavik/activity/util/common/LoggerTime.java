/*
 * Measures elapsed wall-clock time in stages: startDate marks the start of the whole run and
 * lastDate the start of the current stage. begin resets both. log, the end variants, searchEndTime
 * and the no-argument getDiffMilliSeconds report from these fields and move lastDate to now, so
 * each next stage is measured from the last report.
 */
package com.gartavik.activity.util.common;

import java.util.Date;

/**
 * 操作时长计算工具类
 *  
 */
public class LoggerTime {
	Date startDate = new Date();
	
	/**
	 * Field initializers run in order, so lastDate starts as the same Date object as startDate.
	 */
	Date lastDate = this.startDate;

	/*
	 * 开始计算总时长(重置总时长)
	 */
	public String begin() {
		startDate = new Date();
		lastDate = this.startDate;

		return "-------------------------begin mark time";
	}
	
	/*
	 * 计算当前阶段时长、总时长，启动开始下一个阶段(阶段时长，总时长，单位：毫秒)
	 */
	public String log() {
		Date nowDate = new Date();
		
		// For example, begin at 0 ms, then log at 200 and 500 ms, returns
		// "zoneTime=200,totalTime=200" and then "zoneTime=300,totalTime=500".
		String rsc = "zoneTime=" + getDiffMilliSeconds(this.lastDate, nowDate)
				+ ",totalTime=" + getDiffMilliSeconds(this.startDate, nowDate);

		this.lastDate = nowDate;

		return rsc;
	}

	/*
	 * 计算当前阶段时长、总时长（阶段时长，总时长，单位：毫秒）
	 */
	public String end() {
		Date nowDate = new Date();

		String rsc = "-------------------------zoneTime="
				+ getDiffMilliSeconds(this.lastDate, nowDate) + ",totalTime="
				+ getDiffMilliSeconds(this.startDate, nowDate);

		this.lastDate = nowDate;

		return rsc;
	}
	
	/*
	 * 计算当前阶段时长、总时长（阶段时长，总时长，单位：毫秒），带编号
	 */
	public String end(int xuHao) {
		Date nowDate = new Date();
		
		String rsc = "--------------" + xuHao + "-----------zoneTime="
				+ getDiffMilliSeconds(this.lastDate, nowDate) + ",totalTime="
				+ getDiffMilliSeconds(this.startDate, nowDate);
		
		this.lastDate = nowDate;
		
		return rsc;
	}

	// 获得两个日期所差的毫秒数
	public long getDiffMilliSeconds(Date date1, Date date2) {
		long rsc = 0;

		if (date1 != null && date2 != null) {
			// The difference is absolute, so argument order does not matter; getDiffSeconds below
			// keeps the sign.
			rsc = Math.abs(date2.getTime() - date1.getTime());
		} else {
			rsc = 0;
		}

		return rsc;
	}

	/*
	 * 获取当前时间和最开始时间的时间差(时间差，单位：毫秒)
	 */
	public long getDiffMilliSeconds() {
		//当前时间
		this.lastDate = new Date();
		//时间差
		return getDiffMilliSeconds(this.startDate,this.lastDate);
	}
	
	public String searchEndTime() {
		String rsc = "";

		Date nowDate = new Date();

		rsc = getDiffSeconds(this.startDate, nowDate) + " seconds";

		this.lastDate = nowDate;

		return rsc;
	}

	// 获得两个日期所差的秒数
	public double getDiffSeconds(Date date1, Date date2) {
		double rsc = 0.0d;

		if (date1 == null || date2 == null) {
			return 0;
		}

		rsc = date2.getTime() - date1.getTime();
		// Gives fractional seconds, e.g. 1500 ms becomes 1.5.
		rsc = rsc / 1000;

		return rsc;
	}

}
