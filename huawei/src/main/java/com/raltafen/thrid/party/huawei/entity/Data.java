/*
 * Holds the per-area part of a request: the third-party area code, the device and the request
 * type, which HuaweiParam sets to 0 to apply and 1 to release. HaeHttpClientUtil copies these
 * three fields into the request body under the same names.
 */
package com.raltafen.thrid.party.huawei.entity;

public  class Data {
    //申请的第三方编码
    private String trafficAreaCode;
    //申请的设备号
    private String deviceNo;
    //0为申请 1为释放
    private Integer requestType;
    public String getTrafficAreaCode() {
        return trafficAreaCode;
    }

    public void setTrafficAreaCode(String trafficAreaCode) {
        this.trafficAreaCode = trafficAreaCode;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * @return 返回申请请求类型
     */
    public Integer getRequestType() {
        return requestType;
    }

    /**
     * @param requestType 设置申请请求类型
     */
    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }
}
