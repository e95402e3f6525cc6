/*
 * Answers showFileChooser by building an image GET_CONTENT intent and handing it, with a request
 * code parsed from the page's argument, to the subclass's launchChooser.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

public abstract class FileChooserHandler implements JsEventHandler {


    @Override
    public final void call(View webView, String requestCodeStr) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        try {
            // A null or non-numeric argument throws here and is only printed, so no chooser opens;
            // exceptions from launchChooser are swallowed the same way.
            int req = Integer.valueOf(requestCodeStr);
            launchChooser(webView, intent, req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void launchChooser(View view, Intent intent, int req);

    @Override
    public String subscribe() {
        return "showFileChooser";
    }
}
