/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric with
 * native graphics, prints every visible text and hint in its window, then renders the window into
 * a PNG under target/. The steps run in a fixed order: launch, then a main-looper idle, then
 * printing and drawing. Idling first lets the screen's posted work finish before anything is read.
 */
package com.jallario.kidstuff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command (not part of the test suite): starts the server stand-in, launches the app from its
 * launcher under Robolectric, prints what the first screen shows and saves a screenshot under target/.
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        // Takes the first activity that answers the launcher intent; if the package declares none,
        // get(0) throws and the run stops here.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass lets the loaded class be passed to buildActivity, and throws
        // ClassCastException if the launcher names something that is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().visible().get();
        // Runs the tasks the activity posted while starting before anything is read from the
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("First screen: " + type.getName());
        print(root, "  ");
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height from a window that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot-" + type.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first, printing each visible TextView's text, or its hint when the
     * text is empty. A view that is not VISIBLE is skipped along with all its children. The indent
     * is passed down unchanged, so every line gets the same two spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            // An empty text with a null hint prints nothing; otherwise the line would read "(hint)
            // null".
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(indent + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
