package com.raltafen.thrid.party.api;

import java.util.List;

/**
 * <p>Description:
 *   第三方流量控制组件</p>
 */
public interface ThirdTraffic {
    /**
     * 是否有调用第三方平台资源
     *
     * @param key       指定资源
     * @param deviceId  用户设备号
     */
    boolean apply(String key, String deviceId);

    /**
     * 释放指定资源
     *
     * @param keys      指定资源
     * @param deviceId  用户设备号
     */
    void release(List<String> keys, String deviceId);
}
