/*
 * Holds one row of the code mapping: the code RCS uses, the matching third-party traffic area
 * code, and its warehouse code. HuaweiConfig fills it, and it is read when requests are built.
 */
package com.raltafen.thrid.party.huawei.entity;

public class Code {

    /**
     * rcs使用的编码
     */
    private String rcsCode;
    /**
     * 第三方使用的编码
     */
    private String thirdCode;
    /**
     * 仓库编码
     */
    private String wareHouseCode;

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getWareHouseCode() {
        return wareHouseCode;
    }

    public void setWareHouseCode(String wareHouseCode) {
        this.wareHouseCode = wareHouseCode;
    }
}
