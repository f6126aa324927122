package com.baidu.duer.libcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.duer.libcore.module.db.DBAction;
import com.baidu.duer.libcore.module.db.DbConfiguration;
import com.baidu.duer.libcore.module.db.DbHelper;
import com.baidu.duer.libcore.module.db.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * libcore的MainActivity启动时经DBAction/DbHelper保存一条Users，读回能找到；DBAction按几列同时查询，未取过Dao时也能drop
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @DatabaseTable(tableName = "speakers")
    public static class Speaker implements IEntity {
        @DatabaseField(generatedId = true)
        int id;
        @DatabaseField
        String name;
        @DatabaseField
        String room;

        Speaker() {
        }

        Speaker(String name, String room) {
            this.name = name;
            this.room = room;
        }
    }

    /** 每个测试用自己的库（DbHelper是单例） */
    @After
    public void tearDown() {
        DbHelper.getInstance().close();
    }

    private static DBAction<Speaker> speakers() {
        DbHelper.getInstance().init(RuntimeEnvironment.getApplication(), new DbConfiguration.Builder()
                .addEntity(Speaker.class).setDbName("speakers.db").setDbVersion(1).build());
        return new DBAction<Speaker>();
    }

    @Test
    public void startSavesAUsersRow() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, new DBAction<Users>().queryAll(Users.class).size());
    }

    @Test
    public void queryMatchesEveryGivenColumn() throws Exception {
        DBAction<Speaker> action = speakers();
        action.save(new Speaker("cuid-1", "客厅"));
        action.save(new Speaker("cuid-1", "卧室"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "cuid-1");
        params.put("room", "卧室");
        assertEquals(1, action.query(Speaker.class, params).size());
    }

    @Test
    public void dropBeforeAnyOtherCallDropsTheTable() throws Exception {
        DBAction<Speaker> action = speakers();
        assertTrue(action.drop(Speaker.class));
        assertFalse(action.isTableExsits(Speaker.class));
    }
}
