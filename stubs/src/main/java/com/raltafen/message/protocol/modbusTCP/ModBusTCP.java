package com.raltafen.message.protocol.modbusTCP;

/**
 * Stand-in for the maker's message library (see README): one Modbus TCP frame, a command or its
 * answer. value holds the register bytes, big-endian, two a register.
 */
public class ModBusTCP {

    final int unitId;
    final int function;
    final int address;
    final int count;
    private final byte[] value;
    private final boolean errFrame;

    public ModBusTCP(int unitId, int function, int address, int count, byte[] value, boolean errFrame) {
        this.unitId = unitId;
        this.function = function;
        this.address = address;
        this.count = count;
        this.value = value;
        this.errFrame = errFrame;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * @return true when the answer is a Modbus exception reply
     */
    public boolean isErrFrame() {
        return errFrame;
    }
}
