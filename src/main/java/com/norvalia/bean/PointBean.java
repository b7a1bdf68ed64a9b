/*
 * Mutable pair of reward name and score value, both strings, for one points or activity record.
 */
package com.norvalia.bean;

/**
 * 积分或活跃度记录，由JsonUtil.parserPoint填充
 */
public class PointBean {

	private String awards;// 奖励名称
	private String standard;// 分值

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}
}
