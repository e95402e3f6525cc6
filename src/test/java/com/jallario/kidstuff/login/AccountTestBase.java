package com.jallario.kidstuff.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;

import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: opening screens, dialogs and the server's log. */
abstract class AccountTestBase extends AppTestBase {
    static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(app(), type)).get();
    }

    /** Taps OK in the app's confirm dialog that is showing. */
    static void confirmDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    static long logCount(String part) {
        return store().log().stream().filter(l -> l.contains(part)).count();
    }
}
