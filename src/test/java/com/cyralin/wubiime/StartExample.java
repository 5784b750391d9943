package com.cyralin.wubiime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.View;

import com.cyralin.wubiime.app.EntryActivity;
import com.cyralin.wubiime.ime.ImeHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start command (README), not part of the test run: does the host's part under Robolectric.
 * Starts the stand-in server, launches the launcher activity, creates the input method and binds
 * it to a text field, types -Dkeys on the soft keyboard, prints the text that reaches the field
 * and saves screenshots of the launcher's next page and of the keyboard under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandIn.start();
        File model = new File(Environment.getExternalStorageDirectory(), ".kPenTest/kpenirs.irs");
        model.getParentFile().mkdirs();
        Files.copy(new File("/usr/share/tegaki/models/zinnia/handwriting-zh_CN.model").toPath(),
                model.toPath(), StandardCopyOption.REPLACE_EXISTING);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        View decor = page.getWindow().getDecorView();
        Bitmap pageShot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(pageShot));
        save(pageShot, "target/start-" + page.getClass().getSimpleName() + ".png");

        ImeHarness ime = new ImeHarness().startInput(InputType.TYPE_CLASS_TEXT);
        ime.type(System.getProperty("keys", ""));
        System.out.println("Text in the field: " + ime.text());
        save(ime.draw(), "target/start-keyboard.png");
        StandIn.stop();
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + new File(path).getAbsolutePath());
    }
}
