/*
 * Applies for and releases traffic areas on the remote system for devices, and remembers in a
 * static map shared by all instances which device holds each granted area. apply records an area
 * only after a successful request. release frees each of a device's areas that is missing from its
 * current task's codes.
 */
package com.raltafen.thrid.party.huawei;

import com.raltafen.thrid.party.api.ThirdTraffic;
import com.raltafen.thrid.party.huawei.config.HuaweiConfig;
import com.raltafen.thrid.party.huawei.entity.HuaweiParam;
import com.raltafen.thrid.party.huawei.utils.HaeHttpClientUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HuaweiThirdTraffic implements ThirdTraffic {

    /**
     * Maps a third-party area code to the device holding it; a later grant of the same area
     * overwrites the holder.
     */
    private static Map<String, String> map = new HashMap<>();

    @Override
    public boolean apply(String code, String deviceNo) {
        //使用指定编码来创建参数类，方便调用者
        HuaweiParam param = new HuaweiParam(code, 0, deviceNo);
        // An unmapped RCS code leaves reqCode null; such codes are reported as granted without
        // sending any request.
        if (param.getReqCode() == null) {
            //未找到
            return true;
        }
        String trafficAreaCode = param.getData().getTrafficAreaCode();
        //调用申请接口
        boolean send = HaeHttpClientUtil.send(param);
        if (send) {
            map.put(trafficAreaCode, deviceNo);
        }
        return send;
    }

    @Override
    public void release(List<String> codes, String deviceNo) {
        //获取本次给任务中的所有代码
        Set<String> domain = HuaweiConfig.getDomain(codes);
        //获取map中的所有key并遍历
        Set<String> keySet = map.keySet();
        Set<String> delete = new HashSet<>();
        // Keys to remove are collected and removed after the loop, because removing from the map
        // while iterating its key set would throw ConcurrentModificationException.
        for (String key : keySet) {
            //获取key对应的设备标识，由于可能存在多个任务，因此设备标识也可能不同
            String value = map.get(key);
            if (value.equals(deviceNo)) {
                if (!domain.contains(key)) {
                    //释放申请任务编码
                    //第一个参数就是申请一致的key，也就是第三方代码
                    HuaweiParam param = new HuaweiParam(key, deviceNo);
                    HaeHttpClientUtil.send(param);
                    //标记需要删除的key
                    delete.add(key);
                }
            }
        }
        //删除已经释放的
        delete.forEach(map::remove);
    }
}
