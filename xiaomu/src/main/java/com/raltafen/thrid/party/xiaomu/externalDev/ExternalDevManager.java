/*
 * Loads the device list from the JSON in the injected config resource at startup and lets each
 * device be claimed by a single vehicle. afterPropertiesSet fills two parallel lists: the device
 * objects and their bind codes. Their positions match, so a code's index in one list locates its
 * device in the other. applyExternalDev sets a device's owner id and releaseExternalDev clears it,
 * both under the manager's lock. The getters expose both lists to callers such as the traffic
 * facade.
 */
package com.raltafen.thrid.party.xiaomu.externalDev;

import com.alibaba.fastjson.JSONArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;

@Component
public class ExternalDevManager implements InitializingBean {
    private Logger logger = LoggerFactory.getLogger(ExternalDevManager.class);

    @Resource(name = "config")
    private org.springframework.core.io.Resource config;

    /**
     * Stays null until afterPropertiesSet parses a non-empty config. Entry i is the device whose
     * code sits at index i of bindExternalDevCodes.
     */
    private List<ExternalDev> externalDevList;

    /**
     * 绑定的外接设备编码
     */
    private List<String> bindExternalDevCodes = new ArrayList<>();

    @Override
    public void afterPropertiesSet() throws Exception {
        // Reads the whole resource as UTF-8. An empty file returns early, which leaves
        // externalDevList null and the code list empty.
        String content = new String(FileCopyUtils.copyToByteArray(config.getInputStream()), Charset.forName("UTF-8"));
        if (StringUtils.isEmpty(content)) {
            return;
        }
        externalDevList = JSONArray.parseArray(content, ExternalDev.class);

        // Adding the codes in list order keeps the two lists index-aligned. If a code appears
        // twice, indexOf only ever finds the first of those devices.
        for (ExternalDev externalDev : externalDevList) {
            bindExternalDevCodes.add(externalDev.getBindExternalDevCode());
        }
    }

    /**
     * <功能描述>:判断是否绑定有外接设备
     *
     * @param code
     * @return boolean
     */
    public synchronized boolean applyExternalDev(String code, String deviceNo) {
        // There are four outcomes. An unknown code gives false. A device with no owner (null or
        // empty) is claimed for deviceNo and gives true. The same owner asking again gives true
        // with no change. A device held by another owner gives false. The method is synchronized,
        // so the check and the claim cannot interleave with another call.
        if (bindExternalDevCodes.contains(code)) {
            int i = bindExternalDevCodes.indexOf(code);
            logger.info("The vehicle " + deviceNo + " start applying for " + externalDevList.get(i).getId());
            if (externalDevList.get(i).getOwnerId() == null || StringUtils.isEmpty(externalDevList.get(i).getOwnerId())) {
                logger.info("The vehicle " + deviceNo + " apply " + externalDevList.get(i).getId() + "is successful");
                externalDevList.get(i).setOwnerId(deviceNo);
                return true;
            } else {
                if (externalDevList.get(i).getOwnerId().equals(deviceNo)) {
                    logger.info("The vehicle " + deviceNo + " has already applied for " + externalDevList.get(i).getId());
                    return true;
                } else {
                    logger.info("Can not apply " + externalDevList.get(i).getId() + " because it has applied by the vehicle " + externalDevList.get(i).getOwnerId());
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * <功能描述>:判断释放绑定的外接设备
     *
     * @return boolean
     */
    public synchronized boolean releaseExternalDev(ExternalDev externalDev, String deviceNo) {
        // Only the recorded owner can release a device. A device with no owner, or one held by a
        // different vehicle, is left as it is and false is returned.
        if (externalDev.getOwnerId() != null) {
            logger.info("The vehicle " + deviceNo + " start release for " + externalDev.getId());
            if (externalDev.getOwnerId().equals(deviceNo)) {
                logger.info("The vehicle " + deviceNo + " release for " + externalDev.getId() + " successful");
                externalDev.setOwnerId(null);
                return true;
            } else {
                logger.info("Can not release " + externalDev.getId() + " because it has applied by the vehicle " + externalDev.getOwnerId());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both getters return the live lists rather than copies, so callers see owner changes at once.
     */
    public List<ExternalDev> getExternalDevList() {
        return externalDevList;
    }

    public List<String> getBindExternalDevCodes() {
        return bindExternalDevCodes;
    }
}
