/*
 * Answers getUserInfo by turning the argument into a boolean: needLogin is true only when the
 * argument is exactly {"need_login":true}.
 */
package unnamed;

import android.view.View;

public abstract class UserInfoHandler implements JsEventHandler {

    @Override
    public final void call(View v, String arg) {
        call(v, "{\"need_login\":true}".equals(arg));
    }

    public abstract void call(View v, boolean needLogin);

    @Override
    public String subscribe() {
        return "getUserInfo";
    }
}
