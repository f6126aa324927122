package com.baidu.duer.libcore;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.duer.libcore.module.db.DBAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * libcore的MainActivity启动时经DBAction/DbHelper保存一条Users，读回能找到
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void startSavesAUsersRow() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, new DBAction<Users>().queryAll(Users.class).size());
    }
}
