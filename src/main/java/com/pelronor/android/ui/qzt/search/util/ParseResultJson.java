/*
 * Turns JSON text into lists of string maps, with one fresh HashMap per row and fields copied by
 * name. Most parsers expect a top-level array whose first object holds an integer flag and a
 * result array, and they read rows only when flag is 1. The four resume-detail parsers instead
 * take an already parsed object and read result2 to result5 from it. The two category parsers
 * return a map from each parent code to its child list, with the parent list itself under the key
 * lanmu. On a caught error, each parser returns what it gathered before the failure.
 */
package com.pelronor.android.ui.qzt.search.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call builds its own collections and calls
 * share no state.
 */
public class ParseResultJson {
	
	
	/**
	 * Reads result without checking flag, so any response whose first object has a result array
	 * yields rows. Each element must have all eight keys. getString throws JSONException on a
	 * missing key, the catch ends the loop, and the list keeps only the rows before that element.
	 * The value read from aca111 is stored under the key aca112, so readers of these maps look it
	 * up under aca112.
	 */
	public static List<Map<String, String>> jobSearchList(String str){
		List<Map<String, String>> jobList = new ArrayList<Map<String, String>>();
		try {
			// An empty top-level array makes getJSONObject(0) throw, which returns the empty list.
			JSONArray jsonarr = new JSONArray(str);
			JSONObject jsonObj = jsonarr.getJSONObject(0);
			
			JSONArray resultJsArr = jsonObj.getJSONArray("result");
			int resultCount = resultJsArr.length();
			for (int i = 0; i < resultCount; i++) {
				// getString also returns a numeric JSON value as its text, so ids sent as numbers
				// still arrive as strings.
				JSONObject resultObj = resultJsArr.getJSONObject(i);
				Map<String, String> jobMap = new HashMap<String, String>();
				
				jobMap.put("acb200", resultObj.getString("acb200"));//职业Id
				jobMap.put("aab001", resultObj.getString("aab001"));//单位Id
				jobMap.put("aca112", resultObj.getString("aca111"));//工种名称
				jobMap.put("aab004", resultObj.getString("aab004"));//单位名称
				jobMap.put("acb248", resultObj.getString("acb248"));//工作地点 
				jobMap.put("refreshdate", resultObj.getString("refreshdate"));//发布时间
				jobMap.put("acb21f", resultObj.getString("acb21f"));//薪资待遇
				jobMap.put("aab301", resultObj.getString("aab301"));//区域 
				jobList.add(jobMap);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jobList;
	}
	
	
	
	/**
	 * Builds a two-level category map. Each item of result adds a parent map to the list, with
	 * both aca111 and aca112 set from its lanmu text. Its nested zhonglei array becomes the child
	 * list, stored under that same lanmu text, with offer_id mapped to aca111 and offer_name to
	 * aca112.
	 */
	public static Map<String, List<Map<String, String>>>  getExpOfferList1(String response){

		Map<String, List<Map<String, String>>> map=new HashMap<String, List<Map<String, String>>>();
		List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
		try{
			JSONArray jsonArray=new JSONArray(response);
			JSONObject jsonObject0=jsonArray.getJSONObject(0);
			// getInt throws when flag is absent, which ends in the catch with an empty map. Any
			// flag other than 1 also returns the empty map.
			int flag=jsonObject0.getInt("flag");
			if(flag==1){
				JSONArray items = jsonObject0.getJSONArray("result");
				int len=items.length();
				for(int i=0;i<len;i++){
					JSONObject j1=items.getJSONObject(i);
					Map<String,String> childMap=new HashMap<String,String>();
					String aca111=j1.getString("lanmu");
					childMap.put("aca111", aca111);
				    String aca112=j1.getString("lanmu");
					childMap.put("aca112", aca112);
					parentList.add(childMap);
					
				    // Children are nested inside each item here, unlike getExpOfferList, which
				    // looks them up beside result.
				    JSONArray zhongJieJsonArray=j1.getJSONArray("zhonglei");
				    List<Map<String, String>> zhongJieList = new ArrayList<Map<String, String>>();
				    int zhonglen=zhongJieJsonArray.length();
				    for (int j = 0; j < zhonglen; j++) {
				    	JSONObject zhongjie=zhongJieJsonArray.getJSONObject(j);
					    Map<String,String> zhongJieMap=new HashMap<String,String>();
						String aca1111=zhongjie.getString("offer_id");
						zhongJieMap.put("aca111", aca1111);
					    String aca1112=zhongjie.getString("offer_name");
						zhongJieMap.put("aca112", aca1112);
						zhongJieList.add(zhongJieMap);
					}
				    
				    // A repeated lanmu value replaces the earlier child list, while the parent
				    // list keeps both entries.
				    map.put(aca111, zhongJieList);
				}
				
				// This is put only after every item has parsed. A failure part way leaves the
				// child lists already stored but no lanmu key, so callers that read lanmu must
				// allow it to be absent.
				map.put("lanmu", parentList);
			}
		  }catch (Exception e) {
			  e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Returns a fixed list of 39 code and name pairs in the order written. Codes go under aca111
	 * and names under aca112, the same keys the category parsers use, so the list can be shown
	 * with the same adapters.
	 */
	public static List<Map<String, String>> getHotOfferList(){
		List<Map<String, String>> zhongJieList = new ArrayList<Map<String, String>>();

		Map<String,String> zhongJieMap=new HashMap<String,String>();
		String aca1111="4010200";
		zhongJieMap.put("aca111", aca1111);
	    String aca1112="推销展销人员";
		zhongJieMap.put("aca112", aca1112);
		// Each entry is a new HashMap added in sequence, and list position is the only order the
		// caller gets.
		zhongJieList.add(zhongJieMap);
		
		Map<String,String> zhongJieMap1=new HashMap<String,String>();
		String aca11111="1050000";
		zhongJieMap1.put("aca111", aca11111);
	    String aca11112="企业管理人员";
		zhongJieMap1.put("aca112", aca11112);
		zhongJieList.add(zhongJieMap1);
		
		Map<String,String> zhongJieMap2=new HashMap<String,String>();
		String aca111112="3010000";
		zhongJieMap2.put("aca111", aca111112);
	    String aca111122="文秘/高级文员";
		zhongJieMap2.put("aca112", aca111122);
		zhongJieList.add(zhongJieMap2);
		
		Map<String,String> zhongJieMap3=new HashMap<String,String>();
		String aca1111112="6070000";
		zhongJieMap3.put("aca111", aca1111112);
	    String aca1111122="普工 ";
		zhongJieMap3.put("aca112", aca1111122);
		zhongJieList.add(zhongJieMap3);
		
		
		Map<String,String> zhongJieMap4=new HashMap<String,String>();
		String aca11111112="4030500";
		zhongJieMap4.put("aca111", aca11111112);
	    String aca11111122="餐厅服务员/厨工";
		zhongJieMap4.put("aca112", aca11111122);
		zhongJieList.add(zhongJieMap4);
		
		
		Map<String,String> zhongJieMap5=new HashMap<String,String>();
		String aca111111112="4010102";
		zhongJieMap5.put("aca111", aca111111112);
	    String aca111111122="收银员";
		zhongJieMap5.put("aca112", aca111111122);
		zhongJieList.add(zhongJieMap5);
		
		
		Map<String,String> zhongJieMap6=new HashMap<String,String>();
		String aca1111112112="4010100";
		zhongJieMap6.put("aca111", aca1111112112);
	    String aca1111112122="营业员";
		zhongJieMap6.put("aca112", aca1111112122);
		zhongJieList.add(zhongJieMap6);
		
		
		Map<String,String> zhongJieMap7=new HashMap<String,String>();
		String aca11111121112="7080127";
		zhongJieMap7.put("aca111", aca11111121112);
	    String aca11111121122="后勤";
		zhongJieMap7.put("aca112", aca11111121122);
		zhongJieList.add(zhongJieMap7);
		
		
		Map<String,String> zhongJieMap8=new HashMap<String,String>();
		String aca111111211112="6240000";
		zhongJieMap8.put("aca111", aca111111211112);
	    String aca111111211122="驾驶员和运输工人";
		zhongJieMap8.put("aca112", aca111111211122);
		zhongJieList.add(zhongJieMap8);
		
		
		Map<String,String> zhongJieMap9=new HashMap<String,String>();
		String aca1111112121112="7080126";
		zhongJieMap9.put("aca111", aca1111112121112);
	    String aca1111112121122="前台/接待/礼仪";
		zhongJieMap9.put("aca112", aca1111112121122);
		zhongJieList.add(zhongJieMap9);
		
		
		Map<String,String> zhongJieMap10=new HashMap<String,String>();
		String aca11111121211112="3010204";
		zhongJieMap10.put("aca111", aca11111121211112);
	    String aca11111121211122="打字员";
		zhongJieMap10.put("aca112", aca11111121211122);
		zhongJieList.add(zhongJieMap10);
		
		
		Map<String,String> zhongJieMap11=new HashMap<String,String>();
		String aca111111212111112="2080000";
		zhongJieMap11.put("aca111", aca111111212111112);
	    String aca111111212111122="法律顾问";
		zhongJieMap11.put("aca112", aca111111212111122);
		zhongJieList.add(zhongJieMap11);
		
		
		Map<String,String> zhongJieMap12=new HashMap<String,String>();
		String aca1111112121112112="2060300";
		zhongJieMap12.put("aca111", aca1111112121112112);
	    String aca1111112121112122="财会人员";
		zhongJieMap12.put("aca112", aca1111112121112122);
		zhongJieList.add(zhongJieMap12);
		
		
		Map<String,String> zhongJieMap13=new HashMap<String,String>();
		String aca11111121211121112="2060304";
		zhongJieMap13.put("aca111", aca11111121211121112);
	    String aca11111121211121122="出纳员";
		zhongJieMap13.put("aca112", aca11111121211121122);
		zhongJieList.add(zhongJieMap13);
		
		
		Map<String,String> zhongJieMap14=new HashMap<String,String>();
		String aca111211211211122="4020000";
		zhongJieMap14.put("aca111", aca111211211211122);
	    String aca1112112112111212="仓库管理员";
		zhongJieMap14.put("aca112", aca1112112112111212);
		zhongJieList.add(zhongJieMap14);
		
		
		Map<String,String> zhongJieMap15=new HashMap<String,String>();
		String aca1112112121111212="3020202";
		zhongJieMap15.put("aca111", aca1112112121111212);
	    String aca1112112121111212111="保安";
		zhongJieMap15.put("aca112", aca1112112121111212111);
		zhongJieList.add(zhongJieMap15);
		
		
		Map<String,String> zhongJieMap16=new HashMap<String,String>();
		String aca11121121211112121211="4071203"; 
		zhongJieMap16.put("aca111", aca11121121211112121211);
	    String aca111211212111121212   ="家政 ";
		zhongJieMap16.put("aca112", aca111211212111121212);
		zhongJieList.add(zhongJieMap16);
		
		
		
		Map<String,String> zhongJieMap17=new HashMap<String,String>();
		String aca11112112121112121211 ="4070200"; 
		zhongJieMap17.put("aca111", aca11112112121112121211);
	    String aca111121121211112121211="物业管理人员";
		zhongJieMap17.put("aca112", aca111121121211112121211);
		zhongJieList.add(zhongJieMap17);
		
		
		
		
		Map<String,String> zhongJieMap18=new HashMap<String,String>();
		String aca11112112121112121211112="3030000"; 
		zhongJieMap18.put("aca111", aca11112112121112121211112);
	    String aca111121121211112121211122="快递员";
		zhongJieMap18.put("aca112", aca111121121211112121211122);
		zhongJieList.add(zhongJieMap18);
		
		
		
		Map<String,String> zhongJieMap19=new HashMap<String,String>();
		String aca11112112121112121211111="2070200"; 
		zhongJieMap19.put("aca111", aca11112112121112121211111);
	    String aca111121121211112121211112="保险业务人员";
		zhongJieMap19.put("aca112", aca111121121211112121211112);
		zhongJieList.add(zhongJieMap19);
		
		
		Map<String,String> zhongJieMap20=new HashMap<String,String>();
		String aca111211211211112121211111="2021308"; 
		zhongJieMap20.put("aca111", aca111211211211112121211111);
	    String aca111211211211112121211102="计算机网管";
		zhongJieMap20.put("aca112", aca111211211211112121211102);
		zhongJieList.add(zhongJieMap20);
		
		
		Map<String,String> zhongJieMap21=new HashMap<String,String>();
		String aca1112112112111121211021111="2021302"; 
		zhongJieMap21.put("aca111", aca1112112112111121211021111);
	    String aca1112112112111121211021102="计算机软件工程师";
		zhongJieMap21.put("aca112", aca1112112112111121211021102);
		zhongJieList.add(zhongJieMap21);
		
		
		
		Map<String,String> zhongJieMap22=new HashMap<String,String>();
		String aca11121121121111212110211011111="2021309"; 
		zhongJieMap22.put("aca111", aca11121121121111212110211011111);
	    String aca11121121121111212110211011102="计算机网页设计";
		zhongJieMap22.put("aca112", aca11121121121111212110211011102);
		zhongJieList.add(zhongJieMap22);
		
		
		
		Map<String,String> zhongJieMap23=new HashMap<String,String>();
		String aca111211211211112121102110611111="2100601"; 
		zhongJieMap23.put("aca111", aca111211211211112121102110611111);
	    String aca111211211211112121102110611112="平面设计";
		zhongJieMap23.put("aca112", aca111211211211112121102110611112);
		zhongJieList.add(zhongJieMap23);
		
		
		Map<String,String> zhongJieMap24=new HashMap<String,String>();
		String aca111211211211112121102110611121 ="2090000"; 
		zhongJieMap24.put("aca111", aca111211211211112121102110611121);
	    String aca111211211211112121102110611122="教学人员";
		zhongJieMap24.put("aca112", aca111211211211112121102110611122);
		zhongJieList.add(zhongJieMap24);
		
		
		Map<String,String> zhongJieMap25=new HashMap<String,String>();
		String aca1112112112111121211021106111 ="1050509"; 
		zhongJieMap25.put("aca111",aca1112112112111121211021106111);
	    String aca11121121121111212110211061111 ="培训师";
		zhongJieMap25.put("aca112", aca11121121121111212110211061111);
		zhongJieList.add(zhongJieMap25);
		
		
		Map<String,String> zhongJieMap26=new HashMap<String,String>();
		String aca11121121121111212110211061 ="2120500"; 
		zhongJieMap26.put("aca111",aca11121121121111212110211061);
	    String aca111211211211112121102110612 ="翻译";
		zhongJieMap26.put("aca112", aca111211211211112121102110612);
		zhongJieList.add(zhongJieMap26);
		
		
		Map<String,String> zhongJieMap27=new HashMap<String,String>();
		String aca1112112112111121211021101312 ="2022105"; 
		zhongJieMap27.put("aca111",aca1112112112111121211021101312);
	    String aca11121121121111212110211013121 ="建筑施工管理";
		zhongJieMap27.put("aca112", aca11121121121111212110211013121);
		zhongJieList.add(zhongJieMap27);
		
		
		Map<String,String> zhongJieMap28=new HashMap<String,String>();
		String aca112211211211112121102110131211 ="6040000"; 
		zhongJieMap28.put("aca111",aca112211211211112121102110131211);
	    String aca1122112112111121211021101312121 ="机械制造加工";
		zhongJieMap28.put("aca112",aca1122112112111121211021101312121);
		zhongJieList.add(zhongJieMap28);
		
		
		Map<String,String> zhongJieMap29=new HashMap<String,String>();
		String aca1122112112111121211021101312112 ="6231100"; 
		zhongJieMap29.put("aca111",aca1122112112111121211021101312112);
	    String aca11221121121111212110211013121121 ="电工";
		zhongJieMap29.put("aca112",aca11221121121111212110211013121121);
		zhongJieList.add(zhongJieMap29);
		
		
		Map<String,String> zhongJieMap30=new HashMap<String,String>();
		String aca11221121121111212110211013121211 ="6040205"; 
		zhongJieMap30.put("aca111",aca11221121121111212110211013121211);
	    String aca112211211211112121102110131211211 ="焊工";
		zhongJieMap30.put("aca112",aca112211211211112121102110131211211);
		zhongJieList.add(zhongJieMap30);
		
		Map<String,String> zhongJieMap31=new HashMap<String,String>();
		String aca1122112112111121211021101312112112 ="6040101"; 
		zhongJieMap31.put("aca111",aca1122112112111121211021101312112112);
	    String aca11221121121111212110211013121121121 ="车工";
		zhongJieMap31.put("aca112",aca11221121121111212110211013121121121);
		zhongJieList.add(zhongJieMap31);
		
		
		Map<String,String> zhongJieMap32=new HashMap<String,String>();
		String aca1122112112111121211021101312112112111 ="6040102"; 
		zhongJieMap32.put("aca111",aca1122112112111121211021101312112112111);
	    String aca11221121121111212110211013121121121112 ="钳工";
		zhongJieMap32.put("aca112",aca11221121121111212110211013121121121112);
		zhongJieList.add(zhongJieMap32);
		
		
		Map<String,String> zhongJieMap33=new HashMap<String,String>();
		String aca11221121121111212110211013121121121111 ="6040102"; 
		zhongJieMap33.put("aca111",aca11221121121111212110211013121121121111);
	    String aca112211211211112121102110131211211211121 ="铣工";
		zhongJieMap33.put("aca112",aca112211211211112121102110131211211211121);
		zhongJieList.add(zhongJieMap33);
		
		
		Map<String,String> zhongJieMap34=new HashMap<String,String>();
		String aca112211211211112121102110131211211211211 ="7080123"; 
		zhongJieMap34.put("aca111",aca112211211211112121102110131211211211211);
	    String aca1122112112111121211021101312112112112112 ="理货员";
		zhongJieMap34.put("aca112",aca1122112112111121211021101312112112112112);
		zhongJieList.add(zhongJieMap34);
		
		
		Map<String,String> zhongJieMap35=new HashMap<String,String>();
		String aca11221121121111212110211013121121121121121 ="6060000"; 
		zhongJieMap35.put("aca111",aca11221121121111212110211013121121121121121);
	    String aca112211211211112121102110131211211211211211 ="机修工";
		zhongJieMap35.put("aca112",aca112211211211112121102110131211211211211211);
		zhongJieList.add(zhongJieMap35);
		
		
		Map<String,String> zhongJieMap36=new HashMap<String,String>();
		String aca1122112112111121211021101312112112112112112211 ="4070000"; 
		zhongJieMap36.put("aca111",aca1122112112111121211021101312112112112112112211);
	    String aca11221121121111212110211013121121121121121122111 ="学徒工";
		zhongJieMap36.put("aca112",aca11221121121111212110211013121121121121121122111);
		zhongJieList.add(zhongJieMap36);
		
		
		
		Map<String,String> zhongJieMap37=new HashMap<String,String>();
		String aca11221121121111212110211013121121121121121122112 ="4070400"; 
		zhongJieMap37.put("aca111",aca11221121121111212110211013121121121121121122112);
	    String aca112211211211112121102110131211211211211211221121 ="美发美容人员";
		zhongJieMap37.put("aca112",aca112211211211112121102110131211211211211211221121);
		zhongJieList.add(zhongJieMap37);
		
		
		Map<String,String> zhongJieMap38=new HashMap<String,String>();
		String aca112211211211112121102110131211211211211211221123 ="4030100"; 
		zhongJieMap38.put("aca111",aca112211211211112121102110131211211211211211221123);
	    String aca1122112112111121211021101312112112112112112211211 ="中餐烹饪人员";
		zhongJieMap38.put("aca112",aca1122112112111121211021101312112112112112112211211);
		zhongJieList.add(zhongJieMap38);
		
		
		
		// A new ArrayList is built on every call, so callers may sort or edit it without affecting
		// later calls.
		return zhongJieList;
	}
	
	
		/**
		 * Same output shape as getExpOfferList1 but with a flat layout. Each item of result gives
		 * aca111 and aca112 directly, and its children are read from the first object itself under
		 * a key equal to that item's aca111 value. Example: an item with aca111 "1050000" makes
		 * the method read the array at key "1050000", next to result, and store that list under
		 * "1050000" in the map.
		 */
		public static Map<String,List<Map<String, String>>> getExpOfferList(String response){
		
		
		Map<String, List<Map<String, String>>> map=new HashMap<String, List<Map<String, String>>>();
		List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
	
		try{
			JSONArray jsonArray=new JSONArray(response);
			JSONObject jsonObject0=jsonArray.getJSONObject(0);
			int flag=jsonObject0.getInt("flag");
			if(flag==1){
				
				JSONArray items = jsonObject0.getJSONArray("result");
				int len=items.length();
				for(int i=0;i<len;i++){
					JSONObject j1=items.getJSONObject(i);
					Map<String,String> childMap=new HashMap<String,String>();
					String aca111=j1.getString("aca111");
					String aca112=j1.getString("aca112");
					childMap.put("aca111", aca111);
				    childMap.put("aca112", aca112);
					parentList.add(childMap);
					
					
				    // If the first object has no array under this code, getJSONArray throws. The
				    // catch then returns the map as built so far, losing the later items and the
				    // lanmu entry.
				    JSONArray zhongJieJsonArray=jsonObject0.getJSONArray(aca111);
				    List<Map<String, String>> zhongJieList1 = new ArrayList<Map<String, String>>();
				    int zhonglen=zhongJieJsonArray.length();
				    for (int j = 0; j < zhonglen; j++) {
				    	JSONObject zhongjie=zhongJieJsonArray.getJSONObject(j);
					    Map<String,String> zhongJieMap1=new HashMap<String,String>();
						String aca1111=zhongjie.getString("aca111");
						zhongJieMap1.put("aca111", aca1111);
					    String aca1112=zhongjie.getString("aca112");
						zhongJieMap1.put("aca112", aca1112);
						zhongJieList1.add(zhongJieMap1);
					}
				    
				    map.put(aca111, zhongJieList1);
				}
				
				map.put("lanmu", parentList);
			}
		  }catch (Exception e) {
			  e.printStackTrace();
		}
		return map;
	}
	
	
	//简历搜索列表
	public static List<Map<String, String>> resumeSearchList(String str){
		// Rows are read only when flag is 1. Each must carry all eleven keys; otherwise the
		// JSONException is caught and the list holds the rows parsed before it.
		List<Map<String, String>> resumeList = new ArrayList<Map<String, String>>();
		
		try {
			JSONArray jsonarr = new JSONArray(str);
			JSONObject jsonObj = jsonarr.getJSONObject(0);
			// Only JSONException is caught in this method, so any other runtime exception from the
			// input reaches the caller.
			int flag=jsonObj.getInt("flag");
			if(flag==1){
				JSONArray resultJsArr = jsonObj.getJSONArray("result");
				int resultCount = resultJsArr.length();
				for (int i = 0; i < resultCount; i++) {
					JSONObject resultObj = resultJsArr.getJSONObject(i);
					Map<String, String> rsmMap = new HashMap<String, String>();
					
					rsmMap.put("aac004", resultObj.getString("aac004"));//性别 
					rsmMap.put("aac003", resultObj.getString("aac003"));//姓名
					rsmMap.put("acc200", resultObj.getString("acc200"));//标签
					rsmMap.put("acc216", resultObj.getString("acc216"));
					rsmMap.put("acb248", resultObj.getString("acb248"));//地区 
					rsmMap.put("acc217", resultObj.getString("acc217"));//占位符
					rsmMap.put("age", resultObj.getString("age"));
					rsmMap.put("refreshdate", resultObj.getString("refreshdate"));//刷新日期
					rsmMap.put("aca112", resultObj.getString("aca112"));//求职类型名称
					rsmMap.put("aca111", resultObj.getString("aca111"));//求职类型编码 
					rsmMap.put("aac001", resultObj.getString("aac001"));//用户编号
					
					resumeList.add(rsmMap);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resumeList;
	}
	
	

	//解析工作经验
	public static List<Map<String, String>> jobExperienceList(JSONObject json){
		// Takes the already parsed detail object, not text, and reads its result2 array with no
		// flag check. A missing array, a missing field or a null json all end in the empty catch,
		// so the caller gets the entries parsed so far, possibly none.
		List<Map<String, String>> jobExpList = new ArrayList<Map<String, String>>();
		
		try {
			// When result2 is absent, getJSONArray throws before the loop, giving an empty list
			// rather than an error.
			JSONArray jobExpArr = json.getJSONArray("result2");
			int jobExpCount = jobExpArr.length();
			for (int i = 0; i < jobExpCount; i++) {
				JSONObject jobExpObj = jobExpArr.getJSONObject(i);
				Map<String, String> jobExpMap = new HashMap<String, String>();
				
				jobExpMap.put("acc250", jobExpObj.getString("acc250"));//流水号  
				jobExpMap.put("aac001", jobExpObj.getString("aac001"));//用户编码
				jobExpMap.put("aab004", jobExpObj.getString("aab004"));//工作单位
				jobExpMap.put("acb248", jobExpObj.getString("acb248"));//工作地点
				jobExpMap.put("aca111", jobExpObj.getString("aca111"));//职位 
				jobExpMap.put("aae030", jobExpObj.getString("aae030"));//开始日期
				jobExpMap.put("aae031", jobExpObj.getString("aae031"));//结束日期
				jobExpMap.put("acc251", jobExpObj.getString("acc251"));//工作内容
				jobExpList.add(jobExpMap);
			}
			
		} catch (Exception e) {
			
			
		}
		
		return jobExpList;
	}
	
	
	//解析教育经历
	public static List<Map<String, String>> educationExperienceList(JSONObject json){
		// Follows the same pattern as jobExperienceList over result3, with six fields per entry
		// and the same silent partial result on any error.
		List<Map<String, String>> educationExpList = new ArrayList<Map<String, String>>();
		
		try {
			// Entries keep the order of the JSON array; nothing is sorted by the start or end date
			// fields.
			JSONArray educationExpArr = json.getJSONArray("result3");
			int educationExpCount = educationExpArr.length();
			for (int i = 0; i < educationExpCount; i++) {
				JSONObject educationExpObj = educationExpArr.getJSONObject(i);
				Map<String, String> educationExpMap = new HashMap<String, String>();
				
				educationExpMap.put("acc260", educationExpObj.getString("acc260"));//流水号  
				educationExpMap.put("aac001", educationExpObj.getString("aac001"));//用户编码 
				educationExpMap.put("acc261", educationExpObj.getString("acc261"));//学校名称  
				educationExpMap.put("acc262", educationExpObj.getString("acc262"));//所学专业  
				educationExpMap.put("aae030", educationExpObj.getString("aae030"));//开始日期  
				educationExpMap.put("aae031", educationExpObj.getString("aae031"));//结束日期  
				educationExpList.add(educationExpMap);
			}
		
		} catch (Exception e) {
			
		}
		
		return educationExpList;
	}
	
	
	//解析语言技能
	public static List<Map<String, String>> languageSkillsList(JSONObject json){
		
		// Reads result4 with four fields per entry. Any error stops parsing silently and keeps the
		// earlier entries.
		List<Map<String, String>> languageSkillsList = new ArrayList<Map<String, String>>();
		
		try {
			JSONArray languageSkillsArr = json.getJSONArray("result4");
			int languageSkillsCount = languageSkillsArr.length();
			for (int i = 0; i < languageSkillsCount; i++) {
				JSONObject languageSkillsObj = languageSkillsArr.getJSONObject(i);
				Map<String, String> languageSkillsMap = new HashMap<String, String>();
				
				languageSkillsMap.put("acc270", languageSkillsObj.getString("acc270"));//流水号  
				languageSkillsMap.put("aac001", languageSkillsObj.getString("aac001"));//用户编码  
				languageSkillsMap.put("acc271", languageSkillsObj.getString("acc271"));//语言名称
				languageSkillsMap.put("acc272", languageSkillsObj.getString("acc272"));//语言水平
				languageSkillsList.add(languageSkillsMap);
			}
		} catch (Exception e) {
			
		}
		
		return languageSkillsList;
	}
	
	
	
	//解析专业证书
	public static List<Map<String, String>> professionalCertificateList(JSONObject json){
		
		// Reads result5 with five fields per entry. Errors end parsing silently and keep the
		// earlier entries.
		List<Map<String, String>> professionalCertificateList = new ArrayList<Map<String, String>>();
		
		
		try {
			JSONArray professionalCertificateArr = json.getJSONArray("result5");
			int professionalCertificateCount = professionalCertificateArr.length();
			for (int i = 0; i < professionalCertificateCount; i++) {
				JSONObject professionalCertificateObj = professionalCertificateArr.getJSONObject(i);
				Map<String, String> professionalCertificateMap = new HashMap<String, String>();
				
				professionalCertificateMap.put("acc280", professionalCertificateObj.getString("acc280"));//流水号  
				professionalCertificateMap.put("aac001", professionalCertificateObj.getString("aac001"));//用户编码  
				professionalCertificateMap.put("acc281", professionalCertificateObj.getString("acc281"));//证书名称
				professionalCertificateMap.put("acc282", professionalCertificateObj.getString("acc282"));//证书等级
				professionalCertificateMap.put("acc283", professionalCertificateObj.getString("acc283"));//取证时间
				professionalCertificateList.add(professionalCertificateMap);
			}
			
		} catch (Exception e) {
			
		}
		
		return professionalCertificateList;
	}
	
	  
	 
	
	
	//获取最近主要从事的职位
	public static List<Map<String, String>>  getLastMainJob(String string){
		
		// Returns only the flat code and name pairs of result, the parent level that
		// getExpOfferList also builds, without the child arrays. A flag other than 1, or any
		// error, gives the rows read so far, possibly none, and the empty catch leaves no trace.
		List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
	
		try{
			JSONArray jsonArray=new JSONArray(string);
			JSONObject jsonObject0=jsonArray.getJSONObject(0);
			int flag=jsonObject0.getInt("flag");
			if(flag==1){
				
				JSONArray items = jsonObject0.getJSONArray("result");
				int len=items.length();
				for(int i=0;i<len;i++){
					JSONObject j1=items.getJSONObject(i);
					Map<String,String> childMap=new HashMap<String,String>();
					String aca111=j1.getString("aca111");
					String aca112=j1.getString("aca112");
					childMap.put("aca111", aca111);
				    childMap.put("aca112", aca112);
					parentList.add(childMap);
				}
				
			}
		  }catch (Exception e) {
			  
		}
		return parentList;
	}
	
	
	//推荐招聘列表
	public static List<Map<String, String>> recruitmentList(String param){
		// Reads result only when flag is 1, copying ten fields per row unchanged. A missing key
		// stops parsing, keeping the rows read before it, and the error is printed.
		List<Map<String, String>> recruitmentList = new ArrayList<Map<String, String>>();
		
		try {
			// Only the first element of the top-level array is used; any further elements are
			// ignored.
			JSONArray jsonArr = new JSONArray(param);
			JSONObject recruitmentJsObj = jsonArr.getJSONObject(0);
			int flag=recruitmentJsObj.getInt("flag");
			if(flag==1){
				JSONArray resultJsArr = recruitmentJsObj.getJSONArray("result");
				int resultCount = resultJsArr.length();
				for (int i = 0; i < resultCount; i++) {
					JSONObject resultObj = resultJsArr.getJSONObject(i);
					Map<String, String> recruitMentMap = new HashMap<String, String>();
					
					recruitMentMap.put("acb330", resultObj.getString("acb330"));//职位编码
					recruitMentMap.put("acb331", resultObj.getString("acb331"));//岗位名称
					recruitMentMap.put("acb332", resultObj.getString("acb332"));//岗位需求人数
					recruitMentMap.put("aab045", resultObj.getString("aab045"));//联系人 
					recruitMentMap.put("acb338", resultObj.getString("acb338"));//联系电话
					recruitMentMap.put("aab301", resultObj.getString("aab301"));//地区名称
					recruitMentMap.put("acb336", resultObj.getString("acb336"));//薪资待遇  
					recruitMentMap.put("aae030", resultObj.getString("aae030"));//需求开始日期
					recruitMentMap.put("aae031", resultObj.getString("aae031"));//需求结束日期
					recruitMentMap.put("refreshdate", resultObj.getString("refreshdate"));//岗位更新日期 
					
					recruitmentList.add(recruitMentMap);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return recruitmentList;
	}
	
	
	//推荐培训列表
	public static List<Map<String, String>> hotTrainList(String str){
		// Same shape as recruitmentList, with fourteen fields per row. operationdate is copied
		// unchanged alongside refreshdate.
		List<Map<String, String>> hotTrainList = new ArrayList<Map<String, String>>();
		
		try {
			JSONArray jsonArr = new JSONArray(str);
			JSONObject hotTrainObj = jsonArr.getJSONObject(0);
			// When flag is not 1, no rows are read and the empty list is returned.
			int flag=hotTrainObj.getInt("flag");
			if(flag==1){
				JSONArray resultJsArr = hotTrainObj.getJSONArray("result");
				int resultCount = resultJsArr.length();
				for (int i = 0; i < resultCount; i++) {
					JSONObject resultObj = resultJsArr.getJSONObject(i);
					Map<String, String> hotTrainMap = new HashMap<String, String>();
					
					hotTrainMap.put("aae159", resultObj.getString("aae159"));//公告ID
					hotTrainMap.put("acb340", resultObj.getString("acb340"));//招生人数
					hotTrainMap.put("aae005", resultObj.getString("aae005"));//联系人姓名
					hotTrainMap.put("aae004", resultObj.getString("aae004"));//联系人电话
					hotTrainMap.put("aab301", resultObj.getString("aab301"));//地区 
					hotTrainMap.put("ycb347", resultObj.getString("ycb347"));//培训职业
					hotTrainMap.put("ycb346", resultObj.getString("ycb346"));//培训工种
					hotTrainMap.put("refreshdate", resultObj.getString("refreshdate"));//更新时间
					hotTrainMap.put("ycb345", resultObj.getString("ycb345"));//培训方式
					hotTrainMap.put("operationdate", resultObj.getString("operationdate"));
					hotTrainMap.put("ycb344", resultObj.getString("ycb344"));//培训内容
					hotTrainMap.put("ycb343", resultObj.getString("ycb343"));//地点
					hotTrainMap.put("ycb342", resultObj.getString("ycb342"));//开始日期
					hotTrainMap.put("ycb341", resultObj.getString("ycb341"));//结束时间
					
					hotTrainList.add(hotTrainMap);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The list is returned even after a caught error, so an empty result cannot be told apart
		// from a parse failure.
		return hotTrainList;
	}
	
	
	
	
}
