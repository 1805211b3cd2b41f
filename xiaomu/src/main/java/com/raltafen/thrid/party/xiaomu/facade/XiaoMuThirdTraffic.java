/*
 * Implements ThirdTraffic by pairing gate claims made through ExternalDevManager with Modbus TCP
 * commands sent through SendMessage. apply claims the gate bound to a code for a vehicle. It then
 * writes 1 to the gate's send address and reads the state at its read address to decide whether
 * the vehicle may pass. release frees each gate the vehicle owns whose code is no longer in its
 * list, writing 2 to each one. Commands to one controller are serialized by locking on the
 * interned IP string, so a write and the read after it do not interleave with another thread's
 * commands to the same IP.
 */
package com.raltafen.thrid.party.xiaomu.facade;

import com.raltafen.thrid.party.api.ThirdTraffic;
import com.raltafen.thrid.party.xiaomu.externalDev.ExternalDev;
import com.raltafen.thrid.party.xiaomu.externalDev.ExternalDevManager;
import com.raltafen.thrid.party.xiaomu.sendMessage.SendMessage;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XiaoMuThirdTraffic implements ThirdTraffic {

    @Resource
    private SendMessage sendMessage;
    @Resource
    private ExternalDevManager externalDevManager;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 申请使用道闸并返回道闸是否开启
     *
     * @param bindExternalDevCode
     */
    @Override
    public boolean apply(String bindExternalDevCode, String deviceNo) {
        // If the claim is refused, an unknown code has no gate and passes, while a gate held by
        // another vehicle does not.
        if (externalDevManager.applyExternalDev(bindExternalDevCode, deviceNo)) {
            // The claim succeeded, so the code is in the list and the lookup finds its device.
            ExternalDev externalDev = getExternalDev(bindExternalDevCode);
            logger.info("Start applying for external equipment " + externalDev.toString());
            synchronized (externalDev.getIp().intern()) {
                sendMessage.writeOne(externalDev.getIp(), externalDev.getPort(), externalDev.getSendAddr(), 1);
                int read = sendMessage.readOne(externalDev.getIp(), externalDev.getPort(), externalDev.getReadAddr());
                // A read of 0 or 2 denies passage and 1 allows it. Any other value, including the
                // -1 that readOne returns when there is no reply, also allows it. The claim is
                // kept when false is returned, so a repeat call by the same vehicle passes the
                // owner check and sends the write again.
                switch (read) {
                    case 0:
                        logger.info("The door is opening, hold on please");
                        printLog();
                        return false;
                    case 1:
                        logger.info("The door is opened, allowed to pass");
                        printLog();
                        return true;
                    case 2:
                        logger.info("The door is closed, reset message");
                        printLog();
                        return false;
                    default:
                        logger.info("Unknown instruction that read = " + read);
                        printLog();
                        return true;
                }
            }
        }
        return !externalDevManager.getBindExternalDevCodes().contains(bindExternalDevCode);
    }

    /**
     * 释放道闸
     */
    @Override
    public void release(List<String> bindExternalDevCodeList, String deviceNo) {
        // Example: with bound codes [A, B] and a vehicle list of [A], only B is considered, and B
        // is released only if deviceNo owns it.
        for (String code : externalDevManager.getBindExternalDevCodes()) {
            if (!bindExternalDevCodeList.contains(code)) {
                ExternalDev externalDev = getExternalDev(code);
                if (externalDevManager.releaseExternalDev(externalDev, deviceNo)) {
                    synchronized (externalDev.getIp().intern()) {
                        logger.info("Release external equipment " + externalDev.toString());
                        sendMessage.writeOne(externalDev.getIp(), externalDev.getPort(), externalDev.getSendAddr(), 2);
                        printLog();
                    }
                }
            }
        }
    }

    /**
     * <功能描述>:根据标签号获取道闸
     *
     * @param bindExternalDevCode
     * @return ExternalDev
     */
    private ExternalDev getExternalDev(String bindExternalDevCode) {
        // indexOf returns the first matching code. Both callers pass a code taken from the list or
        // already confirmed to be in it, so the index is not -1 here.
        int i = externalDevManager.getBindExternalDevCodes().indexOf(bindExternalDevCode);
        return externalDevManager.getExternalDevList().get(i);
    }

    /**
     * <功能描述>:打印日志
     *
     * @return void
     */
    private void printLog() {
        logger.info("============External Equipment List=======================");
        for (ExternalDev externalDev : externalDevManager.getExternalDevList()) {
            logger.info(externalDev.toString());
        }
    }
}
