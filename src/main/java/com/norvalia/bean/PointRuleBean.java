/*
 * Mutable holder for one activity rule. LiveGridAdater reads only the award name and score for
 * each grid cell; ID, type and type name are kept alongside.
 */
package com.norvalia.bean;

/**
 * 活跃度规则，由JsonUtil.parserPointRule填充
 */
public class PointRuleBean {

	private String id;// ID
	private String standard;// 分值
	private String typeName;// 类型名称
	private String awards;// 奖励名称
	private String types;// 类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}
}
