/*
 * Carries a list of reader records. Each record is a flat set of String fields with matching
 * getters and setters, so a value can be read or written through the public field or its accessor
 * with the same effect. Nothing is validated or converted: dates, counts, balances and flags stay
 * as text, and unset fields are null. Unlike PackageBean, neither class implements Serializable.
 */
package com.norvalia.bean;

import java.util.List;

public class UserBean {
	
	/**
	 * Public as well as wrapped by getDs/setDs, so code may replace the list by either route. It
	 * stays null until set.
	 */
	public List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}
	public void setDs(List<Ds> ds) {
		this.ds = ds;
	}

	/**
	 * Static nested, so records can be built without a UserBean instance. Every field starts null,
	 * and no accessor checks or transforms its value.
	 */
	public static class Ds {
		public String ID;
		/**
		 * One of only two private fields, along with 有效期. All the rest are public, so these two
		 * can only be reached through get类型名称/set类型名称 and get有效期/set有效期.
		 */
		private String 类型名称;
		// 读者编号
		public String 读者编号;
		public String 拼音码;
		/**
		 * Held as text like the other numeric-looking fields here. Arithmetic or comparison needs
		 * parsing first, and the caller must handle a null or non-numeric value.
		 */
		public String 借阅次数;
		public String 充值余额;
		public String 读者照片;
		// 读者姓名
		public String 读者姓名;
		// 读者性别
		public String 读者性别;
		// 读者类型
		public String 读者类型;
		// 身份证号
		public String 身份证号;
		// 出生日期
		public String 出生日期;
		// 读者状态
		public String 读者状态;
		// 联系电话
		public String 联系电话;
		// 电子邮件
		public String 电子邮件;
		// 办证日期
		public String 办证日期;
		// 有效期
		private String 有效期;
		// 部门
		public String 部门;
		// 职务
		public String 职务;
		/**
		 * Separate from the private 有效期 field. Each has its own accessors, and setting one leaves
		 * the other unchanged.
		 */
		public String 有效日期;
		/**
		 * IsPay and IsActivity are Strings, not booleans, so getIsPay and getIsActivity return
		 * text rather than serving as boolean is-accessors.
		 */
		public String IsPay;
		public String IsActivity;
		public String StandbyAddress1;
		public String StandbyAddress2;
		public String Standbydistrict1;
		public String Standbydistrict2;
		public String UseAddress;
		public String TjUserID;
		public String Integral;
		public String Activity;
		public String Doug;
		public String EValidation;
		public String TValidation;
		public String Counts;
		// 设置是否已选中
		public String 选中;
		// 联系地址
		public String 联系地址;
		// 备注
		public String 备注;
		// 密码
		public String 密码;
		// 照片
		public String 照片;
		/**
		 * diqu keeps its lower-case name, so its accessors are getDiqu and setDiqu.
		 */
		public String diqu;
		public String 单位;
		public String 馆藏地;
		
		public String get类型名称() {
			return 类型名称;
		}
		public void set类型名称(String 类型名称) {
			this.类型名称 = 类型名称;
		}
		public String get有效期() {
			return 有效期;
		}
		public void set有效期(String 有效期) {
			this.有效期 = 有效期;
		}
		public String get充值余额() {
			return 充值余额;
		}
		public void set充值余额(String 充值余额) {
			this.充值余额 = 充值余额;
		}
		public String get借阅次数() {
			return 借阅次数;
		}
		public void set借阅次数(String 借阅次数) {
			this.借阅次数 = 借阅次数;
		}
		/**
		 * 读者照片 and 照片 are independent fields with their own accessors. Writing one does not update
		 * the other.
		 */
		public String get读者照片() {
			return 读者照片;
		}
		public void set读者照片(String 读者照片) {
			this.读者照片 = 读者照片;
		}
		public String getIsPay() {
			return IsPay;
		}
		/**
		 * The parameter differs from the field only in letter case, so IsPay = isPay assigns the
		 * field without a this qualifier. The other capitalized setters below rely on the same
		 * difference.
		 */
		public void setIsPay(String isPay) {
			IsPay = isPay;
		}
		public String getIsActivity() {
			return IsActivity;
		}
		public void setIsActivity(String isActivity) {
			IsActivity = isActivity;
		}
		public String getStandbyAddress1() {
			return StandbyAddress1;
		}
		public void setStandbyAddress1(String standbyAddress1) {
			StandbyAddress1 = standbyAddress1;
		}
		public String getStandbyAddress2() {
			return StandbyAddress2;
		}
		public void setStandbyAddress2(String standbyAddress2) {
			StandbyAddress2 = standbyAddress2;
		}
		public String getStandbydistrict1() {
			return Standbydistrict1;
		}
		public void setStandbydistrict1(String standbydistrict1) {
			Standbydistrict1 = standbydistrict1;
		}
		public String getStandbydistrict2() {
			return Standbydistrict2;
		}
		public void setStandbydistrict2(String standbydistrict2) {
			Standbydistrict2 = standbydistrict2;
		}
		public String getUseAddress() {
			return UseAddress;
		}
		public void setUseAddress(String useAddress) {
			UseAddress = useAddress;
		}
		public String getTjUserID() {
			return TjUserID;
		}
		public void setTjUserID(String tjUserID) {
			TjUserID = tjUserID;
		}
		public String getIntegral() {
			return Integral;
		}
		public void setIntegral(String integral) {
			Integral = integral;
		}
		public String getActivity() {
			return Activity;
		}
		public void setActivity(String activity) {
			Activity = activity;
		}
		public String getDoug() {
			return Doug;
		}
		public void setDoug(String doug) {
			Doug = doug;
		}
		public String getEValidation() {
			return EValidation;
		}
		public void setEValidation(String eValidation) {
			EValidation = eValidation;
		}
		public String getTValidation() {
			return TValidation;
		}
		public void setTValidation(String tValidation) {
			TValidation = tValidation;
		}
		public String getCounts() {
			return Counts;
		}
		public void setCounts(String counts) {
			Counts = counts;
		}
		public String get读者编号() {
			return 读者编号;
		}
		public void set读者编号(String 读者编号) {
			this.读者编号 = 读者编号;
		}
		public String get读者姓名() {
			return 读者姓名;
		}
		public void set读者姓名(String 读者姓名) {
			this.读者姓名 = 读者姓名;
		}
		public String get读者性别() {
			return 读者性别;
		}
		public void set读者性别(String 读者性别) {
			this.读者性别 = 读者性别;
		}
		public String get读者类型() {
			return 读者类型;
		}
		public void set读者类型(String 读者类型) {
			this.读者类型 = 读者类型;
		}
		public String get单位() {
			return 单位;
		}
		public void set单位(String 单位) {
			this.单位 = 单位;
		}
		public String get部门() {
			return 部门;
		}
		public void set部门(String 部门) {
			this.部门 = 部门;
		}
		public String get职务() {
			return 职务;
		}
		public void set职务(String 职务) {
			this.职务 = 职务;
		}
		public String get读者状态() {
			return 读者状态;
		}
		public void set读者状态(String 读者状态) {
			this.读者状态 = 读者状态;
		}
		public String get出生日期() {
			return 出生日期;
		}
		public void set出生日期(String 出生日期) {
			this.出生日期 = 出生日期;
		}
		public String get办证日期() {
			return 办证日期;
		}
		public void set办证日期(String 办证日期) {
			this.办证日期 = 办证日期;
		}
		public String get有效日期() {
			return 有效日期;
		}
		public void set有效日期(String 有效日期) {
			this.有效日期 = 有效日期;
		}
		public String get联系电话() {
			return 联系电话;
		}
		public void set联系电话(String 联系电话) {
			this.联系电话 = 联系电话;
		}
		public String get电子邮件() {
			return 电子邮件;
		}
		public void set电子邮件(String 电子邮件) {
			this.电子邮件 = 电子邮件;
		}
		public String get联系地址() {
			return 联系地址;
		}
		public void set联系地址(String 联系地址) {
			this.联系地址 = 联系地址;
		}
		public String get备注() {
			return 备注;
		}
		public void set备注(String 备注) {
			this.备注 = 备注;
		}
		public String get密码() {
			return 密码;
		}
		public void set密码(String 密码) {
			this.密码 = 密码;
		}
		public String get照片() {
			return 照片;
		}
		public void set照片(String 照片) {
			this.照片 = 照片;
		}
		public String get拼音码() {
			return 拼音码;
		}
		public void set拼音码(String 拼音码) {
			this.拼音码 = 拼音码;
		}
		/**
		 * The selection state is kept as a String here, unlike the boolean isCheck in
		 * PackageBean.Ds, so any test of it has to compare text.
		 */
		public String get选中() {
			return 选中;
		}
		public void set选中(String 选中) {
			this.选中 = 选中;
		}
		public String get身份证号() {
			return 身份证号;
		}
		public void set身份证号(String 身份证号) {
			this.身份证号 = 身份证号;
		}
		public String get馆藏地() {
			return 馆藏地;
		}
		public void set馆藏地(String 馆藏地) {
			this.馆藏地 = 馆藏地;
		}
		public String getID() {
			return ID;
		}
		/**
		 * Same pattern as setIsPay: the parameter iD differs from the field ID only by case.
		 */
		public void setID(String iD) {
			ID = iD;
		}
		public String getDiqu() {
			return diqu;
		}
		public void setDiqu(String diqu) {
			this.diqu = diqu;
		}
		
	}
}
