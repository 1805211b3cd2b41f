/*
 * Tests the xiaomu beans against a j2mod PLC server that is started once for the class. The Spring
 * context is rebuilt before each test so that gate claims never carry over. Each test sets the
 * status registers and calls apply, release, the manager or SendMessage. It then checks the
 * command registers: 1 is written on opening, 2 on closing, and nothing for a vehicle that holds
 * no gate.
 */
package com.raltafen.thrid.party.xiaomu.facade;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.raltafen.stubs.PlcStub;
import com.raltafen.thrid.party.xiaomu.externalDev.ExternalDev;
import com.raltafen.thrid.party.xiaomu.externalDev.ExternalDevManager;
import com.raltafen.thrid.party.xiaomu.sendMessage.SendMessage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Joins the beans as the host does, against a PLC stand-in holding registers 0 to 15: gate G1
 * writes to register 0 and reads register 1, gate G2 writes to 2 and reads 3.
 */
class XiaoMuThirdTrafficTest {

    private static final int PORT = 15020;
    /**
     * Both gates share one PLC and have no ownerId, so both start free.
     */
    private static final String DEVICES = "[{\"id\":\"gate-1\",\"ip\":\"localhost\",\"port\":" + PORT + ",\"sendAddr\":0,\"readAddr\":1,\"bindExternalDevCode\":\"G1\"},"
            + "{\"id\":\"gate-2\",\"ip\":\"localhost\",\"port\":" + PORT + ",\"sendAddr\":2,\"readAddr\":3,\"bindExternalDevCode\":\"G2\"}]";

    private static SimpleProcessImage plc;
    private AnnotationConfigApplicationContext context;
    private XiaoMuThirdTraffic traffic;

    @BeforeAll
    static void startPlc() throws Exception {
        plc = PlcStub.start(PORT);
    }

    @AfterAll
    static void stopPlc() {
        ModbusSlaveFactory.close();
    }

    @BeforeEach
    void startHost() {
        // The PLC outlives each test, so its registers are zeroed here instead of being restarted.
        for (int i = 0; i < 16; i++) {
            plc.getRegister(i).setValue(0);
        }
        context = new AnnotationConfigApplicationContext();
        context.registerBean("config", Resource.class, () -> new ByteArrayResource(DEVICES.getBytes(StandardCharsets.UTF_8)));
        context.scan("com.raltafen.thrid.party.xiaomu");
        context.registerBean("xiaomu", XiaoMuThirdTraffic.class);
        context.refresh();
        traffic = context.getBean(XiaoMuThirdTraffic.class);
    }

    @AfterEach
    void stopHost() {
        context.close();
    }

    @Test
    void applyOpensTheGateAndPassesWhenItReadsOpened() {
        // Register 1 is G1's status. A 1 there lets AGV1 through after apply writes 1 to register
        // 0, and AGV2 is then refused because AGV1 holds G1.
        plc.getRegister(1).setValue(1);
        assertTrue(traffic.apply("G1", "AGV1"));
        assertEquals(1, plc.getRegister(0).getValue());
        assertFalse(traffic.apply("G1", "AGV2"));
    }

    @Test
    void applyWaitsWhileTheGateReadsOpeningOrClosed() {
        // Of the status values tried, 0 and 2 refuse and 7 passes, and AGV1 can retry the same
        // gate without being refused as a rival.
        assertFalse(traffic.apply("G1", "AGV1"));
        plc.getRegister(1).setValue(2);
        assertFalse(traffic.apply("G1", "AGV1"));
        plc.getRegister(1).setValue(7);
        assertTrue(traffic.apply("G1", "AGV1"));
    }

    @Test
    void releaseClosesTheGatesThatTheDeviceHoldsAndNoOther() {
        traffic.apply("G1", "AGV1");
        // G1 is still listed, so the gate is not closed and register 0 still reads 1, the open
        // command.
        traffic.release(Collections.singletonList("G1"), "AGV1");
        assertEquals(1, plc.getRegister(0).getValue());
        // An empty list closes every gate that AGV1 holds, writing 2.
        traffic.release(Collections.emptyList(), "AGV1");
        assertEquals(2, plc.getRegister(0).getValue());
        plc.getRegister(0).setValue(0);
        // AGV2 holds nothing, so neither command register is written.
        traffic.release(Collections.emptyList(), "AGV2");
        assertEquals(0, plc.getRegister(0).getValue());
        assertEquals(0, plc.getRegister(2).getValue());
        // G1 is free again after AGV1's empty-list release, so AGV2 can claim it.
        assertTrue(context.getBean(ExternalDevManager.class).applyExternalDev("G1", "AGV2"));
    }

    @Test
    void claimsGoToOneDeviceAtATime() {
        ExternalDevManager manager = context.getBean(ExternalDevManager.class);
        ExternalDev gate = manager.getExternalDevList().get(0);
        // An unknown code fails. The holder may claim again and others may not, and only the
        // holder's first release succeeds.
        assertFalse(manager.applyExternalDev("G9", "AGV1"));
        assertTrue(manager.applyExternalDev("G1", "AGV1"));
        assertTrue(manager.applyExternalDev("G1", "AGV1"));
        assertFalse(manager.applyExternalDev("G1", "AGV2"));
        assertFalse(manager.releaseExternalDev(gate, "AGV2"));
        assertTrue(manager.releaseExternalDev(gate, "AGV1"));
        assertFalse(manager.releaseExternalDev(gate, "AGV1"));
    }

    @Test
    void registerAccessReadsSeveralAndReportsFailures() {
        SendMessage sendMessage = context.getBean(SendMessage.class);
        plc.getRegister(4).setValue(258);
        plc.getRegister(5).setValue(3);
        // 258 reads as bytes 1, 2 and 3 reads as 0, 3: two big-endian bytes per register.
        assertArrayEquals(new byte[]{1, 2, 0, 3}, sendMessage.readMulti("localhost", PORT, 4, 2));
        // Registers 15 and 16 run past the sixteen that the PLC holds, so the read gives null;
        // writing register 16 fails the same way.
        assertNull(sendMessage.readMulti("localhost", PORT, 15, 2));
        assertFalse(sendMessage.writeOne("localhost", PORT, 16, 1));
        // Nothing listens on PORT + 1, so a read gives -1 and a write gives false.
        assertEquals(-1, sendMessage.readOne("localhost", PORT + 1, 0));
        assertFalse(sendMessage.writeOne("localhost", PORT + 1, 0, 1));
    }
}
