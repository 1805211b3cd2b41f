/*
 * Sends one apply or release request to the remote dispatch service and reports whether it
 * succeeded. send flattens a HuaweiParam into a business map, and callHae passes it to
 * baseCallHae. baseCallHae wraps the map in an INFO block, adds a HAEHead routing header and a
 * Basic authorization built from a dynamic token, posts it to DISPATCH and returns the raw
 * response text. send then checks resultCode in the first BO element of that response. Connection
 * settings come from the huawei-request.properties classpath resource, read once in a static
 * initialiser before any call.
 */
package com.raltafen.thrid.party.huawei.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hae.ws.client.TokenException;
import com.huawei.hae.ws.client.TokenUtils;
import com.huawei.it.authentication.helper.AuthenticationDelegate;
import com.raltafen.thrid.party.huawei.entity.Data;
import com.raltafen.thrid.party.huawei.entity.HuaweiParam;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HaeHttpClientUtil {
    //日志对象
    private static Logger logger = LoggerFactory.getLogger(HaeHttpClientUtil.class);
    /**
     * Settings read by the static block, each named after its property key; a key absent from the
     * file leaves its field null.
     */
    static String ACTION;
    static String MODULE;
    static String METHOD;
    static String DISPATCH;
    static String ACTIONTYPE;
    static String REGION;
    static String ENV;
    static String SERVICENAME;
    static String TOKEN;
    static String APPID;
    static String AUTH;
    static String VIRTUALUSERID;

    static {
        Properties properties = new Properties();
        try {
            properties.load(HaeHttpClientUtil.class.getResourceAsStream("/huawei-request.properties"));
            ACTION = properties.getProperty("ACTION");
            MODULE = properties.getProperty("MODULE");
            METHOD = properties.getProperty("METHOD");
            DISPATCH = properties.getProperty("DISPATCH");
            ACTIONTYPE = properties.getProperty("ACTIONTYPE");
            REGION = properties.getProperty("REGION");
            ENV = properties.getProperty("ENV");
            SERVICENAME = properties.getProperty("SERVICENAME");
            TOKEN = properties.getProperty("TOKEN");
            APPID = properties.getProperty("APPID");
            AUTH = properties.getProperty("AUTH");
            VIRTUALUSERID = properties.getProperty("VIRTUALUSERID");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static boolean send(HuaweiParam param) {
        //申请对象和释放对象都是同一个类的不同实例，因此可直接使用同一个方法，减少类数量
        //data重复即提取出来
        Data data = param.getData();
        // Each request carries exactly one area: the data list gets a single map holding the three
        // Data fields.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("trafficAreaCode", data.getTrafficAreaCode());
        dataMap.put("deviceNo", data.getDeviceNo());
        dataMap.put("requestType", data.getRequestType());
        //data以列表形式放入请求
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(dataMap);
        Date date = new Date();
        // reqTime is the JVM's local time, formatted as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String reqTime = format.format(date);
        Map<String, Object> map = new HashMap<>();
        map.put("reqCode", param.getReqCode());
        map.put("reqTime", reqTime);
        map.put("wareHouseCode", param.getWareHouseCode());
        map.put("sourceName", param.getSourceName());
        map.put("data", dataList);
        //结果
        String result = null;
        //请求唯一标识
        String traceId = UUID.randomUUID().toString().replaceAll("-", "");
        // A fresh 32-character traceId, which is a UUID without its hyphens, identifies this call;
        // page 0 turns paging off.
        try {
            logger.info("send huawei traffic request-----" + map);
            result = callHae(ACTION, MODULE, METHOD, map, traceId, 0, 0);
            logger.info("receive huawei traffic request-----" + result);
            // Success needs a JSON object whose BO array has a first element with resultCode 0. A
            // missing BO, an empty array or a missing resultCode raises an exception inside the
            // try and yields false, as does any network or token failure.
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONArray boArray = jsonObject.getJSONArray("BO");
            JSONObject firstBo = boArray.getJSONObject(0);
            //0代表成功
            return firstBo.getInteger("resultCode") == 0;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("request error ", e);
            return false;
        }
    }


    /**
     * @param action      hae系统上的actionName
     * @param module      hae系统上模块或者组件名称(group name)
     * @param method      HTTP方法
     * @param bo          业务参数，Json格式
     * @param traceId     流水唯一标识
     * @param curPage     分页：页码，不分页则为0
     * @param pageSize    分页：每页长度
     * @return 响应内容
     */
    private static String baseCallHae(String action, String module, String method, Object bo, String traceId, int curPage, int pageSize) throws TokenException, ClientProtocolException, IOException {
        //region 1、info部分组装
        //infoMap用于封装Hip共享调度服务需要的信息
        Map<String, Object> infoMap = new HashMap<>();

        //userid: 虚拟用户ID
        infoMap.put("userid", VIRTUALUSERID);

        //rtype: 用于表明业务参数（bo）的数据格式
        infoMap.put("rtype", "union");

        //appid：用于标识调用者系统
        infoMap.put("appid", APPID);

        //subappid
        infoMap.put("subappid", "YOUR_SUB_APP_ID");

        //traceid：请求唯一标识，调用方每次请求的唯一标识
        infoMap.put("traceid", traceId);

        //页码不为0时分页返回
        if (curPage != 0) {
            // Paging is sent only when curPage is non-zero; send always passes 0, so its requests
            // carry no paging block.
            Map<String, Integer> page = new HashMap<>();

            //分页：页码
            page.put("curPage", curPage);

            //分页：每页长度
            page.put("pageSize", pageSize);
            infoMap.put("paging", page);
        }

        //endregion

        //region 2、组装HAEHead信息

        //HIP共享调度的配置信息
        Map<String, String> haeheadMap = new HashMap<>();

        //版本
        haeheadMap.put("version", "1.0");

        //返回类型
        haeheadMap.put("format", "json");

        //actiontype
        haeheadMap.put("actiontype", ACTIONTYPE);

        //region: 区域/VDC，HIP系统数据中心标识
        haeheadMap.put("region", REGION);

        //env: 环境
        haeheadMap.put("env", ENV);

        //超时时间，单位为毫秒
        int timeout = (5 * 60 * 1000);
        // 5 × 60 × 1000 = 300000 milliseconds, i.e. five minutes, sent as the string "300000".
        haeheadMap.put("timeout", "" + timeout);

        //service：服务名
        haeheadMap.put("service", SERVICENAME);

        // module/method/action
        haeheadMap.put("module", module);
        // module, method and action route the call; send fills them from the MODULE, METHOD and
        // ACTION settings.
        haeheadMap.put("method", method);
        haeheadMap.put("action", action);

        //endregion

        //region 3、HIP采用统一鉴权认证的方式

        //配置获取鉴权地址
        AuthenticationDelegate.getInstance().setWsaddr(AUTH);

        //endregion

        //region 4、HTTP请求调用配置
        // Every request is posted to the DISPATCH address, and the routing details travel in the
        // HAEHead header.
        HttpPost httppost = new HttpPost(DISPATCH);

        // 4.1、添加HEAD信息
        httppost.addHeader("Accept-Encoding", "gzip, deflate");
        httppost.addHeader("Accept-Language", "zh-cn,en;q=0.5");
        httppost.addHeader("Content-Type", "application/json");

        httppost.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; aff-kingsoft-ciba; .NET4.0C; .NET4.0E; .NET CLR 2.0.50727; .NET CLR 3.0.04506.648; .NET CLR 3.5.21022)");

        //4.2、请求认证
        String authorization = "Basic " + getDynamicToken(APPID, TOKEN);
        // The Authorization header is Basic, carrying the base64 of APPID joined with a dynamic
        // token; a new token is fetched on every call.
        httppost.addHeader("Authorization", authorization);

        //4.3、请求头中，参入HIP共享调度服务需要的特定信息：haehead（json字符串）
        String haeheadString = JSONObject.toJSONString(haeheadMap);
        // HAEHead carries the routing map as a JSON string in a header rather than in the body.
        httppost.addHeader("HAEHead", haeheadString);

        //endregion

        //region 5、HTTP 请求报文体部分

        //5.1部分组装
        Map<String, Object> RTMap = new HashMap<>();
        // The body is a JSON object: INFO holds caller identity and tracing, and BO holds the
        // business map from send.
        RTMap.put("INFO", infoMap);
        RTMap.put("BO", bo);
        String postdata = JSONObject.toJSONString(RTMap);
        System.out.println(postdata);

        //5.2编码
        StringEntity postentity = new StringEntity(postdata, "UTF-8");
        httppost.setEntity(postentity);

        //endregion

        //region 6、响应结果解析
        String wsresult;
        // try-with-resources closes both the response and the client once the body is read, and a
        // new client is created for each request. The entity is read as text, with UTF-8 as the
        // fallback charset.
        try (CloseableHttpClient httpclient = HttpClients.createDefault(); CloseableHttpResponse response = httpclient.execute(httppost)) {
            wsresult = EntityUtils.toString(response.getEntity(), "UTF-8");
        }
        System.out.println(wsresult);
        //endregion

        return wsresult;
    }

    /**
     * The map is passed on unchanged and becomes the BO part of the body.
     */
    public static String callHae(String action, String module, String method, Map<String, Object> map, String traceId, int curPage, int pageSize) throws TokenException, ClientProtocolException, IOException {
        return baseCallHae(action, module, method, map, traceId, curPage, pageSize);
    }

    /*
    获取动态Token
     */
    private static String getDynamicToken(String userId, String token) throws TokenException {
        // The token library derives the dynamic token from the app id and the static TOKEN. The id
        // and the token are then joined as id:token and base64-encoded for the Basic header.
        String dynamicToken = TokenUtils.getToken(userId, token, "1");

        String basicAuth = userId + ":" + dynamicToken;

        return Base64.encodeBase64String(basicAuth.getBytes());
    }

}
