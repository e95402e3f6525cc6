/*
 * Drives a logged-in parent from the fourth tab's list into the profile editor, changes the
 * nickname through its input dialog and the avatar through a gallery pick, and checks each change
 * on the server's user record before looking for the new name in the list again.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.new_page.ModificationUserInfoActivity;

import org.junit.Test;

/** M2: a parent edits the nickname and the avatar; the server and the "my" header show the new ones. */
public class ProfileJobsTest extends UserTestBase {

    @Test
    public void parentChangesNicknameAndAvatar() throws Exception {
        MainActivity main = loginParent("13800000001");
        click(root(main), R.id.tab4);
        RecyclerView list = (RecyclerView) root(main).findViewById(R.id.my_list);
        tapRow(list, "张爸爸");
        // The editor is launched with the intent the header tap asked for, so it sees the extras
        // the app put there, such as the phone number checked next.
        ModificationUserInfoActivity edit = launch(ModificationUserInfoActivity.class, waitStarted(ModificationUserInfoActivity.class));
        assertEquals("13800000001", text(root(edit), R.id.phone_number));

        click(root(edit), R.id.nickname_layout);
        ((EditText) latestDialog().findViewById(R.id.input)).setText("大张");
        latestDialog().findViewById(R.id.ok).performClick();
        // The record is read once, and the lambdas below read name and imgUrl on this same object
        // at every poll.
        JsonObject user = store().userByPhone("13800000001");
        waitUntil("the new name on the server", () -> "大张".equals(user.get("name").getAsString()));
        waitUntil("the reply", () -> "修改成功".equals(toast()));

        click(root(edit), R.id.icon_layout);
        clickInDialog("相册");
        pickPictures(edit, "me.png");
        // The avatar counts as saved once imgUrl starts with "f"; the store must then hold a file
        // under that id.
        waitUntil("the new avatar on the server", () -> user.get("imgUrl").getAsString().startsWith("f"));
        assertNotNull(store().file(user.get("imgUrl").getAsString()));

        // Going to the first tab and back shows the fourth tab again; row() lays the list out
        // again before searching it, so the new name can be found.
        click(root(main), R.id.tab1);
        click(root(main), R.id.tab4);
        assertNotNull(row(list, "大张"));
    }
}
