package com.pelbetia.sensebletower;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.startup.InitializationProvider;

/** Starts the app (not part of the test run): the startup provider, then MainActivity; prints what reaches the page. */
public class Launcher extends AppTest {
    @Test
    public void launch() {
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        start(true, true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("loaded " + shadowOf(activity.webView).getLastLoadedUrl());
        for (String call : js) {
            System.out.println("torre." + call);
        }
    }
}
