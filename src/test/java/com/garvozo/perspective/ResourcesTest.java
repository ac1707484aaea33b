/*
 * A Robolectric test that reads app_name through the application context, checking that the app's
 * string resources resolve under Robolectric.
 */
package com.garvozo.perspective;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import com.garvozo.perspectiveapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadFromGeneratedTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Perspective", context.getString(R.string.app_name));
    }
}
