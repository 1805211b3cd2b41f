/*
 * Sends Modbus TCP reads of one or several registers, and single-register writes, to a controller
 * addressed by IP and port. One MessageSender is reused for each endpoint. Each public method
 * builds a command with ModbusTCPBuilder and sends it synchronously. It then turns the reply into
 * an int, a success flag or raw bytes.
 */
package com.raltafen.thrid.party.xiaomu.sendMessage;

import com.raltafen.common.utils.bytes.ByteUtil;
import com.raltafen.message.MessageSender;
import com.raltafen.message.protocol.modbusTCP.ModBusTCP;
import com.raltafen.message.protocol.modbusTCP.ModbusTCPMessageSenderFactory;
import com.raltafen.message.protocol.modbusTCP.builder.ModbusTCPBuilder;
import com.raltafen.message.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SendMessage {

    private final Map<String, MessageSender> messageSenders = new HashMap<String, MessageSender>();

    /**
     * <功能描述>:读取门状态
     *
     * @param ip   PLC控制柜的IP地址
     * @param port PLC控制柜的端口
     * @return int
     */
    public int readOne(String ip, int port, int address) {
        int ret = -1;// 默认无返回结果
        // Uses unit id 1 and function 0x03 (read holding registers) for one register. The reply
        // bytes are read as a big-endian int, and -1 means there was no reply or no value.
        ModBusTCP readCmd = ModbusTCPBuilder.buildReadCommand((byte) 0x01, (byte) 0x03, address, 0x01);
        ModBusTCP response = (ModBusTCP) this.getMessageSender(ip, port).sendCommandSync(readCmd);

        if (response != null && response.getValue() != null) {
            ret = ByteUtils.bytesArrayToIntBigEndian(response.getValue());
        }

        return ret;
    }

    /**
     * <功能描述>:修改门状态
     *
     * @param plcIp
     * @param plcPort
     * @return boolean
     */
    public boolean writeOne(String plcIp, Integer plcPort, int address, int data) {
        byte[] byteVal = ByteUtil.writeUnsignedShortToBytes(data);
        // Function 0x06 writes a single register, with data encoded as an unsigned short. Success
        // means a reply came back and it is not an error frame.
        ModBusTCP writeCmd = ModbusTCPBuilder.buildWriteCommand((byte) 0x06, address, byteVal);
        ModBusTCP response = (ModBusTCP) this.getMessageSender(plcIp, plcPort).sendCommandSync(writeCmd);
        return response != null && !response.isErrFrame();
    }

    /**
     * <功能描述>:读取多个状态
     *
     * @param plcIp   PLC控制柜的IP地址
     * @param plcPort PLC控制柜的端口
     * @param count   读取状态个数
     */
    public byte[] readMulti(String plcIp, Integer plcPort, Integer callAddress, int count) {
        byte[] ret = null;// 默认无返回结果
        ModBusTCP readCmd = ModbusTCPBuilder.buildReadCommand((byte) 0x01, (byte) 0x03, callAddress, count);
        ModBusTCP response = (ModBusTCP) this.getMessageSender(plcIp, plcPort).sendCommandSync(readCmd);

        // Returns null when there is no reply, otherwise the raw value bytes of the count
        // registers read.
        if (response != null) {
            ret = response.getValue();
        }
        return ret;
    }

    /**
     * Senders are keyed by ip:port. The first call for an endpoint creates its sender with the
     * 1000L argument, and later calls reuse it. The method is synchronized so two threads cannot
     * each create and store a sender for the same key.
     */
    private synchronized MessageSender getMessageSender(String ip, int port) {

        ModbusTCPMessageSenderFactory factory = new ModbusTCPMessageSenderFactory();
        String key = ip + ":" + port;
        MessageSender ms = messageSenders.get(key);
        if (ms == null) {
            ms = factory.createMessageSender("modbusTCP://" + ip + ":" + port, 1000L);
            messageSenders.put(key, ms);
        }

        return ms;
    }
}
