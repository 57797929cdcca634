package com.brabevan.jzc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brabevan.jzc.activity.system.SplashActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;

import org.junit.Test;

/**
 * The start, not a test: does the host's part and no more. It starts the replacement server, launches the
 * launcher activity through the app's own application class, and starts each activity the app asks for, as
 * Android would, printing each screen's activity and visible texts until the edition picker or a main
 * screen shows. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity activity = start(SplashActivity.class);
        print(activity);
        do {
            Activity from = activity;
            waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
            activity = follow(from);
            settle(500);
            print(activity);
        } while (activity instanceof SwitchEditionActivity && activity.getIntent().getIntExtra("Edition", -1) != -1);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }
}
