/*
 * Page event handler: subscribe gives the method name it answers, and call handles that method.
 */
package unnamed;

import android.view.View;

public interface JsEventHandler {
    String subscribe();
    void call(View view, String arg);
}
