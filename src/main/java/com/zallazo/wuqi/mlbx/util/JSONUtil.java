/*
 * Converts JSON text whose rows sit in a top-level "Table" array into HashMaps keyed by the same
 * field names, with one method per kind of response. The two user methods read only the first row,
 * while the list methods turn each row into its own map, in array order. When a row is read to the
 * end, every expected key is put into its map, with 0 or an empty string standing in for a missing
 * field, so callers can read keys without null checks. Date fields holding a millisecond count in
 * parentheses are rewritten as "yyyy-MM-dd HH:mm:ss" text. Exceptions are printed and swallowed,
 * never thrown to the caller.
 */
package com.zallazo.wuqi.mlbx.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * 登陆返回结果解析方法
	 */
	public  HashMap<String, Object> getJSONResultLogin(String result) {
		
		// Reads only the first row of Table into a flat map of six user fields; this method never
		// returns null, so bad input yields an empty or partly filled map instead.
		JSONObject jsonObject = null;
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// A parse failure is only printed here and leaves jsonObject null, so the next block fails
		// on getJSONArray and its catch returns the still-empty map.
		try {
			// 读取JSONObject
			jsonObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 读取JSONObject里的JSONArray对象
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			// An empty Table returns a map with no keys at all, unlike a row with missing fields,
			// which still gets every key through the defaults below.
			if (jsonArray == null || jsonArray.length() == 0) {
				return resultMap;
			}
			//取出JSONArray里的JSONObject对象
			JSONObject jsonObjectData = jsonArray.getJSONObject(0);
			// SM_USERID is read as an int and defaults to 0; the other five fields default to an
			// empty string.
			if(jsonObjectData.has("SM_USERID")){
				resultMap.put("SM_USERID", jsonObjectData.getInt("SM_USERID"));
			}else{
				resultMap.put("SM_USERID", 0);
			}
			if(jsonObjectData.has("SM_UNAME")){
				resultMap.put("SM_UNAME", jsonObjectData.getString("SM_UNAME"));
			}else{
				resultMap.put("SM_UNAME", "");
			}
			if(jsonObjectData.has("SM_LOGINNAME")){
				resultMap.put("SM_LOGINNAME", jsonObjectData.getString("SM_LOGINNAME"));
			}else{
				resultMap.put("SM_LOGINNAME", "");
			}
			if(jsonObjectData.has("SM_PWD")){
				resultMap.put("SM_PWD", jsonObjectData.getString("SM_PWD"));
			}else{
				resultMap.put("SM_PWD", "");
			}
			if(jsonObjectData.has("SM_MAIL")){
				resultMap.put("SM_MAIL", jsonObjectData.getString("SM_MAIL"));
			}else{
				resultMap.put("SM_MAIL", "");
			}
			if(jsonObjectData.has("SM_TEL")){
				resultMap.put("SM_TEL", jsonObjectData.getString("SM_TEL"));
			}else{
				resultMap.put("SM_TEL", "");
			}
		} catch (Exception e) {
			// A value that can't be read as the requested type stops filling here, so the returned
			// map keeps only the keys put before that field.
			e.printStackTrace();
		}
		return resultMap;
	}
	/**
	 * 注册返回结果解析方法
	 */
	public  HashMap<String, Object> getJSONResultReg(String result) {
		
		// Reads the same first-row user fields as getJSONResultLogin, but on any exception,
		// unparsable text included, it returns null rather than a map.
		JSONObject jsonObject = null;
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			// Here an empty map means the response had no rows, while null means parsing failed,
			// so callers can tell the two cases apart.
			if (jsonArray == null || jsonArray.length() == 0) {
				return resultMap;
			}
			//取出JSONArray里的JSONObject对象
			JSONObject jsonObjectData = jsonArray.getJSONObject(0);
			if(jsonObjectData.has("SM_USERID")){
				resultMap.put("SM_USERID", jsonObjectData.getInt("SM_USERID"));
			}else{
				resultMap.put("SM_USERID", 0);
			}
			if(jsonObjectData.has("SM_UNAME")){
				resultMap.put("SM_UNAME", jsonObjectData.getString("SM_UNAME"));
			}else{
				resultMap.put("SM_UNAME", "");
			}
			if(jsonObjectData.has("SM_LOGINNAME")){
				resultMap.put("SM_LOGINNAME", jsonObjectData.getString("SM_LOGINNAME"));
			}else{
				resultMap.put("SM_LOGINNAME", "");
			}
			if(jsonObjectData.has("SM_PWD")){
				resultMap.put("SM_PWD", jsonObjectData.getString("SM_PWD"));
			}else{
				resultMap.put("SM_PWD", "");
			}
			if(jsonObjectData.has("SM_MAIL")){
				resultMap.put("SM_MAIL", jsonObjectData.getString("SM_MAIL"));
			}else{
				resultMap.put("SM_MAIL", "");
			}
			if(jsonObjectData.has("SM_TEL")){
				resultMap.put("SM_TEL", jsonObjectData.getString("SM_TEL"));
			}else{
				resultMap.put("SM_TEL", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null discards any fields already put, so a caller gets a complete map, an
			// empty one, or null, never a partly filled map.
			return null;
		}
		return resultMap;
	}
	/**
	 * 处置情况返回结果解析方法
	 */
	public  ArrayList<HashMap<String, Object>> getJSONResultChuZhiQingKuang(String result) {
		
		// Turns each row of Table into a map of thirteen case fields, kept in array order;
		// getJSONResultManYiDu and getJSONResultLiShi read the identical field set in the same
		// way.
		JSONObject jsonObject = null;
		JSONArray jsonArray=null;
		ArrayList<HashMap<String, Object>> resultList=new ArrayList<HashMap<String, Object>>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Table");
			// The whole loop runs inside one try, so an exception on any row ends parsing; rows
			// already added stay in the list and all later rows are dropped.
			for(int cnt=0;cnt<jsonArray.length();cnt++){
				//取出JSONArray里的JSONObject对象
				JSONObject jsonObjectData = jsonArray.getJSONObject(cnt);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				// SM_CASEID is the only int field; CASEID, SM_USERID and USERID are read as
				// strings here and default to an empty string.
				if(jsonObjectData.has("SM_CASEID")){
					resultMap.put("SM_CASEID", jsonObjectData.getInt("SM_CASEID"));
				}else{
					resultMap.put("SM_CASEID", 0);
				}
				if(jsonObjectData.has("SM_DESCTXT")){
					resultMap.put("SM_DESCTXT", jsonObjectData.getString("SM_DESCTXT"));
				}else{
					resultMap.put("SM_DESCTXT", "");
				}
				if(jsonObjectData.has("SM_CASECODE")){
					resultMap.put("SM_CASECODE", jsonObjectData.getString("SM_CASECODE"));
				}else{
					resultMap.put("SM_CASECODE", "");
				}
				if(jsonObjectData.has("CASEID")){
					resultMap.put("CASEID", jsonObjectData.getString("CASEID"));
				}else{
					resultMap.put("CASEID", "");
				}
				if(jsonObjectData.has("SM_GRADE")){
					resultMap.put("SM_GRADE", jsonObjectData.getString("SM_GRADE"));
				}else{
					resultMap.put("SM_GRADE", "");
				}
				if(jsonObjectData.has("SM_FINDTIME")){
					// The millisecond count is taken from between the first '(' and the last '+',
					// e.g. "/Date(1500000000000+0800)/" gives 1500000000000, which is then
					// formatted in the device's default time zone; the offset after '+' is
					// ignored.
					String jsontime = jsonObjectData.getString("SM_FINDTIME");
					//取出毫秒部分  
		            long jsl = Long.parseLong(jsontime.substring(jsontime.indexOf("(")+1, jsontime.lastIndexOf("+")));  
		            //创建Date对象  
		            Date date = new Date(jsl); 
		            //格式化时间对象  
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					// A value with no '+' makes lastIndexOf return -1, so substring throws and the
					// list ends before this row.
					resultMap.put("SM_FINDTIME", sdf.format(date));
				}else{
					resultMap.put("SM_FINDTIME", "");
				}
				if(jsonObjectData.has("SM_CASEENDTIME")){
					// Unlike SM_FINDTIME, SM_CASEENDTIME is copied as raw text with no date
					// conversion.
					resultMap.put("SM_CASEENDTIME", jsonObjectData.getString("SM_CASEENDTIME"));
				}else{
					resultMap.put("SM_CASEENDTIME", "");
				}
				if(jsonObjectData.has("SM_DEPNAME")){
					resultMap.put("SM_DEPNAME", jsonObjectData.getString("SM_DEPNAME"));
				}else{
					resultMap.put("SM_DEPNAME", "");
				}
				if(jsonObjectData.has("SM_USERID")){
					resultMap.put("SM_USERID", jsonObjectData.getString("SM_USERID"));
				}else{
					resultMap.put("SM_USERID", "");
				}
				if(jsonObjectData.has("SM_TITLE")){
					resultMap.put("SM_TITLE", jsonObjectData.getString("SM_TITLE"));
				}else{
					resultMap.put("SM_TITLE", "");
				}
				if(jsonObjectData.has("SM_NO")){
					resultMap.put("SM_NO", jsonObjectData.getString("SM_NO"));
				}else{
					resultMap.put("SM_NO", "");
				}
				if(jsonObjectData.has("USERID")){
					resultMap.put("USERID", jsonObjectData.getString("USERID"));
				}else{
					resultMap.put("USERID", "");
				}
				if(jsonObjectData.has("CASESTA")){
					resultMap.put("CASESTA", jsonObjectData.getString("CASESTA"));
				}else{
					resultMap.put("CASESTA", "");
				}
				// A map is added only after all thirteen keys are set, so no partly filled row
				// ever reaches the list.
				resultList.add(resultMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unparsable text or a missing Table gives an empty list, never null.
		return resultList;
	}
	/**
	 * 满意度返回结果解析方法
	 */
	public  ArrayList<HashMap<String, Object>> getJSONResultManYiDu(String result) {
		
		// Parses field for field like getJSONResultChuZhiQingKuang, including the SM_FINDTIME
		// conversion, so a change to the expected response format has to be made in all three
		// methods.
		JSONObject jsonObject = null;
		JSONArray jsonArray=null;
		ArrayList<HashMap<String, Object>> resultList=new ArrayList<HashMap<String, Object>>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Table");
			// An exception on any row ends the loop, keeping the rows before it.
			for(int cnt=0;cnt<jsonArray.length();cnt++){
				//取出JSONArray里的JSONObject对象
				JSONObject jsonObjectData = jsonArray.getJSONObject(cnt);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				if(jsonObjectData.has("SM_CASEID")){
					resultMap.put("SM_CASEID", jsonObjectData.getInt("SM_CASEID"));
				}else{
					resultMap.put("SM_CASEID", 0);
				}
				if(jsonObjectData.has("SM_DESCTXT")){
					resultMap.put("SM_DESCTXT", jsonObjectData.getString("SM_DESCTXT"));
				}else{
					resultMap.put("SM_DESCTXT", "");
				}
				if(jsonObjectData.has("SM_CASECODE")){
					resultMap.put("SM_CASECODE", jsonObjectData.getString("SM_CASECODE"));
				}else{
					resultMap.put("SM_CASECODE", "");
				}
				if(jsonObjectData.has("CASEID")){
					resultMap.put("CASEID", jsonObjectData.getString("CASEID"));
				}else{
					resultMap.put("CASEID", "");
				}
				if(jsonObjectData.has("SM_GRADE")){
					resultMap.put("SM_GRADE", jsonObjectData.getString("SM_GRADE"));
				}else{
					resultMap.put("SM_GRADE", "");
				}
				if(jsonObjectData.has("SM_FINDTIME")){
					String jsontime = jsonObjectData.getString("SM_FINDTIME");
					//取出毫秒部分  
		            long jsl = Long.parseLong(jsontime.substring(jsontime.indexOf("(")+1, jsontime.lastIndexOf("+")));  
		            //创建Date对象  
		            Date date = new Date(jsl); 
		            //格式化时间对象  
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					resultMap.put("SM_FINDTIME", sdf.format(date));
				}else{
					resultMap.put("SM_FINDTIME", "");
				}
				if(jsonObjectData.has("SM_CASEENDTIME")){
					resultMap.put("SM_CASEENDTIME", jsonObjectData.getString("SM_CASEENDTIME"));
				}else{
					resultMap.put("SM_CASEENDTIME", "");
				}
				if(jsonObjectData.has("SM_DEPNAME")){
					resultMap.put("SM_DEPNAME", jsonObjectData.getString("SM_DEPNAME"));
				}else{
					resultMap.put("SM_DEPNAME", "");
				}
				if(jsonObjectData.has("SM_USERID")){
					resultMap.put("SM_USERID", jsonObjectData.getString("SM_USERID"));
				}else{
					resultMap.put("SM_USERID", "");
				}
				if(jsonObjectData.has("SM_TITLE")){
					resultMap.put("SM_TITLE", jsonObjectData.getString("SM_TITLE"));
				}else{
					resultMap.put("SM_TITLE", "");
				}
				if(jsonObjectData.has("SM_NO")){
					resultMap.put("SM_NO", jsonObjectData.getString("SM_NO"));
				}else{
					resultMap.put("SM_NO", "");
				}
				if(jsonObjectData.has("USERID")){
					resultMap.put("USERID", jsonObjectData.getString("USERID"));
				}else{
					resultMap.put("USERID", "");
				}
				if(jsonObjectData.has("CASESTA")){
					resultMap.put("CASESTA", jsonObjectData.getString("CASESTA"));
				}else{
					resultMap.put("CASESTA", "");
				}
				resultList.add(resultMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// On any failure the caller receives the rows parsed so far, or an empty list.
		return resultList;
	}
	/**
	 * 历史返回结果解析方法
	 */
	public  ArrayList<HashMap<String, Object>> getJSONResultLiShi(String result) {
		
		// Same thirteen fields and the same SM_FINDTIME conversion as
		// getJSONResultChuZhiQingKuang, returning one map per row.
		JSONObject jsonObject = null;
		JSONArray jsonArray=null;
		ArrayList<HashMap<String, Object>> resultList=new ArrayList<HashMap<String, Object>>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Table");
			for(int cnt=0;cnt<jsonArray.length();cnt++){
				//取出JSONArray里的JSONObject对象
				JSONObject jsonObjectData = jsonArray.getJSONObject(cnt);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				if(jsonObjectData.has("SM_CASEID")){
					resultMap.put("SM_CASEID", jsonObjectData.getInt("SM_CASEID"));
				}else{
					resultMap.put("SM_CASEID", 0);
				}
				if(jsonObjectData.has("SM_DESCTXT")){
					resultMap.put("SM_DESCTXT", jsonObjectData.getString("SM_DESCTXT"));
				}else{
					resultMap.put("SM_DESCTXT", "");
				}
				if(jsonObjectData.has("SM_CASECODE")){
					resultMap.put("SM_CASECODE", jsonObjectData.getString("SM_CASECODE"));
				}else{
					resultMap.put("SM_CASECODE", "");
				}
				if(jsonObjectData.has("CASEID")){
					resultMap.put("CASEID", jsonObjectData.getString("CASEID"));
				}else{
					resultMap.put("CASEID", "");
				}
				if(jsonObjectData.has("SM_GRADE")){
					resultMap.put("SM_GRADE", jsonObjectData.getString("SM_GRADE"));
				}else{
					resultMap.put("SM_GRADE", "");
				}
				if(jsonObjectData.has("SM_FINDTIME")){
					String jsontime = jsonObjectData.getString("SM_FINDTIME");
					//取出毫秒部分  
		            long jsl = Long.parseLong(jsontime.substring(jsontime.indexOf("(")+1, jsontime.lastIndexOf("+")));  
		            //创建Date对象  
		            Date date = new Date(jsl); 
		            //格式化时间对象  
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					resultMap.put("SM_FINDTIME", sdf.format(date));
					
				}else{
					resultMap.put("SM_FINDTIME", "");
				}
				if(jsonObjectData.has("SM_CASEENDTIME")){
					resultMap.put("SM_CASEENDTIME", jsonObjectData.getString("SM_CASEENDTIME"));
				}else{
					resultMap.put("SM_CASEENDTIME", "");
				}
				if(jsonObjectData.has("SM_DEPNAME")){
					resultMap.put("SM_DEPNAME", jsonObjectData.getString("SM_DEPNAME"));
				}else{
					resultMap.put("SM_DEPNAME", "");
				}
				if(jsonObjectData.has("SM_USERID")){
					resultMap.put("SM_USERID", jsonObjectData.getString("SM_USERID"));
				}else{
					resultMap.put("SM_USERID", "");
				}
				if(jsonObjectData.has("SM_TITLE")){
					resultMap.put("SM_TITLE", jsonObjectData.getString("SM_TITLE"));
				}else{
					resultMap.put("SM_TITLE", "");
				}
				if(jsonObjectData.has("SM_NO")){
					resultMap.put("SM_NO", jsonObjectData.getString("SM_NO"));
				}else{
					resultMap.put("SM_NO", "");
				}
				if(jsonObjectData.has("USERID")){
					resultMap.put("USERID", jsonObjectData.getString("USERID"));
				}else{
					resultMap.put("USERID", "");
				}
				if(jsonObjectData.has("CASESTA")){
					resultMap.put("CASESTA", jsonObjectData.getString("CASESTA"));
				}else{
					resultMap.put("CASESTA", "");
				}
				resultList.add(resultMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Never null: errors leave the list empty or cut short at the failing row.
		return resultList;
	}
	/**
	 * 优秀市民返回结果解析方法
	 */
	public  ArrayList<HashMap<String, Object>> getJSONResultYouXiuShiMin(String result) {
		
		// Maps each row to just two fields: NUM, read as an int that defaults to 0, and SM_UNAME,
		// which defaults to an empty string.
		JSONObject jsonObject = null;
		JSONArray jsonArray=null;
		ArrayList<HashMap<String, Object>> resultList=new ArrayList<HashMap<String, Object>>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Table");
			for(int cnt=0;cnt<jsonArray.length();cnt++){
				//取出JSONArray里的JSONObject对象
				JSONObject jsonObjectData = jsonArray.getJSONObject(cnt);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				if(jsonObjectData.has("NUM")){
					// If NUM can't be read as a number, getInt throws and the list ends with the
					// rows gathered before this one.
					resultMap.put("NUM", jsonObjectData.getInt("NUM"));
				}else{
					resultMap.put("NUM", 0);
				}
				if(jsonObjectData.has("SM_UNAME")){
					resultMap.put("SM_UNAME", jsonObjectData.getString("SM_UNAME"));
				}else{
					resultMap.put("SM_UNAME", "");
				}

				resultList.add(resultMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultList;
	}
	/**
	 * 案件详情返回结果解析方法
	 */
	public  ArrayList<HashMap<String, Object>> getJSONResultCaseDetail(String result) {
		
		// Maps each row to four fields: NTIME gets the same parenthesised-millisecond conversion
		// as SM_FINDTIME, while UNAME, CASESTATU and CONTENT are copied as strings.
		JSONObject jsonObject = null;
		JSONArray jsonArray=null;
		ArrayList<HashMap<String, Object>> resultList=new ArrayList<HashMap<String, Object>>();
		try {
			// 读取JSONObject里的JSONArray对象
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Table");
			for(int cnt=0;cnt<jsonArray.length();cnt++){
				//取出JSONArray里的JSONObject对象
				JSONObject jsonObjectData = jsonArray.getJSONObject(cnt);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				
				if(jsonObjectData.has("NTIME")){
					// A missing '+' or a non-numeric count throws here, which ends the list at the
					// rows before this one.
					String jsontime = jsonObjectData.getString("NTIME");
					//取出毫秒部分  
		            long jsl = Long.parseLong(jsontime.substring(jsontime.indexOf("(")+1, jsontime.lastIndexOf("+")));  
		            //创建Date对象  
		            Date date = new Date(jsl); 
		            //格式化时间对象  
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					resultMap.put("NTIME", sdf.format(date));
				}else{
					resultMap.put("NTIME", "");
				}
				if(jsonObjectData.has("UNAME")){
					resultMap.put("UNAME", jsonObjectData.getString("UNAME"));
				}else{
					resultMap.put("UNAME", "");
				}
				if(jsonObjectData.has("CASESTATU")){
					resultMap.put("CASESTATU", jsonObjectData.getString("CASESTATU"));
				}else{
					resultMap.put("CASESTATU", "");
				}
				if(jsonObjectData.has("CONTENT")){
					resultMap.put("CONTENT", jsonObjectData.getString("CONTENT"));
				}else{
					resultMap.put("CONTENT", "");
				}

				resultList.add(resultMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns an empty list when the text can't be parsed or has no Table array.
		return resultList;
	}

}
