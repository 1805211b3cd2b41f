/*
 * Loads the mapping between RCS codes, third-party codes and warehouse codes from the
 * huawei-spot.json classpath resource once, when the class is initialised. It answers lookups by
 * either code and translates a list of RCS codes into third-party codes. The map is keyed by RCS
 * code, so a repeated rcsCode in the file keeps only its last entry.
 */
package com.raltafen.thrid.party.huawei.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.thrid.party.huawei.entity.Code;
import com.raltafen.thrid.party.huawei.utils.JsonUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 读取配置文件的代码映射
 */
public class HuaweiConfig {

    public static Map<String, Code> map = new HashMap<>();

    static {
        //加载本项目中的JSON配置
        try {
            InputStream resourceAsStream = HuaweiConfig.class.getResourceAsStream("/huawei-spot.json");
            //从文件中获取JSON
            JSONArray jsonArray = JsonUtil.fromInputStreamToJsonArray(resourceAsStream);
            //遍历所有JSON对象
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //创建Code对象并映射对应值
                Code code = new Code();
                code.setRcsCode(jsonObject.getString("rcsCode"));
                code.setThirdCode(jsonObject.getString("thirdCode"));
                code.setWareHouseCode(jsonObject.getString("wareHouseCode"));
                //放入map中
                map.put(code.getRcsCode(), code);
            }
        } catch (Exception e) {
            // Any exception while loading stops the JVM with status 1.
            System.out.println("配置未加载...");
            System.exit(1);
        }
    }

    /**
     * @param rcsCode RCS使用的代码
     * @return 映射包含的信息
     */
    public static Code getCodeByRcsCode(String rcsCode) {
        return map.get(rcsCode);
    }

    /**
     * 华为系统的映射
     *
     * @param thirdCode 华为系统那边的代码
     * @return 映射包含的信息
     */
    public static Code getCodeByThirdCode(String thirdCode) {
        // Scans every entry in turn; if several RCS codes share one third code, which entry is
        // returned depends on HashMap iteration order. Returns null when nothing matches.
        for (Code value : map.values()) {
            if (value.getThirdCode().equals(thirdCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 通过现场中的编码进行拿到第三方编码
     *
     * @param spotCodes 放入的是现场使用的编码
     * @return 要使用的第三方编码
     */
    public static Set<String> getDomain(List<String> spotCodes) {
        //记录获取到的第三方编码
        Set<String> domain = new HashSet<>();
        //获取其中一个编码的具体
        for (String spotCode : spotCodes) {
            // Unmapped spot codes are skipped and duplicates collapse in the set; e.g. [A, X, B]
            // with A→T1, B→T1 and X unmapped yields {T1}, and an empty list yields an empty set.
            Code code = map.get(spotCode);
            //null为不需要使用的编码
            if (null != code) {
                //获取第三方编码
                String thirdCode = code.getThirdCode();
                //放入列表
                domain.add(thirdCode);
            }
        }
        return domain;
    }

}
