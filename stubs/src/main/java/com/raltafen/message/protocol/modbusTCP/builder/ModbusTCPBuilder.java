package com.raltafen.message.protocol.modbusTCP.builder;

import com.raltafen.message.protocol.modbusTCP.ModBusTCP;

/**
 * Stand-in for the maker's message library (see README): builds Modbus TCP commands.
 */
public class ModbusTCPBuilder {

    public static ModBusTCP buildReadCommand(byte unitId, byte function, int address, int count) {
        return new ModBusTCP(unitId, function, address, count, null, false);
    }

    /**
     * Writes to unit 1; valueBytes holds the registers big-endian, two bytes a register.
     */
    public static ModBusTCP buildWriteCommand(byte function, int address, byte[] valueBytes) {
        return new ModBusTCP(1, function, address, valueBytes.length / 2, valueBytes, false);
    }
}
