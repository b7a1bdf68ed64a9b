/*
 * Holds the ds list of the collection response, each entry exposing its Result string as received,
 * not split.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 已收藏的书（type=GCOLID）：ds[].Result是以逗号分隔的书籍ID
 */
public class CollectedBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String Result;

		public String getResult() {
			return Result;
		}
	}
}
