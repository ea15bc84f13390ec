package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The builders and utilities. */
@RunWith(RobolectricTestRunner.class)
public class BuildersTest {

    @Test
    public void queryBuildersPrefixAndFormatTheirParameters() {
        WeatherQueryBuilder query = new WeatherQueryBuilder().setId("7").setName("old").setName("new york")
                .setPrecipitation(1e7).setIntParam(3, 5);
        assertEquals(Map.of("xid", "7", "xnm", "new york", "xpr", "1.0E7", "xm3", "5"), query.toPrefixedMap("x"));
        assertEquals("id=7&m3=5&nm=new%20york&pr=1.0E7", query.toString());
        NullPointerException e = assertThrows(NullPointerException.class, () -> query.setStringParam(0, "v"));
        assertEquals("Name should be non-null", e.getMessage());

        ItemParamsBuilder item = new ItemParamsBuilder().setName("a").setPageSize("10");
        assertEquals(Map.of("p1nm", "a", "p1ps", "10"), item.toPrefixedMap("p1"));
        assertEquals("nm=a&ps=10", item.toString());
    }

    @Test
    public void locationRequestReplacesDuplicateUrlsAndFillsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        LocationRequest request = new LocationRequest(new ServiceConfig(context, () -> "Paris", new LocationInfo(1.5, 2.5)));
        request.addOrReplaceUrl("http://a/x");
        request.addOrReplaceUrl("http://b/y");
        request.addOrReplaceUrl("HTTP://a/x");
        List<RequestEntry> entries = request.builder.getEntries();
        assertEquals(2, entries.size());
        assertEquals("http://a/x", entries.get(1).getUri().toString());

        request.setUseLocation(true);
        Request built = request.build();
        MutableSettings settings = built.getOrCreate(MutableSettings.class);
        assertEquals("Paris", settings.getCity());
        assertEquals("1.5000,2.5000", settings.getLocation());
        assertEquals(2, built.entries.size());

        Request own = new Request("s", 0, entries);
        own.getOrCreate(MutableSettings.class).setCity("Oslo");
        own.getOrCreate(MutableSettings.class).setLocation("here");
        request.applyDefaults(own);
        assertEquals("Oslo", own.getOrCreate(MutableSettings.class).getCity());
        assertEquals("here", own.getOrCreate(MutableSettings.class).getLocation());
    }

    @Test
    public void charBitSetIndexesBitsAndChecksBoundaries() {
        CharBitSet bits = CharBitSet.INSTANCE;
        assertEquals(48, bits.lengthInBits("abc"));
        assertEquals(0, bits.lengthInBits(null));
        assertEquals(31, bits.firstDifferingBit("ab", 0, 32, "ac", 0, 32));
        assertEquals(23, bits.firstDifferingBit("a\u0100", 0, 32, "a\u0000", 0, 32));
        assertEquals(9, bits.firstDifferingBit("a", 0, 16, null, 0, 0));
        assertEquals(-2, bits.firstDifferingBit("ab", 0, 32, "ab", 0, 32));
        assertEquals(-1, bits.firstDifferingBit("\u0000", 0, 16, "\u0000", 0, 16));
        assertTrue(bits.isBitSet("\u1000", 3, 16));
        assertFalse(bits.isBitSet("\u1000", 4, 16));
        assertFalse(bits.isBitSet("\uffff", 3, 3));
        assertTrue(bits.isPrefix("xxab", 32, 64, "abc"));
        assertFalse(bits.isPrefix("xxab", 32, 64, "ba"));
        assertThrows(IllegalArgumentException.class, () -> bits.firstDifferingBit("ab", 8, 16, "ab", 0, 16));
        assertThrows(IllegalArgumentException.class, () -> bits.isPrefix("ab", 0, 8, "ab"));
    }

    @Test
    public void wakeLockTagHoldsPidAndLockIdentity() {
        PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t");
        String plain = WakeLockTags.buildWakeLockTag(lock, null);
        long value = Long.parseLong(plain);
        assertEquals(Process.myPid(), value >>> 32);
        assertEquals(System.identityHashCode(lock), (int) value);
        assertEquals(plain + "sync", WakeLockTags.buildWakeLockTag(lock, "sync"));
    }
}
