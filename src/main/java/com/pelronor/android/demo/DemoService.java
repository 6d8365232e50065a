/*
 * Serves fixed sample responses for a demo recruitment platform. Each public method builds a new
 * BusOutputResult, fills it through addValue with hard-coded keys and values, and returns it. None
 * of them reads its RequestParams argument. There is no shared state, so the methods can be called
 * in any order. Results take one of two shapes: flat key/value pairs for a single record, or a
 * "result" key holding a List of Map rows for list screens. Status goes under "flag": "1" is
 * written on success by some methods, and "2" is written in catch blocks together with the
 * exception text under "errMsg" or "msg", depending on the method.
 */
package com.pelronor.android.demo;

import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so every method works only on objects it creates itself, and one call cannot
 * affect the next.
 */
public class DemoService {

    /**
     *
     * <p>Title:refreshdate </p>
     * <p>Description:demo平台页面刷新子系统所需后台信息 </p>
     * <p>失败时"flag"返回"2"，并返回"errMsg"内容</p>
     */
    public BusOutputResult refreshdate(RequestParams parms) {
        // A new result object is created on every call; nothing is cached, so callers never
        // receive a previously returned object.
        BusOutputResult output = new BusOutputResult();
        try {
            // The success path writes only these two keys and no "flag", so "flag" appears in this
            // result only when the catch block runs.
            output.addValue("refreshdate", "2013-10-10");
            output.addValue("acc200", "test1");

        } catch (Exception e) {
            // Failure contract from the Javadoc: flag "2" plus the exception text under "errMsg".
            // getMessage returns null for exceptions built without a message, so errMsg may hold
            // null.
            output.addValue("flag", "2");
            output.addValue("errMsg", e.getMessage());
            e.printStackTrace();
        }
        return output;
    }

    public BusOutputResult resmueDown(RequestParams parms){
        BusOutputResult output = new BusOutputResult();
        // Rows collect here and are attached under "result" only after the loop ends.
        List<Map> list = new ArrayList<Map>();
        // Runs for i = 1 through 20 inclusive, giving 20 rows. Because i appears in no value,
        // every row carries the same three fields and dates.
        for(int i =1 ;i<=20;i++){
            Map map = new HashMap();
            map.put("operationdate", "2013-10-10");
            map.put("aab004", "示例单位");
            map.put("aca112", "2013-10-10");
            list.add(map);
        }
        // No flag is written, and this method has no try/catch, so an exception while building the
        // list propagates to the caller instead of becoming flag "2".
        output.addValue("result", list);
        return output;
    }

    public BusOutputResult loginValidate(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // The login data in params is never examined, so the same fixed identity below is
            // returned whatever credentials are sent.
            output.addValue("flag", "1");
            // "errMsg" is written on the success path as well as in the catch block, so both
            // outcomes carry the same two status keys.
            output.addValue("errMsg", "");
            output.addValue("realname", "张三");
            output.addValue("username", "demo_user");
            // These two id fields hold their own key names as values, whereas realname and
            // username hold sample text.
            output.addValue("aab001", "aab001");
            output.addValue("aac001", "aac001");

        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("errMsg", e.getMessage());
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 注册
     */
    public BusOutputResult regist(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Registration is reported as successful without reading or storing anything from
            // params.
            output.addValue("flag", "1");
        }catch(Exception e){
            output.addValue("flag", "2");
            // This method puts the failure text under "msg", not under "errMsg" as refreshdate and
            // loginValidate do, so a caller must know which key each method uses. Unlike those
            // two, it prints no stack trace.
            output.addValue("msg",e.getMessage());
        }
        return output;

    }

    /**
     * 岗位招聘列表
     */
    public BusOutputResult postManagement(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Nine rows are built one by one: the first row is distinct, and the other eight
            // repeat the same values.
            List<Map> list = new ArrayList<Map>();
            // The single variable is reassigned to a new HashMap before each row, so the list
            // holds nine separate maps rather than nine references to one map.
            Map zhaoPinArticle= new HashMap();
            // The first row has id "1111" and status 已通过. Every later row uses id "1122" and
            // status 待审核, so acb200 is not unique across the list.
            zhaoPinArticle.put("acb200", "1111");
            zhaoPinArticle.put("aca112", "demo测试单位名称");
            zhaoPinArticle.put("refreshdate", "2014-03-16");
            zhaoPinArticle.put("ace751", "已通过");
            // This key has an upper-case F. HashMap keys are case-sensitive, so it is a different
            // key from the "acb21f" written by queryOfferInfo.
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);
            zhaoPinArticle= new HashMap();
            zhaoPinArticle.put("acb200", "1122");
            zhaoPinArticle.put("aca112", "demo测试单位名称2");
            zhaoPinArticle.put("refreshdate", "2014-03-17");
            zhaoPinArticle.put("ace751", "待审核");
            zhaoPinArticle.put("acb21F", "未知");
            list.add(zhaoPinArticle);

            // The list is attached only after all nine rows have been added. No flag is written on
            // this path.
            output.addValue("result", list);
        }catch(Exception e){
            // The catch block writes only "msg", with no "flag" value, unlike the other failure
            // paths in this class.
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 单位招聘
     */
    public BusOutputResult companyRecruit(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // The record's fields go straight onto the output rather than into a "result" list, so
            // the caller reads them as a single record.
            output.addValue("aab004", "测试单位");//单位名称
            output.addValue("aab019", "股份制");//单位类型
            output.addValue("aab049", "1元");//单位注册资金
            output.addValue("aae006", "四川省");//联系邮地址
            output.addValue("aab056", "1人");//单位从事人数
            // This field has no inline label; its value is a fixed nine-digit string.
            output.addValue("aab001", "123432123");
            output.addValue("flag", "1");
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 岗位添加
     */
    public BusOutputResult addOffer(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Adding a post only reports success: params is not read and nothing is kept, so
            // repeated calls with the same data each return flag "1".
            output.addValue("flag", "1");
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 岗位基本信息查看
     */
    public BusOutputResult queryOfferInfo(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Twenty-seven fields are written flat onto the output. The first ten hold distinct
            // seven-digit strings; the remaining seventeen all hold "123321".
            output.addValue("aca112", "1233211");
            output.addValue("acb21f", "1233212");
            output.addValue("acb202", "1233213");
            output.addValue("aca111", "1233214");
            output.addValue("acb20c", "1233215");
            output.addValue("acb22a", "1233216");
            output.addValue("acc217", "1233217");
            output.addValue("aac011", "1233281");
            output.addValue("aac183", "1233219");
            output.addValue("acb240", "1233210");
            output.addValue("aac014", "123321");
            output.addValue("aac175", "123321");
            output.addValue("aac179", "123321");
            output.addValue("acb248", "123321");
            output.addValue("acb228", "123321");
            output.addValue("acb245", "123321");
            output.addValue("acb247", "123321");
            output.addValue("acb243", "123321");
            output.addValue("aae004", "123321");
            output.addValue("aae005", "123321");
            output.addValue("aae159", "123321");
            output.addValue("acb221", "123321");
            output.addValue("acb222", "123321");
            output.addValue("aac034", "123321");
            output.addValue("aac035", "123321");
            output.addValue("aac036", "123321");
            output.addValue("aac010", "123321");
            // "flag" is written after all fields and only on the success path; a failure partway
            // through leaves the earlier fields in place alongside flag "2".
            output.addValue("flag", "1");
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 查询主页人才列表
     */
    public BusOutputResult queryResume(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            List<Map> list = new ArrayList<Map>();
            // resume starts as null and is replaced by a new HashMap before each block of puts,
            // giving six separate but identical rows.
            Map resume = null;

            resume = new HashMap();
            // Each value repeats its own key, so a screen bound to these rows shows field names
            // where data would appear.
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            resume = new HashMap();
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            resume = new HashMap();
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            resume = new HashMap();
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            resume = new HashMap();
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            resume = new HashMap();
            resume.put("acc240", "acc240");
            resume.put("acc200", "acc200");
            resume.put("aac003", "aac003");
            resume.put("aca111", "aca111");
            resume.put("age", "age");
            resume.put("acb248", "acb248");
            resume.put("aac004", "aac004");
            resume.put("acc217", "acc217");
            resume.put("aab301", "aab301");
            resume.put("operationdate", "operationdate");
            list.add(resume);

            // Success writes no flag; the catch block is the only place "flag" is set in this
            // method.
            output.addValue("result", list);
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 单位审核信息查询
     */
    public BusOutputResult queryAuditInfo(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Builds six separate maps, each with the same six keys, and each value repeats its
            // key name.
            List<Map> list = new ArrayList<Map>();
            Map auditInfo = null;

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            auditInfo = new HashMap();
            auditInfo.put("acc230", "acc230");
            auditInfo.put("acb200", "acb200");
            auditInfo.put("acc200", "acc200");
            auditInfo.put("ycc232", "ycc232");
            auditInfo.put("aca112", "aca112");
            auditInfo.put("operationdate", "operationdate");
            list.add(auditInfo);

            // The list becomes the single "result" entry; as in queryResume, "flag" is written
            // only on failure.
            output.addValue("result", list);

        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;

    }

    /**
     * 查询招聘信息列表
     */
    public BusOutputResult queryRecruitment(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Builds six identical rows of eleven keys each, again using a fresh HashMap per row.
            List<Map> list = new ArrayList<Map>();
            Map recruitInfo =null;

            recruitInfo = new HashMap();
            // Each value is its key with the first character dropped; for example, "acb330" maps
            // to "cb330" and "auditstatus" to "uditstatus".
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            recruitInfo = new HashMap();
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            recruitInfo = new HashMap();
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            recruitInfo = new HashMap();
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            recruitInfo = new HashMap();
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            recruitInfo = new HashMap();
            recruitInfo.put("acb330", "cb330");
            recruitInfo.put("acb331", "cb331");
            recruitInfo.put("acb332", "cb332");
            recruitInfo.put("aab045", "ab045");
            recruitInfo.put("acb338", "cb338");
            recruitInfo.put("aab301", "ab301");
            recruitInfo.put("refreshdate", "efreshdate");
            recruitInfo.put("aae030", "ae030");
            recruitInfo.put("aae031", "ae031");
            recruitInfo.put("auditstatus", "uditstatus");
            recruitInfo.put("userid", "serid");
            list.add(recruitInfo);

            // Attached as the single "result" entry. "flag" is written only in the catch block.
            output.addValue("result", list);

        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 查询发布招聘详情
     */
    public BusOutputResult queryRecruitmentDetail(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Fourteen flat fields, each holding its own key name as its value. The detail is
            // returned directly on the output, not as a row under "result", and the success path
            // writes no flag.
            output.addValue("acb331","acb331");
            output.addValue("refreshdate", "refreshdate");
            output.addValue("acb332", "acb332");
            output.addValue("aae030", "aae030");
            output.addValue("aae031", "aae031");
            output.addValue("aab301", "aab301");
            output.addValue("acb339", "acb339");
            output.addValue("acb311", "acb311");
            output.addValue("acb337", "acb337");
            output.addValue("aae004", "aae004");
            output.addValue("aae005", "aae005");
            output.addValue("username", "username");
            output.addValue("aab045", "aab045");
            output.addValue("acb338", "acb338");
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 修改招聘信息
     */
    public BusOutputResult editRecruitment(RequestParams params){
        BusOutputResult output = new BusOutputResult();
        try{
            // Editing reports success without reading the submitted fields, so the stored record
            // is unchanged, and the next queryRecruitmentDetail call returns the same fixed
            // values.
            output.addValue("flag", "1");
        }catch(Exception e){
            output.addValue("flag", "2");
            output.addValue("msg", e.getMessage());
        }
        return output;
    }

    /**
     * 获取left_grid工种列表
     */
    public BusOutputResult getExpGongZhongList(RequestParams params) {
        BusOutputResult output = new BusOutputResult();
        try {
            // "flag" is set to "1" before the list is built. If an exception interrupts the loops,
            // the catch block then adds flag "2" for the same key, and which value a caller sees
            // depends on how BusOutputResult handles a repeated key.
            output.addValue("flag", "1");
            List<Map> list1 = new ArrayList<Map>();
            // The outer loop makes 4 categories for i = 0 to 3, each labelled 热门职位 followed by i;
            // for example, i = 2 gives 热门职位2.
            for (int i = 0; i < 4; i++) {
                Map map = new HashMap();
                map.put("lanmu", "热门职位" + i);
                List<Map> list2 = new ArrayList<Map>();
                // The inner loop makes 13 entries per category, so 4 × 13 = 52 entries in all.
                for( int j = 0; j < 13; j++){
                    Map map2 = new HashMap();
                    // This is string concatenation, not addition: i = 1, j = 12 gives "200112",
                    // while i = 1, j = 2 gives "20012". Single-digit j yields five characters and
                    // two-digit j yields six, so no two of the 52 ids coincide.
                    map2.put("offer_id", "200" + i +j);
                    // Names follow the same concatenation, so i = 3, j = 10 gives 销售310.
                    map2.put("offer_name", "销售" + i + j);
                    list2.add(map2);
                }
                // Each category map holds its label under "lanmu" and its entry list under
                // "zhonglei". The caller therefore walks two levels: the categories in "result",
                // then the entries in each category's "zhonglei".
                map.put("zhonglei", list2);
                list1.add(map);
            }
            // The whole category list is attached once, after both loops complete.
            output.addValue("result", list1);
        } catch (Exception e) {
            output.addValue("flag", "2");
            output.addValue("msg",e.getMessage());
        }
        return output;
    }
}
