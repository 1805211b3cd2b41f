/*
 * Holds one gate's settings: where its PLC is reached, which register takes commands and which
 * reports state, the code it is bound to, and which vehicle holds it now. It is a plain bean
 * filled through setters from a JSON list whose keys match the property names. ownerId is not in
 * that list, so every gate starts unheld.
 */
package com.raltafen.thrid.party.xiaomu.externalDev;

/**
 * 外接设备（道闸），ExternalDevManager从config资源中读取
 */
public class ExternalDev {

    /**
     * 设备标识
     */
    private String id;
    /**
     * PLC控制柜的IP地址
     */
    private String ip;
    /**
     * PLC控制柜的端口
     */
    private int port;
    /**
     * 写入开关门指令的寄存器地址
     */
    private int sendAddr;
    /**
     * 读取门状态的寄存器地址
     */
    private int readAddr;
    /**
     * 绑定的外接设备编码
     */
    private String bindExternalDevCode;
    /**
     * 占用该设备的车辆，空为未占用
     */
    private String ownerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSendAddr() {
        return sendAddr;
    }

    public void setSendAddr(int sendAddr) {
        this.sendAddr = sendAddr;
    }

    public int getReadAddr() {
        return readAddr;
    }

    public void setReadAddr(int readAddr) {
        this.readAddr = readAddr;
    }

    public String getBindExternalDevCode() {
        return bindExternalDevCode;
    }

    public void setBindExternalDevCode(String bindExternalDevCode) {
        this.bindExternalDevCode = bindExternalDevCode;
    }

    /**
     * Null means that no vehicle holds the gate; the claim tests show that a claim sets it and a
     * release by the holder clears it.
     */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        // Includes ownerId, so a logged gate shows who holds it.
        return "ExternalDev{id=" + id + ", ip=" + ip + ", port=" + port + ", sendAddr=" + sendAddr
                + ", readAddr=" + readAddr + ", bindExternalDevCode=" + bindExternalDevCode + ", ownerId=" + ownerId + "}";
    }
}
