/*
 * Checks util helpers under Robolectric, which supplies the Context: MD5 hex signing, the 3DES
 * round trip and bad input, and lookup of resource ids and meta-data by name.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solnovel.packh5.util.Des3;
import com.solnovel.packh5.util.MD5;
import com.solnovel.packh5.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void signIsLowerCaseHexMd5() {
        // The digest must come out as 32 lowercase hex digits.
        assertEquals("f8ea4f60a2f03274c91f9ff7116c3cee", MD5.md5("app/system/appinit.do1234"));
    }

    @Test
    public void des3RoundTripsAndDecodesBadInputToEmpty() {
        // The Chinese text and JSON quotes check that non-ASCII characters and escaping survive
        // the round trip.
        String encoded = Des3.encode("存档 {\"hp\":10}");
        assertNotEquals("存档 {\"hp\":10}", encoded);
        assertEquals("存档 {\"hp\":10}", Des3.decode(encoded));
        // Empty or non-3DES input must give an empty string, not an exception.
        assertEquals("", Des3.decode(""));
        assertEquals("", Des3.decode("not des3"));
    }

    @Test
    public void resourcesAndMetaDataAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        // An id can be looked up from an R.type.name string or from a separate type and name, and
        // an unknown resource gives 0.
        assertTrue(MResource.getIdByName(context, "R.layout.activity_main") != 0);
        assertEquals(0, MResource.getIdByName(context, "R.mipmap.guide09"));
        assertEquals(0, MResource.getIdByName(context, "mipmap", "no_such_image"));
        assertEquals("1001", MResource.getValueFromMetaData(context, "HS_APPID"));
        assertEquals("", MResource.getValueFromMetaData(context, "NO_SUCH_KEY"));
    }
}
