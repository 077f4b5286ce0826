/*
 * Walks the app from its launcher intent through at most eight screens, building each started
 * activity as the system would and letting it settle. For each screen it prints the visible text
 * and saves a PNG, then plays the scripted user steps for that activity type and takes the next
 * started intent. The walk ends when no activity was started or after screen 8.
 */
package com.valrivel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivel.app.ui.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (mvn -q test -Dtest=AppHost): the app's host. It starts the stub server (the
 * area setting points at it, as AppTestCase does), installs the app with its permissions granted,
 * starts the launcher intent, and starts each activity the app asks for, as the system would; for
 * every screen shown it prints the screen's text and writes a PNG to target/screens/. A user goes
 * the one way through: agrees to the privacy terms, skips the guide, signs in as parent01.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestCase {
    /**
     * Keyed by the activity's simple name; each step is a view id to click, or id=text to type
     * into an EditText, and steps run in order.
     */
    private static final Map<String, String[]> USER = new HashMap<>();

    static {
        USER.put("PrivaceApplyActivity", new String[]{"btn_agree"});
        USER.put("GuideActivity", new String[]{"tv_guide_skip"});
        USER.put("LoginActivity", new String[]{"et_login_account=parent01", "et_login_password=uxin2024", "btn_login"});
    }

    @Test
    public void run() throws Exception {
        // Granted before launch, so the launcher finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Fifteen rounds of 80 ms sleep plus settle(100), which add up to about 1.5 s of both
            // real and fake time.
            for (int i = 0; i < 15; i++) {
                Thread.sleep(80);
                settle(100);
            }
            show(screen, activity);
            for (String step : USER.getOrDefault(type.getSimpleName(), new String[0])) {
                // The limit of 2 keeps any '=' in the typed text.
                String[] idAndText = step.split("=", 2);
                View view = activity.findViewById(activity.getResources().getIdentifier(idAndText[0], "id", activity.getPackageName()));
                if (idAndText.length > 1) {
                    ((EditText) view).setText(idAndText[1]);
                } else {
                    view.performClick();
                }
            }
            settle(1500);
            // A null intent means nothing was started, which ends the loop.
            intent = nextStarted();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Zero-padded, as in "01-LauncherActivity", so the files sort in screen order.
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== screen " + name + "\n" + text);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out; the NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
