/*
 * Feeds raw advertisement records through ADElementIterator and checks the typed elements it
 * yields, with one test per element kind plus one for a truncated record. The helpers build byte
 * arrays from int literals, wrap the iterated elements in an ADPackage and pick the first element
 * of a requested class. The package's toJson output serves both in an assertion and in failure
 * messages.
 */
package com.garvozo.perspective.shared.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvozo.perspective.shared.bluetooth.adelement.ADElement;
import com.garvozo.perspective.shared.bluetooth.adelement.AltBeacon;
import com.garvozo.perspective.shared.bluetooth.adelement.Eddystone;
import com.garvozo.perspective.shared.bluetooth.adelement.Flags;
import com.garvozo.perspective.shared.bluetooth.adelement.IBeacon;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementParsingTest {
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    /**
     * It takes ints so hex values above 0x7f can be written without casts. The (byte) cast keeps
     * the low eight bits, so 0xc5 is stored as -59.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /**
     * Drains the iterator into a list and wraps it with fixed key, signal and time values. The
     * tests assert only on the elements and the JSON text, never on those fixed values.
     */
    static ADPackage parse(byte[] advertisement) {
        List<ADElement> elements = new ArrayList<>();
        new ADElementIterator(advertisement).forEachRemaining(elements::add);
        return new ADPackage(elements, "key", -60, 1L);
    }

    /**
     * Returns the first element that is an instance of type, subclasses included. If there is
     * none, it fails the test and prints the whole package as JSON so the parsed elements can be
     * seen.
     */
    static <T> T find(ADPackage pkg, Class<T> type) {
        for (ADElement e : pkg.getAdElements()) if (type.isInstance(e)) return type.cast(e);
        throw new AssertionError("no " + type.getSimpleName() + " in " + pkg.toJson());
    }

    /**
     * These are the sixteen bytes of UUID in the same order, so a UUID parsed from them can be
     * compared with the string constant.
     */
    static final int[] UUID_BYTES = {0x2f, 0x23, 0x44, 0x54, 0xcf, 0x6d, 0x4a, 0x0f, 0xad, 0xf2, 0xf4, 0x91, 0x1b, 0xa9, 0xff, 0xa6};

    /**
     * Joins the arrays in argument order into one array, sized by a first pass over their lengths.
     */
    static int[] concat(int[]... parts) {
        int n = 0;
        for (int[] p : parts) n += p.length;
        int[] out = new int[n];
        int i = 0;
        for (int[] p : parts) for (int v : p) out[i++] = v;
        return out;
    }

    @Test
    public void iBeaconAdvertisement() {
        ADPackage pkg = parse(bytes(concat(new int[]{0x02, 0x01, 0x06, 0x1a, 0xff, 0x4c, 0x00, 0x02, 0x15}, UUID_BYTES, new int[]{0x01, 0x02, 0x00, 0x07, 0xc5})));
        IBeacon beacon = find(pkg, IBeacon.class);
        // The comparison ignores case, so the test holds whichever hex case the parser produces.
        assertTrue(beacon.getUuid().equalsIgnoreCase(UUID));
        assertEquals(258, beacon.getMajor());
        assertEquals(7, beacon.getMinor());
        assertEquals(-59, beacon.getTxPower());
        assertTrue(pkg.toJson().contains("\"iBeacon\""));
    }

    @Test
    public void recordCutShortKeepsItsElements() {
        // The second flags element's length claims a byte that the record no longer has.
        ADPackage pkg = parse(bytes(0x02, 0x01, 0x06, 0x02, 0x01));
        // The iterator must still yield both elements. The cut-short second one is kept as a Flags
        // element rather than being dropped or stopping iteration.
        assertEquals(2, pkg.getAdElements().size());
        assertTrue(((Flags) pkg.getAdElements().get(0)).getGeneralDiscoverability());
        assertTrue(pkg.getAdElements().get(1) instanceof Flags);
    }

    @Test
    public void eddystoneUidAdvertisement() {
        ADPackage pkg = parse(bytes(0x03, 0x03, 0xaa, 0xfe, 0x15, 0x16, 0xaa, 0xfe, 0x00, 0xe7,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf, 0, 0));
        Eddystone.UID uid = find(pkg, Eddystone.UID.class);
        assertEquals(-25, uid.getTxPower());
        // IDs are lowered before comparing, so the test does not depend on the hex case the
        // element uses.
        assertEquals("00010203040506070809", uid.getNamespaceID().toLowerCase());
        assertEquals("0a0b0c0d0e0f", uid.getInstanceID().toLowerCase());
    }

    @Test
    public void altBeaconAdvertisement() {
        ADPackage pkg = parse(bytes(concat(new int[]{0x1b, 0xff, 0x18, 0x01, 0xbe, 0xac}, UUID_BYTES, new int[]{0, 0, 0, 9, 0xc5, 0x42})));
        AltBeacon beacon = find(pkg, AltBeacon.class);
        assertEquals(0x0118, beacon.getManufacturerId());
        assertTrue(beacon.getUuid().equalsIgnoreCase(UUID));
        assertEquals(-59, beacon.getTxPower());
    }
}
