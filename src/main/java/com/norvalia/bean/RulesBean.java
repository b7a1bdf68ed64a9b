/*
 * Holds the ds list of points rules. PointGvAdapter shows each entry's Awards and Standard, while
 * ID, TypeName and types are carried along.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 积分规则（type=JFGZ），每条规则一个Ds
 */
public class RulesBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String ID;
		private String Standard;// 分值
		private String TypeName;// 类型名称
		private String Awards;// 奖励名称
		private String types;

		public String getID() {
			return ID;
		}

		public String getStandard() {
			return Standard;
		}

		public String getTypeName() {
			return TypeName;
		}

		public String getAwards() {
			return Awards;
		}

		public String getTypes() {
			return types;
		}
	}
}
