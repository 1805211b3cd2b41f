package com.raltafen.message.protocol.modbusTCP;

import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.raltafen.message.MessageSender;

import java.net.URI;

/**
 * Stand-in for the maker's message library (see README). Its senders speak Modbus TCP through
 * j2mod: function 0x03 reads holding registers and 0x06 writes a single register. A Modbus
 * exception reply gives an error frame; no answer gives null.
 */
public class ModbusTCPMessageSenderFactory {

    /**
     * @param url     modbusTCP://ip:port
     * @param timeout milliseconds to wait for an answer
     */
    public MessageSender createMessageSender(String url, long timeout) {
        URI uri = URI.create(url);
        return command -> send(uri.getHost(), uri.getPort(), (int) timeout, (ModBusTCP) command);
    }

    private static ModBusTCP send(String host, int port, int timeout, ModBusTCP command) {
        ModbusTCPMaster master = new ModbusTCPMaster(host, port, timeout, false);
        try {
            master.connect();
            byte[] value = command.getValue();
            if (command.function == 0x03) {
                Register[] registers = master.readMultipleRegisters(command.unitId, command.address, command.count);
                value = new byte[registers.length * 2];
                for (int i = 0; i < registers.length; i++) {
                    System.arraycopy(registers[i].toBytes(), 0, value, i * 2, 2);
                }
            } else {
                master.writeSingleRegister(command.unitId, command.address, new SimpleRegister(value[0], value[1]));
            }
            return new ModBusTCP(command.unitId, command.function, command.address, command.count, value, false);
        } catch (ModbusSlaveException e) {
            return new ModBusTCP(command.unitId, command.function, command.address, command.count, null, true);
        } catch (Exception e) {
            return null;
        } finally {
            master.disconnect();
        }
    }
}
