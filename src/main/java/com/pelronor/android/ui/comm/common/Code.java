/*
 * Supplies fixed lookup tables that map a Chinese display label to the code string used for it:
 * language level, language type, expected salary band and resume type. Each method builds a new
 * LinkedHashMap on every call, so the labels come back in the order they were put in, which makes
 * the tables usable as ordered option lists. The declared return type is HashMap; LinkedHashMap is
 * a subclass, so that ordering is kept.
 */
package com.pelronor.android.ui.comm.common;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Code {
    /**
     * Codes run downward from the highest level, so "03" is the top level and "01" the lowest.
     */
    public static HashMap<String, String> getLangugeLevle() {
        LinkedHashMap<String, String> langues = new LinkedHashMap<String, String>();
        langues.put("精通", "03");
        langues.put("熟练", "02");
        langues.put("一般", "01");
        return langues;
    }

    public static HashMap<String, String> getLangugeType() {
        LinkedHashMap<String, String> langues = new LinkedHashMap<String, String>();
        langues.put("英语", "01");
        langues.put("日语", "02");
        langues.put("韩语", "03");
        langues.put("法语", "04");
        langues.put("德语", "05");
        langues.put("俄语", "06");
        langues.put("小语种", "07");
        return langues;
    }

    /**
     * 期望薪资
     *
     * @return
     */
    public static HashMap<String, String> getSanlaryType() {
        // Ten salary bands keyed to codes "0" to "9"; "0" is the negotiable option, and higher
        // codes stand for higher ranges.
        LinkedHashMap<String, String> langues = new LinkedHashMap<String, String>();
        langues.put("面议", "0");
        langues.put("1000元以下", "1");
        langues.put("1001-2000元", "2");
        langues.put("2001-3000元", "3");
        langues.put("3001-5000元", "4");
        langues.put("5001-8000元", "5");
        langues.put("8001-12000元", "6");
        langues.put("12001-20000元", "7");
        langues.put("20001-25000元", "8");
        langues.put("25001元以上", "9");
        return langues;
    }

    /**
     * 简历类型
     *
     * @return
     */
    public static HashMap<String, String> getResumeType() {
        // Two resume kinds mapped to "1" and "2".
        LinkedHashMap<String, String> langues = new LinkedHashMap<String, String>();
        langues.put("全职简历", "1");
        langues.put("兼职简历", "2");
        return langues;
    }
}
