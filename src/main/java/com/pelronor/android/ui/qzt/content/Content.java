/*
 * Builds four fixed lists of sample records when the class is first loaded and exposes them as
 * public static fields. Each record is a HashMap whose five keys, para_1 to para_5, all hold
 * strings. Each field is filled by its own private builder that only touches local variables, so
 * the order of the four initializers does not matter. The lists are mutable and shared, so a
 * change made by any caller is seen by every later reader.
 */
package com.pelronor.android.ui.qzt.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Content 
{
	/**
	 * Six records; para_4 holds numbers as text, so comparing them as strings puts "14500" before
	 * "4000".
	 */
	public static List<Map> OfferSearch_list=GetOfferSearch_list();
	/**
	 * Five records built by GetResumeSearch_list; para_3 and para_4 both hold numbers as text.
	 */
	public static List<Map> ResumeSearch_list=GetResumeSearch_list();
	/**
	 * Four records; para_3 holds a whole start-to-end range as one string, not two parsed values.
	 */
	public static List<Map> TrainSearch_list=GetTrainSearch_list();
	/**
	 * Four records in the same five-key shape as the training list.
	 */
	public static List<Map> RecruitmentmeetSearch_list=GetRecruitmentmeetSearch_list();
	/**
	 * Does nothing, because the static lists are already built once the class is initialized,
	 * which happens before any constructor runs.
	 */
	public Content() { 
    }
	
	
	/**
	 * Each call returns a new ArrayList, so the static field keeps the one list built during class
	 * loading. The list is a raw List<Map>, so readers get raw Map values back and must cast what
	 * they read.
	 */
	private static List<Map> GetOfferSearch_list()//初始化OfferSearch_list数据
	{
		// This local has the same name as the static field and hides it inside this method; the
		// method fills only the list it returns.
		List<Map> OfferSearch_list=new ArrayList();
		Map<String,String> offer_1=new HashMap<String, String>();
		offer_1.put("para_1", "XXXX职位");	
		offer_1.put("para_2", "成都");	
		offer_1.put("para_3", "2013-12-01");
		offer_1.put("para_4", "5000");
		offer_1.put("para_5", "某某实业股份有限公司");
		// Each map is added only after all five puts. HashMap does not keep insertion order, so
		// readers should look values up by key rather than iterate over the entries.
		OfferSearch_list.add(offer_1);
		Map<String,String> offer_2=new HashMap<String, String>();
		offer_2.put("para_1", "XXXX职位");	
		offer_2.put("para_2", "成都");	
		offer_2.put("para_3", "2013-12-01");
		offer_2.put("para_4", "4500");
		offer_2.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_2);
		Map<String,String> offer_3=new HashMap<String, String>();
		offer_3.put("para_1", "XXXX职位");	
		offer_3.put("para_2", "成都");	
		offer_3.put("para_3", "2013-12-01");
		offer_3.put("para_4", "4000");
		offer_3.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_3);
		Map<String,String> offer_4=new HashMap<String, String>();
		offer_4.put("para_1", "XXXX职位");	
		offer_4.put("para_2", "成都");	
		offer_4.put("para_3", "2013-12-01");
		offer_4.put("para_4", "6500");
		offer_4.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_4);
		Map<String,String> offer_5=new HashMap<String, String>();
		offer_5.put("para_1", "XXXX职位");	
		offer_5.put("para_2", "成都");	
		offer_5.put("para_3", "2013-12-01");
		offer_5.put("para_4", "4500");
		offer_5.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_5);
		Map<String,String> offer_6=new HashMap<String, String>();
		offer_6.put("para_1", "XXXX职位");	
		offer_6.put("para_2", "成都");	
		offer_6.put("para_3", "2013-12-01");
		offer_6.put("para_4", "14500");
		offer_6.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_6);
		// Returns the six maps in insertion order, offer_1 first.
		return OfferSearch_list;
	}
	
	
	/**
	 * The local names OfferSearch_list and offer_n are reused here but are separate locals, so
	 * this list shares no objects with the offer list.
	 */
	private static List<Map> GetResumeSearch_list()//初始化ResumeSearch_list数据
	{
		List<Map> OfferSearch_list=new ArrayList();
		Map<String,String> offer_1=new HashMap<String, String>();
		offer_1.put("para_1", "陈晨");
		offer_1.put("para_2", "java高级工程师");
		offer_1.put("para_3", "8000");
		offer_1.put("para_4", "5000");
		offer_1.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_1);
		Map<String,String> offer_2=new HashMap<String, String>();
		offer_2.put("para_1", "王涛");
		offer_2.put("para_2", "java初级工程师");
		offer_2.put("para_3", "4000");
		offer_2.put("para_4", "4500");
		offer_2.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_2);
		Map<String,String> offer_3=new HashMap<String, String>();
		offer_3.put("para_1", "赵磊");
		offer_3.put("para_2", "android高级工程师");
		offer_3.put("para_3", "9000");
		offer_3.put("para_4", "4000");
		offer_3.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_3);
		Map<String,String> offer_4=new HashMap<String, String>();
		offer_4.put("para_1", "孙杰");
		offer_4.put("para_2", "android初级工程师");
		offer_4.put("para_3", "3500");
		offer_4.put("para_4", "6500");
		offer_4.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_4);
		Map<String,String> offer_5=new HashMap<String, String>();
		offer_5.put("para_1", "吴斌");
		offer_5.put("para_2", "java高级工程师");
		offer_5.put("para_3", "8000");
		offer_5.put("para_4", "4500");
		offer_5.put("para_5", "某某实业股份有限公司");
		OfferSearch_list.add(offer_5);
		// Returns five records in insertion order.
		return OfferSearch_list;
	}
	
	
	/**
	 * Same pattern: four maps, each with the same five keys, added in order and returned.
	 */
	private static List<Map> GetTrainSearch_list()//初始化 TrainSearch_list数据
	{
		List<Map> OfferSearch_list=new ArrayList();
		Map<String,String> offer_1=new HashMap<String, String>();
		offer_1.put("para_1", "最专业的求职培训");
		offer_1.put("para_2", "求职培训");
		offer_1.put("para_3", "2013-11-05至2013-11-20");
		offer_1.put("para_4", "锦江区");
		offer_1.put("para_5", "XX职业规划咨询");
		OfferSearch_list.add(offer_1);
		Map<String,String> offer_2=new HashMap<String, String>();
		offer_2.put("para_1", "最最专业的岗前培训");
		offer_2.put("para_2", "岗前培训");
		offer_2.put("para_3", "2013-12-11至2013-12-20");
		offer_2.put("para_4", "武侯区");
		offer_2.put("para_5", "XX职业岗前培训");
		OfferSearch_list.add(offer_2);
		Map<String,String> offer_3=new HashMap<String, String>();
		offer_3.put("para_1", "最最最专业的职业技能培训");
		offer_3.put("para_2", "职业技能培训");
		offer_3.put("para_3", "2013-11-11至2013-11-12");
		offer_3.put("para_4", "青羊区");
		offer_3.put("para_5", "XX职业技能培训");
		OfferSearch_list.add(offer_3);
		Map<String,String> offer_4=new HashMap<String, String>();
		offer_4.put("para_1", "没有更专业的新产品推广培训");
		offer_4.put("para_2", "新产品推广培训");
		offer_4.put("para_3", "2013-11-15至2013-11-20");
		offer_4.put("para_4", "温江区");
		offer_4.put("para_5", "XX职业新产品推广培训");
		OfferSearch_list.add(offer_4);		
		return OfferSearch_list;
	}
	
	/**
	 * Builds four records. Every one has the same para_4 and para_5 values, so these two keys
	 * cannot tell the entries apart.
	 */
	private static List<Map> GetRecruitmentmeetSearch_list()//初始化 RecruitmentmeetSearch_list数据
	{
		List<Map> OfferSearch_list=new ArrayList();
		Map<String,String> offer_1=new HashMap<String, String>();
		offer_1.put("para_1", "成都大型招聘会");
		offer_1.put("para_2", "应届生招聘");
		offer_1.put("para_3", "2013-11-05至2013-11-20");
		offer_1.put("para_4", "成都市就业服务管理局");
		offer_1.put("para_5", "成都 锦江");
		OfferSearch_list.add(offer_1);
		Map<String,String> offer_2=new HashMap<String, String>();
		offer_2.put("para_1", "成都中型招聘会");
		offer_2.put("para_2", "全职招聘");
		offer_2.put("para_3", "2013-11-15至2013-11-20");
		offer_2.put("para_4", "成都市就业服务管理局");
		offer_2.put("para_5", "成都 锦江");
		OfferSearch_list.add(offer_2);
		Map<String,String> offer_3=new HashMap<String, String>();
		offer_3.put("para_1", "成都小型招聘会");
		offer_3.put("para_2", "小时工招聘");
		offer_3.put("para_3", "2013-11-05至2013-11-20");
		offer_3.put("para_4", "成都市就业服务管理局");
		offer_3.put("para_5", "成都 锦江");
		OfferSearch_list.add(offer_3);
		Map<String,String> offer_4=new HashMap<String, String>();
		offer_4.put("para_1", "成都招聘会");
		offer_4.put("para_2", "兼职招聘");
		offer_4.put("para_3", "2013-11-11至2013-11-12");
		offer_4.put("para_4", "成都市就业服务管理局");
		offer_4.put("para_5", "成都 锦江");
		OfferSearch_list.add(offer_4);		
		return OfferSearch_list;
	}

}
