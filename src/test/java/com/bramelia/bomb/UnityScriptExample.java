/*
 * Turns the -Dcalls string into reflective calls on one launched AdmobActivity. play() parses each
 * entry, call() finds and invokes the matching public method, and printScreen() dumps the ad
 * layouts once the looper has been idled. The activity is torn down when the list ends.
 */
package com.bramelia.bomb;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity game script's part: launches AdmobActivity as Android does, then calls its public
 * methods by name, as AndroidJavaObject.Call does, for each call in -Dcalls, e.g.
 * "InstantiateAdv(ca-app-pub-1,0,1,80,1,true,4,4);EnableAds();wait(60);DisableAds()".
 * wait(N) lets the game run N seconds. After each call it prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {
    @Test
    public void play() throws Exception {
        // Routes Log output to stdout, so messages from the activity and the stub print between
        // the screen dumps.
        ShadowLog.stream = System.out;
        ActivityController<AdmobActivity> controller = Robolectric.buildActivity(AdmobActivity.class).setup();
        AdmobActivity activity = controller.get();
        // No -Dcalls gives one empty entry, which is skipped, so the test only launches and tears
        // down.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            // An entry without '(' makes indexOf return -1, so substring throws; arguments run to
            // the last ')'.
            String name = call.substring(0, call.indexOf('(')).trim();
            String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
            // Limit -1 keeps trailing empty arguments; an empty inside yields none, which matches
            // zero-parameter methods.
            String[] args = inside.isEmpty() ? new String[0] : inside.split(",", -1);
            System.out.println("> " + call.trim());
            if (name.equals("wait")) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(args[0].trim())));
            } else {
                call(activity, name, args);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            printScreen(activity);
        }
        controller.pause().stop().destroy();
    }

    private static void call(AdmobActivity activity, String name, String[] args) throws Exception {
        // Takes the first public method, inherited ones included, with this name and arity;
        // getMethods has no fixed order, so overloads of equal arity may resolve either way.
        for (Method method : AdmobActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args[i].trim();
                    // Only int and boolean are converted: parseInt throws on non-numbers,
                    // parseBoolean gives false for anything but "true" in any case, and other
                    // types get the raw String.
                    values[i] = type == int.class ? Integer.parseInt(arg) : type == boolean.class ? Boolean.parseBoolean(arg) : arg;
                }
                method.invoke(activity, values);
                return;
            }
        }
        throw new IllegalArgumentException("No public method " + name + " with " + args.length + " parameters");
    }

    private static void printScreen(AdmobActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only LinearLayout children are dumped, which skips the game view; sizes are pixels
            // from the last layout pass.
            if (content.getChildAt(i) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) content.getChildAt(i);
                System.out.println("  ad layout " + i + ": orientation " + layout.getOrientation() + ", gravity " + layout.getGravity());
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View banner = layout.getChildAt(j);
                    String visibility = banner.getVisibility() == View.VISIBLE ? "visible" : banner.getVisibility() == View.GONE ? "gone" : "invisible";
                    System.out.println("    banner " + banner.getWidth() + "x" + banner.getHeight() + " px, " + visibility);
                }
            }
        }
    }
}
