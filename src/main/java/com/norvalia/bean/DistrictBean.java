/*
 * Three-level region tree without ids: province names in citylist, their cities in c, and each
 * city's counties or districts in a.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 国内地区（assets/city.json）：省citylist[].p，市c[].n，县a[].s
 */
public class DistrictBean {

	private List<Citylist> citylist;

	public List<Citylist> getCitylist() {
		return citylist;
	}

	public static class Citylist {
		private String p;// 省
		private List<C> c;

		public String getP() {
			return p;
		}

		public List<C> getC() {
			return c;
		}

		public static class C {
			private String n;// 市
			private List<A> a;// 没有下级时为null

			public String getN() {
				return n;
			}

			public List<A> getA() {
				return a;
			}

			public static class A {
				private String s;// 县、区

				public String getS() {
					return s;
				}
			}
		}
	}
}
