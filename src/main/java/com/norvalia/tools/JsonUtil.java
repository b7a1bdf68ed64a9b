/*
 * Parses server responses that are JSON objects whose ds array holds one object per row, and turns
 * them into bean objects. Each method builds a JSONObject, reads ds, and copies named string or
 * integer fields from every row into a new bean or a shared one. A missing key, a non-numeric
 * value for getInt, or malformed text throws JSONException, which is caught and printed. The
 * caller then receives whatever had been built so far rather than an error. Empty arrays give an
 * empty list except where noted, and the single-bean parsers keep only the last row's values.
 */
package com.norvalia.tools;

import com.norvalia.bean.ActivityBean;
import com.norvalia.bean.AuthBean1;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.bean.MineAddressBean;
import com.norvalia.bean.OrderBean;
import com.norvalia.bean.PointBean;
import com.norvalia.bean.PointRuleBean;
import com.norvalia.bean.RegisterBean;
import com.norvalia.bean.SearchInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 电子书架搜索信息的json数据解析
	 * @param json json数据源
	 */
	public static List<SearchInfoBean> parserSearchInfo(String json){
		// Rows are copied in array order; if a row lacks any of the four keys, the returned list
		// holds only the rows before it.
		SearchInfoBean bean;
		List<SearchInfoBean> bookEntity = new ArrayList<SearchInfoBean>();
		JSONObject jObject;
		try
		{
			jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");

			for(int i = 0; i < kArray.length(); i++){
				bean = new SearchInfoBean();
				JSONObject iobj = kArray.getJSONObject(i);
				bean.setBook_name(iobj.getString("书籍名称"));
				bean.setBookImg_url(iobj.getString("图片"));
				bean.setBook_price(iobj.getString("价格"));
				bean.setWriter_name(iobj.getString("作者信息"));
				// The title is read a second time here only to log it to standard output.
				System.out.println("获得的all::"+iobj.getString("书籍名称"));
				bookEntity.add(bean);

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		} 
		return bookEntity;
	}
	
	/**
	 * 书架--首页
	 */
	public static List<HomeBooksBean> parserHomeBooksInfo(String json){
		
		HomeBooksBean bookBean;

		List<HomeBooksBean> booksEntity = new ArrayList<HomeBooksBean>();
		try
		{
			JSONObject jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");
			int count =kArray.length();
			// An empty ds array returns null instead of an empty list, so callers must check for
			// null; a parse failure before this point still returns an empty list.
			if(count>0){
				for(int i=0;i<kArray.length();i++){
					bookBean = new HomeBooksBean();
					JSONObject iobj = kArray.getJSONObject(i);
					bookBean.setBook_num(iobj.getString("书籍编号"));
					bookBean.setBook_name(iobj.getString("书籍名称"));
					bookBean.setBook_price(iobj.getString("价格"));
					bookBean.setBook_imgUrl(iobj.getString("图片"));
					bookBean.setBook_writer(iobj.getString("作者信息"));
					bookBean.setBook_id(iobj.getString("ID"));
					booksEntity.add(bookBean);
				}
			}else{
				booksEntity = null;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return booksEntity;
	}
	
	/**
	 * 首页轮播图json数据解析
	 * @param json json数据源
	 */
	public static List<AuthBean1> parserBannerInfo(String json){
		
		// Only the imgurl field of each row is read; the bean's other fields are never set by this
		// parser.
		AuthBean1 bean ;
		List<AuthBean1> authEntity = new ArrayList<AuthBean1>();
		JSONObject jObject;
		try
		{
			jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");

			for(int i = 0; i<kArray.length(); i++){
				bean = new AuthBean1();
				JSONObject iobj = kArray.getJSONObject(i);
				bean.setAuth_imgUrl(iobj.getString("imgurl"));
				authEntity.add(bean);
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		} 
		
		return authEntity;
	}
	
	/**
	 * 验证码解析
	 * @param json json数据源
	 */
	public static AuthBean1 parserAuthCode(String json){
		// One bean is reused for all rows, so with several rows Url and Code come from the last
		// one; an empty array returns a bean with neither set, never null.
		AuthBean1 bean = new AuthBean1();
		JSONObject jObject;
		try{
			jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");

			for(int i = 0; i < kArray.length(); i++){
				JSONObject iobj = kArray.getJSONObject(i);
				bean.setAuth_imgUrl(iobj.getString("Url"));
				bean.setAuth_code(iobj.getString("Code"));
			}

		} catch (JSONException e){
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 返回注册结果
	 * @param json json数据源
	 */
	public static RegisterBean parserRegisterInfo(String json){
		// As with the verification code, the last row's Result wins, and the bean is returned even
		// when no row was read.
		RegisterBean bean = new RegisterBean();
		JSONObject jObject;
		try
		{
			jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");

			for(int i = 0; i < kArray.length(); i++){
				JSONObject iobj = kArray.getJSONObject(i);
				bean.setResult(iobj.getString("Result"));
			}

		} catch (JSONException e){
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 返回活动图片json数据
	 */
	public static ActivityBean parserActivitiesInfo(String json){
		JSONObject jObject;
		// Only the last row's fengmian survives, since each row overwrites the same bean.
		ActivityBean activitybean = new ActivityBean();
		try {
			jObject = new JSONObject(json);
			JSONArray kArray = jObject.getJSONArray("ds");

			for (int i = 0; i < kArray.length(); i++) {
				JSONObject iobj = kArray.getJSONObject(i);
				activitybean.setFengmian(iobj.getString("fengmian"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitybean;
	}
	
	/**
	 * 订单json数据解析
	 */
	public static List<OrderBean> perserOrder(String json){
		List<OrderBean> listbean = new ArrayList<OrderBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			
			// No rows yields null, while a parse failure yields an empty list or the rows read so
			// far.
			if(arry.length()==0){
				listbean = null;
			}else{
				for(int i=0;i<arry.length();i++){
					OrderBean orderbean = new OrderBean();
					JSONObject iobj = arry.getJSONObject(i);
					// getInt accepts numbers or numeric strings and throws JSONException
					// otherwise, which ends the loop at that row.
					orderbean.setBookid(iobj.getInt("ShuID"));
					orderbean.setBookstate(iobj.getInt("ShuState"));
					orderbean.setStarttime(iobj.getString("Ksdate"));
					orderbean.setEndtime(iobj.getString("Jsdate"));
					orderbean.setShouhuodate(iobj.getString("Shouhuodate"));
					orderbean.setOrderid(iobj.getString("ID"));
					orderbean.setUnitPrice(iobj.getString("UnitPrice"));
					listbean.add(orderbean);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listbean;
		
	}
	
	/**
	 * 书籍信息
	 */
	public static OrderBean parserBookInfo(String json){
		// Starts as null so that an empty ds array returns null; each row replaces the bean,
		// leaving the last row's book.
		OrderBean orderbean = null;
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			for(int i=0;i<arry.length();i++){
				orderbean = new OrderBean();
				JSONObject iobj = arry.getJSONObject(i);
				orderbean.setBooktitle(iobj.getString("书籍名称"));
				orderbean.setBookcomment(iobj.getString("内容简介"));
				orderbean.setBookprice(iobj.getString("价格"));
				orderbean.setBookpic(iobj.getString("图片"));
				System.out.println("book title"+orderbean.getBooktitle());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return orderbean;
	}
	
	/**
	 * 书籍收藏
	 */
	public static List<OrderBean> parserBookCollection(String json){
		List<OrderBean> listbean = new ArrayList<OrderBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			for(int i=0;i<arry.length();i++){
				OrderBean orderbean = new OrderBean();
				JSONObject iobj = arry.getJSONObject(i);
				// ID is read as an integer here, so a non-numeric ID stops the list at that row.
				orderbean.setBookid(iobj.getInt("ID"));
				orderbean.setBooktitle(iobj.getString("书籍名称"));
				// The check looks at the whole response text, not this row: if any row carries
				// 作者信息 but this one does not, getString throws and the list stops before this row.
				if(json.contains("作者信息")){
					orderbean.setBook_writer(iobj.getString("作者信息"));
				}
				orderbean.setBookprice(iobj.getString("价格"));
				orderbean.setBookpic(iobj.getString("图片"));
				if(json.contains("作者信息")){
					orderbean.setBook_writer(iobj.getString("作者信息"));
				}
				listbean.add(orderbean);
				System.out.println("book title"+orderbean.getBooktitle());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listbean;
	}
	
	/**
	 * 收货地址
	 */
	public static List<MineAddressBean> parserAddress(String json){
		List<MineAddressBean> listbean = new ArrayList<MineAddressBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			// Each row needs all six keys, including the lower-case diquid; the first row missing
			// one cuts the list off there.
			for(int i=0;i<arry.length();i++){
				MineAddressBean addressBean = new MineAddressBean();
				JSONObject iobj = arry.getJSONObject(i);
				addressBean.setId(iobj.getString("ID"));
				addressBean.setContact(iobj.getString("Contact"));
				addressBean.setTel(iobj.getString("Tel"));
				addressBean.setAddress(iobj.getString("Address"));
				addressBean.setUserid(iobj.getString("UserID"));
				addressBean.setDiquID(iobj.getString("diquid"));
				listbean.add(addressBean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listbean;
	}
	
	/**
	 * 解析返回结果
	 */
	public static String parserResult(String json){
		JSONObject object = null;
		String result = null;
		try {
			object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			int count = arry.length();
			// Returns null both for an empty array and for a parse failure before any row;
			// otherwise it returns the last row's Result.
			if(count >0){
				for(int i=0;i<arry.length();i++){
					JSONObject iobj = arry.getJSONObject(i);
					result = iobj.getString("Result");
				}
			}else{
				result = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * 纲领或积分
	 */
	public static List<PointBean> parserPoint(String json){
		// Keys are case-sensitive: this response uses lower-case standard, while the rule parser
		// below reads Standard.
		List<PointBean> listbean = new ArrayList<PointBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arry = object.getJSONArray("ds");
			for(int i=0;i<arry.length();i++){
				JSONObject iobj =arry.getJSONObject(i);
				PointBean bean = new PointBean();
				bean.setAwards(iobj.getString("Awards"));
				bean.setStandard(iobj.getString("standard"));
				listbean.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listbean;
	}
	
	/**
	 * 积分规则
	 */
	public static List<PointRuleBean> parserPointRule(String json){
		List<PointRuleBean> listbean =  new ArrayList<PointRuleBean>();
		
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jArray = object.getJSONArray("ds");
			// Each rule keeps all five fields as strings, including ID and types; rows after a
			// failing one are dropped.
			for(int i=0;i<jArray.length();i++){
				JSONObject iobj = jArray.getJSONObject(i);
				PointRuleBean ruleBean = new PointRuleBean();
				ruleBean.setId(iobj.getString("ID"));
				ruleBean.setStandard(iobj.getString("Standard"));
				ruleBean.setTypeName(iobj.getString("TypeName"));
				ruleBean.setAwards(iobj.getString("Awards"));
				ruleBean.setTypes(iobj.getString("types"));
				listbean.add(ruleBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return listbean;
	}
}
