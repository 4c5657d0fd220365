package com.zalrotro.korea;

import android.os.Looper;

import com.zalrotro.korea.prefs.PrefsStore;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Before;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * PrefsStore and Settings bind the preferences of the first test's Application in static fields,
 * which Robolectric keeps between tests; each test rebinds them to its own Application.
 */
public abstract class AppTestBase {
    @Before
    public void rebindPreferences() throws Exception {
        Constructor<PrefsStore> constructor = PrefsStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PrefsStore store = constructor.newInstance();
        setStatic(PrefsStore.class, "instance", store);
        setStatic(Settings.class, "store", store);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper's clock forward, firing what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
