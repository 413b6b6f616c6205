package com.brarenor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarenor.shipper.main.MainActivity;

import org.junit.Test;

public class AppTest extends AppTestCase {

    @Test
    public void startLoadsThePageWithTheBridge() throws Exception {
        MainActivity activity = start();
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        assertTrue(url, url.matches("https://app\\.shipper\\.example/\\?timeMillis=\\d+"));
        assertTrue(bridge(activity) != null);
        assertTrue(page(activity).getSettings().getUserAgentString().endsWith("dmd_shipper"));
    }
}
