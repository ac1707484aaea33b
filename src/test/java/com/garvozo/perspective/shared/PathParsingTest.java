/*
 * Tests the parsing helpers of the shared model. They turn URLs and URIs into ApplicationPath and
 * GatewayPath, order version strings as ProductVersion values and abbreviate a String. Each test
 * is independent and only compares returned values.
 */
package com.garvozo.perspective.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.shared.model.ProductVersion;
import com.garvozo.perspective.util.extensions.StringKt;
import org.junit.Test;

public class PathParsingTest {
    @Test
    public void clientUrlBecomesApplicationPathWithPage() {
        // The segment after client/ becomes the project name and the rest becomes the page. This
        // URL therefore splits into https, gw.local, 8043, Plant and line/2, and getClientUrl must
        // rebuild the same string.
        ApplicationPath path = ApplicationPath.Companion.parse("https://gw.local:8043/data/perspective/client/Plant/line/2");
        assertEquals(new GatewayPath("https", "gw.local", 8043), path.getGatewayPath());
        assertEquals("Plant", path.getProjectName());
        assertEquals("line/2", path.getPage());
        assertEquals("https://gw.local:8043/data/perspective/client/Plant/line/2", path.getClientUrl());
    }

    @Test
    public void perspectiveUriKeepsSecureFlagAndDefaultPort() {
        // No port is given, so the secure segment alone must yield https and port 443. With
        // nothing after Plant the page stays null, and a JSON round trip must give back an equal
        // path.
        ApplicationPath path = ApplicationPath.Companion.parse("perspective://gw.local/secure/Plant");
        assertEquals(new GatewayPath("https", "gw.local", 443), path.getGatewayPath());
        assertTrue(path.getGatewayPath().isSecure());
        assertNull(path.getPage());
        assertEquals(path, ApplicationPath.Companion.fromJson(path.toJson()));
    }

    @Test
    public void releaseRanksAboveItsPreReleases() {
        // The ordering asserted here is 8.1.22 above both -rc1 and -SNAPSHOT, and -rc1 above
        // -beta2.
        ProductVersion release = ProductVersion.Companion.parse("8.1.22");
        assertTrue(release.compareTo(ProductVersion.Companion.parse("8.1.22-rc1")) > 0);
        assertTrue(release.compareTo(ProductVersion.Companion.parse("8.1.22-SNAPSHOT")) > 0);
        assertTrue(ProductVersion.Companion.parse("8.1.22-rc1").compareTo(ProductVersion.Companion.parse("8.1.22-beta2")) > 0);
    }

    @Test
    public void titleWithALeadingSpaceIsAbbreviatedByItsWords() {
        // The leading space must add no initial of its own, so the result is the single letter T.
        assertEquals("T", StringKt.abbreviate(" Tank", 2));
    }

    @Test
    public void malformedInputGivesNoPath() {
        // A URI with a host and port but no project gives null rather than a path, and so does
        // free text passed to GatewayPath.
        assertNull(ApplicationPath.Companion.parse("perspective://gw.local:8088"));
        assertNull(GatewayPath.Companion.parse("not a url"));
    }
}
