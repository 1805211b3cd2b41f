/*
 * Builds one apply or release request from a code mapping: a request serial number, the warehouse
 * code, a fixed source name and the Data payload. One constructor looks the mapping up by RCS code
 * and takes the request type; the other looks it up by third-party code and always releases. When
 * the lookup finds nothing, every field stays null, which apply detects through getReqCode.
 */
package com.raltafen.thrid.party.huawei.entity;

import com.raltafen.thrid.party.huawei.config.HuaweiConfig;

import java.util.UUID;

public class HuaweiParam {
    private String reqCode; //流水号
    private String wareHouseCode; //仓库编码
    private String sourceName; //请求来源
    private Data data; //data 封装

    public String getReqCode() {
        return reqCode;
    }

    public String getWareHouseCode() {
        return wareHouseCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Data getData() {
        return data;
    }


    /**
     * @param rcsCode  申请的编码为RCS使用的代码
     * @param type     0为申请 1为释放
     * @param deviceNo 设备号，将要申请或释放的对象
     */
    public HuaweiParam(String rcsCode, int type, String deviceNo) {
        Code code = HuaweiConfig.getCodeByRcsCode(rcsCode);
        if (code != null) {
            // UUID.toString() is 36 characters in 8-4-4-4-12 form, so the serial number becomes
            // its first 27 characters: 23 hex digits and 4 hyphens.
            String uuid = UUID.randomUUID().toString();
            //流水号最长27位
            if (uuid.length() > 27) {
                reqCode = uuid.substring(0, 27);
            } else {
                reqCode = uuid;
            }
            wareHouseCode = code.getWareHouseCode();
            sourceName = "LX";
            //封装类
            data = new Data();
            //放入对应申请/释放的编码
            data.setDeviceNo(deviceNo);
            //获取第三方编码
            data.setTrafficAreaCode(code.getThirdCode());
            //对应类型
            data.setRequestType(type);
        }
    }

    /**
     * 专门用于释放的，因此申请类型固定，请确保编码是第三方的
     *
     * @param thirdCode 第三方代码
     * @param deviceNo  设备号，将要申请或释放的对象
     */
    public HuaweiParam(String thirdCode, String deviceNo) {
        Code code = HuaweiConfig.getCodeByThirdCode(thirdCode);
        if (code != null) {
            // Uses the same serial-number rule as the other constructor. The third code passed in
            // must appear in the mapping; release only passes codes that apply recorded from it.
            String uuid = UUID.randomUUID().toString();
            //流水号最长27位
            if (uuid.length() > 27) {
                reqCode = uuid.substring(0, 27);
            } else {
                reqCode = uuid;
            }
            wareHouseCode = code.getWareHouseCode();
            sourceName = "LX";
            //封装类
            data = new Data();
            //放入对应申请/释放的编码
            data.setDeviceNo(deviceNo);
            //获取第三方编码
            data.setTrafficAreaCode(code.getThirdCode());
            //对应类型
            data.setRequestType(1);
        }
    }
}
