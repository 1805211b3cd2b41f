/*
 * Checks HuaweiThirdTraffic against a fresh HaeDispatchStub server in each test. A code maps to a
 * traffic area, and an area goes to one device at a time. Codes with no area pass without asking
 * the server. Release frees an area only once the codes handed in no longer map to it.
 */
package com.raltafen.thrid.party.huawei;

import com.raltafen.stubs.HaeDispatchStub;
import com.raltafen.thrid.party.huawei.config.HuaweiConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * huawei-spot.json maps 1001 and 1002 to area TA-01 and 2001 to TA-02; 9999 is unmapped. Each test
 * has a new HAE dispatch stand-in at the DISPATCH address of huawei-request.properties, and its own
 * devices, since the granted areas are kept in a static map.
 */
class HuaweiThirdTrafficTest {

    private final HuaweiThirdTraffic traffic = new HuaweiThirdTraffic();
    private HttpServer hae;

    @BeforeEach
    void startHae() throws Exception {
        hae = HaeDispatchStub.start(18380);
    }

    @AfterEach
    void stopHae() {
        hae.stop(0);
    }

    @Test
    void applyIsGrantedUntilAnotherDeviceHoldsTheArea() {
        assertTrue(traffic.apply("1001", "AGV1"));
        // 1002 is refused because it shares TA-01 with 1001, which AGV1 already holds.
        assertFalse(traffic.apply("1002", "AGV2"));
        assertTrue(traffic.apply("9999", "AGV2"));
    }

    @Test
    void releaseFreesOnlyTheAreasThatTheCodesNoLongerCover() {
        assertTrue(traffic.apply("2001", "AGV3"));
        // The list still contains 2001, so TA-02 stays with AGV3 and AGV4 is refused next.
        traffic.release(Arrays.asList("2001", "1001"), "AGV3");
        assertFalse(traffic.apply("2001", "AGV4"));
        traffic.release(Collections.singletonList("1001"), "AGV3");
        assertTrue(traffic.apply("2001", "AGV4"));
    }

    @Test
    void applyFailsWithoutServiceButUnmappedCodesNeedNone() throws Exception {
        hae.stop(0);
        assertFalse(traffic.apply("1001", "AGV5"));
        assertTrue(traffic.apply("9999", "AGV5"));
        // Restarted so that stopHae has a running server to stop.
        hae = HaeDispatchStub.start(18380);
    }

    @Test
    void domainHoldsTheAreasOfTheMappedCodes() {
        assertEquals(new HashSet<>(Arrays.asList("TA-01", "TA-02")),
                HuaweiConfig.getDomain(Arrays.asList("1001", "1002", "2001", "9999")));
        assertTrue(HuaweiConfig.getDomain(Collections.singletonList("9999")).isEmpty());
    }
}
