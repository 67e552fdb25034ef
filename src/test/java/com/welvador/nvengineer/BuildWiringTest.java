package com.welvador.nvengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric runs the app's own manifest and the resources that aapt built. */
@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {

    @Test
    public void appResourcesAndManifestResolve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals("com.welvador.nvengineer", app.getPackageName());
        assertEquals("NV Engineer", app.getString(R.string.app_name));
        View band = LayoutInflater.from(app).inflate(R.layout.layout_alert_band_lock, null);
        RadioGroup group = band.findViewById(R.id.radio_group_selection);
        assertNotNull(group.findViewById(R.id.radio_auto));
        // numeric drawable ids in the code keep their values (res/values/public.xml)
        assertEquals(2131230866, R.drawable.npa_navigation_back);
        assertNotNull(app.getDrawable(2131231557));
        // the FileProvider and the meta-data that the code reads
        assertNotNull(app.getPackageManager().resolveContentProvider("com.welvador.nvengineer.provider", 0));
        assertEquals(1, app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getInt("com.welvador.passivesdk.version"));
    }
}
