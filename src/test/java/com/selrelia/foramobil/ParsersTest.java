/*
 * Checks that the JSON parsers read three shapes of server text: a bare array, a single object,
 * and an object whose "Results" field holds either. Text that is not JSON must give an empty list.
 * The user parser and the stop parser are checked apart, because they accept only one of these
 * shapes.
 */
package com.selrelia.foramobil;

import com.selrelia.foramobil.parser.AlarmsParser;
import com.selrelia.foramobil.parser.InstantPositionReportParser;
import com.selrelia.foramobil.parser.KMDailyReportParser;
import com.selrelia.foramobil.parser.LoginResultParser;
import com.selrelia.foramobil.parser.TemperatureMonitoringReportListParser;
import com.selrelia.foramobil.parser.UserParser;
import com.selrelia.foramobil.parser.VehicleListParser;
import com.selrelia.foramobil.parser.VehicleMonitoringReportListParser;
import com.selrelia.foramobil.parser.WorkOrderDetailParser;
import com.selrelia.foramobil.parser.WorkOrderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * One record carrying both keys, so every list parser below gets an object with a plate it can
     * map; only the alarm plate is read back.
     */
    private static final String ONE = "{\"PLAKA\":\"34 ABC 101\",\"AlarmsPlate\":\"34 ABC 101\"}";
    private static final String TWO = "[" + ONE + "," + ONE + "]";
    /**
     * Plain text, not JSON, standing for an error message in place of data.
     */
    private static final String NO_JSON = "Sunucu hatası";

    @Test
    public void listParsersReadABareOrResultsWrappedArrayOrObjectAndNothingElse() {
        // These six parsers also accept the "Results" wrapper; each method reference binds one
        // parser instance that serves every call in the loop.
        List<Function<String, List<?>>> unwrapping = Arrays.asList(new AlarmsParser()::parseAlarms,
                new KMDailyReportParser()::parseKMDailyReport, new LoginResultParser()::parseLoginResult,
                new TemperatureMonitoringReportListParser()::parseTemperatureMonitoringReportList,
                new VehicleListParser()::parseVehicleList, new VehicleMonitoringReportListParser()::parseVehicleMonitoringReportList);
        for (Function<String, List<?>> parser : unwrapping) {
            assertEquals(2, parser.apply("{\"Results\":" + TWO + "}").size());
            // A lone object under "Results" still becomes a one-element list rather than being
            // dropped.
            assertEquals(1, parser.apply("{\"Results\":" + ONE + "}").size());
        }
        // The instant position and work order parsers join only the checks below, so their
        // handling of "Results" is not tested here.
        List<Function<String, List<?>>> all = new ArrayList<>(unwrapping);
        all.add(new InstantPositionReportParser()::parseInstantPositionReport);
        all.add(new WorkOrderParser()::parseWorkOrder);
        for (Function<String, List<?>> parser : all) {
            assertEquals(2, parser.apply(TWO).size());
            assertEquals(1, parser.apply(ONE).size());
            // Unparseable input gives an empty list; an exception or null would fail the test.
            assertEquals(0, parser.apply(NO_JSON).size());
        }
        // Reading index 1 shows that the elements of a bare array are mapped with their fields.
        assertEquals("34 ABC 101", new AlarmsParser().parseAlarms(TWO).get(1).getAlarmsPlate());
    }

    @Test
    public void userParserTakesOnlyAnObjectAndStopParserOnlyAnArray() {
        UserParser users = new UserParser();
        assertEquals("ahmet", users.parseUser("{\"UserName\":\"ahmet\"}").getUserName());
        assertEquals("ayse", users.parseUser("{\"Results\":{\"UserName\":\"ayse\"}}").getUserName());
        // An array given to the user parser still returns a user object, whose name stays null, so
        // the call on the result does not throw.
        assertNull(users.parseUser("[{\"UserName\":\"ahmet\"}]").getUserName());

        WorkOrderDetailParser stops = new WorkOrderDetailParser();
        assertEquals(2, stops.parseWorkOrderDetail("[{\"Name\":\"Depo\"},{\"Name\":\"Market\"}]").size());
        assertEquals("Market", stops.parseWorkOrderDetail("[{\"Name\":\"Depo\"},{\"Name\":\"Market\"}]").get(1).getName());
        // Unlike the list parsers above, the stop parser does not wrap a single object into a
        // one-element list.
        assertEquals(0, stops.parseWorkOrderDetail("{\"Name\":\"Depo\"}").size());
        assertEquals(0, stops.parseWorkOrderDetail(NO_JSON).size());
    }
}
