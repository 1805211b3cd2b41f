package com.raltafen.stubs;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;

/**
 * Stand-in for a gate's PLC (see README): a j2mod Modbus TCP slave on localhost, unit 1, holding
 * registers 0 to 15, all 0 but those set by ADDRESS=VALUE arguments. It logs every register write.
 * Run: java com.raltafen.stubs.PlcStub PORT [ADDRESS=VALUE ...]
 */
public class PlcStub {

    public static void main(String[] args) throws Exception {
        String[] values = new String[args.length - 1];
        System.arraycopy(args, 1, values, 0, values.length);
        start(Integer.parseInt(args[0]), values);
    }

    /**
     * @return the registers, which the caller may read and set; ModbusSlaveFactory.close() stops it
     */
    public static SimpleProcessImage start(int port, String... values) throws ModbusException {
        SimpleProcessImage image = new SimpleProcessImage(1);
        for (int i = 0; i < 16; i++) {
            int address = i;
            image.addRegister(new SimpleRegister(0) {
                @Override
                public synchronized void setValue(byte[] bytes) {
                    super.setValue(bytes);
                    System.out.println("PLC register " + address + " written: " + getValue());
                }
            });
        }
        for (String value : values) {
            String[] pair = value.split("=");
            image.getRegister(Integer.parseInt(pair[0])).setValue(Integer.parseInt(pair[1]));
        }
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 5, false);
        slave.addProcessImage(1, image);
        slave.open();
        System.out.println("PLC stand-in listening on localhost:" + port + " with " + String.join(" ", values));
        return image;
    }
}
