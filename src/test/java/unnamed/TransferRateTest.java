package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed test's rate arithmetic: bytes over milliseconds to megabits (2^20 bits) per second. */
@RunWith(RobolectricTestRunner.class)
public class TransferRateTest {

    @Test
    public void rateIsWholeBytesPerMillisecondInMegabitsPerSecond() throws Exception {
        TrafficRateCalculator calculator = TrafficRateCalculator.getInstance();
        // 10,000,000 bytes in 2 s: 5,000,000 B/s = 40,000,000 bit/s = 38.15 Mbit/s
        assertEquals(38.147, calculator.calculateRateInMbps(2000, 10_000_000), 0.001);
        // 1500 bytes in 1 s count as 1 byte a millisecond: 8000 bit/s
        assertEquals(8000 / 1048576.0, calculator.calculateRateInMbps(1000, 1500), 1e-9);
        assertEquals(0.0, calculator.calculateRateInMbps(0, 1500), 0);
    }
}
