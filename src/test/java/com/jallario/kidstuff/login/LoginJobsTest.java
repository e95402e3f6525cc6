package com.jallario.kidstuff.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.util.CacheData;

import org.junit.Test;

/** A1: a parent logs in and gets the home. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void parentLogsInAndGetsTheHome() {
        LoginActivity login = launch(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.id_name_login, "13800000001");
        type(login.getWindow().getDecorView(), R.id.id_password_login, "123456");
        click(login.getWindow().getDecorView(), R.id.id_button_login);
        final Intent[] started = new Intent[1];
        waitUntil("MainActivity to start", () -> (started[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertNotNull(CacheData.getData("token"));
    }
}
