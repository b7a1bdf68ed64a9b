/*
 * Three-level region tree: each province in citylist holds its cities in c, and each city holds
 * its counties or districts in a. Every level carries an id string, which is the difference from
 * DistrictBean's otherwise identical nesting.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 本地地区（type=ADS）：省citylist[].p，市c[].n，县a[].s，各级带id
 */
public class CityBean {

	private List<Citylist> citylist;

	public List<Citylist> getCitylist() {
		return citylist;
	}

	public static class Citylist {
		private String id;
		private String p;// 省
		private List<C> c;

		public String getId() {
			return id;
		}

		public String getP() {
			return p;
		}

		public List<C> getC() {
			return c;
		}

		public static class C {
			private String id;
			private String n;// 市
			private List<A> a;

			public String getId() {
				return id;
			}

			public String getN() {
				return n;
			}

			public List<A> getA() {
				return a;
			}

			public static class A {
				private String id;
				private String s;// 县、区

				public String getId() {
					return id;
				}

				public String getS() {
					return s;
				}
			}
		}
	}
}
