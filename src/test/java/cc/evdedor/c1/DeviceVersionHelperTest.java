/*
 * Checks that compareVersion compares dotted versions number by number. 1.2.9 is below 1.2.10
 * because 9 is less than 10, missing parts count as zero, and a leading v is ignored.
 */
package cc.evdedor.c1;

import org.junit.Test;

import cc.evdedor.c1.device.DeviceVersionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceVersionHelperTest {

    @Test
    public void comparesNumberByNumber() {
        assertTrue(DeviceVersionHelper.compareVersion("1.2.9", "1.2.10") < 0);
        assertTrue(DeviceVersionHelper.compareVersion("2.0", "1.9.9") > 0);
        assertEquals(0, DeviceVersionHelper.compareVersion("1.0", "1.0.0"));
        assertEquals(0, DeviceVersionHelper.compareVersion("v1.2", "1.2"));
    }
}
