/*
 * Covers logging in, the login form's checks, the role choice for an account with both roles,
 * registering and resetting a password. Each test drives the real screens against the test server
 * and checks the outcome in CacheData or the store. A login is judged by which home Intent gets
 * started. Registration and reset read the verification code from the store once the server has
 * made one, then type it back in. Counting lines in the server log with logCount shows whether a
 * request was sent at all.
 */
package com.jallario.kidstuff.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.server.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A1-A4: log in as a parent or a teacher, register, reset a forgotten password. */
public class LoginJobsTest extends AccountTestBase {

    @Test
    public void parentLogsInAndGetsTheHome() {
        submitLogin("13800000001", "123456");
        waitStarted(MainActivity.class);
        assertNotNull(CacheData.getData("token"));
        // Role "1" goes with the parent home MainActivity, just as role "2" goes with
        // TeacherMainActivity in the role-choice test.
        assertEquals("1", CacheData.getData(CacheData.USER_CURRENT_ROLE));
    }

    @Test
    public void loginFormIsCheckedAndAWrongPasswordShowsTheServersMessage() {
        // The count of login/getType lines is taken first, so the test can later prove that the
        // invalid forms sent nothing to the server.
        long sent = logCount("login/getType");
        LoginActivity login = open(LoginActivity.class);
        // With an empty phone field the check happens on the client and ends in a toast.
        click(login.getWindow().getDecorView(), R.id.id_button_login);
        assertEquals("请输入正确的手机号码", lastToast());

        login = open(LoginActivity.class);
        // A seven-digit phone leaves the login button disabled, and the unchanged log count
        // confirms that no request went out.
        type(login.getWindow().getDecorView(), R.id.id_name_login, "1380000");
        type(login.getWindow().getDecorView(), R.id.id_password_login, "123456");
        assertFalse(login.findViewById(R.id.id_button_login).isEnabled());
        assertEquals(sent, logCount("login/getType"));

        // With a valid phone and a wrong password, the toast shows the server's text, no screen
        // starts, and CacheData stays logged out.
        submitLogin("13800000001", "654321");
        waitToast("密码错误");
        assertNull(nextStarted());
        assertFalse(CacheData.isLogin());
    }

    @Test
    public void accountWithBothRolesPicksTeacherAndGetsTheTeacherHome() {
        submitLogin("13800000003", "123456");
        // This account has both roles, so login stops at an AlertDialog listing them.
        waitUntil("the role dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog roles = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = roles.getListView();
        int teacher = -1;
        // The loop finds the 教师 row by its text rather than its position, so the order of the
        // entries does not matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("教师".equals(list.getAdapter().getItem(i).toString())) teacher = i;
        }
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(teacher);
        roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the posted work of the choice runs before the test waits for
        // the teacher home.
        shadowOf(Looper.getMainLooper()).idle();
        waitStarted(TeacherMainActivity.class);
        assertEquals("2", CacheData.getData(CacheData.USER_CURRENT_ROLE));
        assertNotNull(CacheData.getData(CacheData.USER_TEACHER_INFO));
    }

    @Test
    public void newParentRegistersAndIsLoggedIn() {
        String phone = "13911110003";
        click(open(LoginActivity.class).getWindow().getDecorView(), R.id.id_registe);
        // The register link only records a start, so the screen is built from that Intent.
        RegisterActivity register = start(RegisterActivity.class, waitStarted(RegisterActivity.class)).get();
        View root = register.getWindow().getDecorView();
        type(root, R.id.id_name_register, phone);
        click(root, R.id.id_get_code_register);
        // The code is produced after the click on the server side, so the test polls the store
        // until one exists for this phone.
        waitUntil("the code to be sent", () -> store().verCode(phone) != null);
        type(root, R.id.id_ocode_register, store().verCode(phone));
        type(root, R.id.id_password_register, "abc123");
        click(root, R.id.id_next_register);
        waitStarted(MainActivity.class);
        JsonObject user = store().userByPhone(phone);
        assertEquals("abc123", Json.s(user, "password"));
        // The user is logged in after registering when CacheData's user_id matches the new user's
        // stored id.
        assertEquals(Json.s(user, "id"), CacheData.getData("user_id"));
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() {
        String phone = "13911110013";
        RegisterActivity register = open(RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        type(root, R.id.id_name_register, phone);
        click(root, R.id.id_get_code_register);
        waitUntil("the code to be sent", () -> store().verCode(phone) != null);
        // Picks a code certain to differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000.
        type(root, R.id.id_ocode_register, store().verCode(phone).equals("000000") ? "111111" : "000000");
        type(root, R.id.id_password_register, "abc123");
        click(root, R.id.id_next_register);
        waitToast("验证码错误");
        // A refused code must create no user and must leave the register screen open.
        assertNull(store().userByPhone(phone));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        String phone = "13911110004";
        JsonArray parent = new JsonArray();
        parent.add("1");
        // The account starts with old123, so after the reset both passwords can be tried.
        JsonObject user = Json.o("phone", phone, "password", "old123", "name", "", "imgUrl", "", "sex", "");
        user.add("roles", parent);
        store().insert("users", user);

        click(open(LoginActivity.class).getWindow().getDecorView(), R.id.id_find_password_login);
        ForgetPsActivity forget = start(ForgetPsActivity.class, waitStarted(ForgetPsActivity.class)).get();
        View root = forget.getWindow().getDecorView();
        type(root, R.id.id_name_forget_password, phone);
        click(root, R.id.id_get_code_forget_password);
        waitUntil("the code to be sent", () -> store().verCode(phone) != null);
        type(root, R.id.id_ocode_forget_password, store().verCode(phone));
        type(root, R.id.id_password_forget_password, "new456");
        click(root, R.id.id_next_forget_password);
        // The stored password is read only after the reset screen closes, which marks the request
        // as done.
        waitUntil("the reset screen to close", forget::isFinishing);
        assertEquals("new456", Json.s(store().userByPhone(phone), "password"));

        // The old password must now be refused with the server's message, and only the new one
        // reaches the home.
        submitLogin(phone, "old123");
        waitToast("密码错误");
        submitLogin(phone, "new456");
        waitStarted(MainActivity.class);
    }
}
