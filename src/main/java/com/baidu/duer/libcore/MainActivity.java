/*
 * Configures the database helper for the Users entity, then saves a new Users object when the
 * activity is created.
 */
package com.baidu.duer.libcore;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.duer.libcore.module.db.DBAction;
import com.baidu.duer.libcore.module.db.DbConfiguration;
import com.baidu.duer.libcore.module.db.DbHelper;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the save so the helper is already set up with the file libcore.db at version
        // 1.
        DbHelper.getInstance().init(getApplicationContext(), new DbConfiguration.Builder()
                .addEntity(Users.class).setDbName("libcore.db").setDbVersion(1).build());
        new DBAction<Users>().save(new Users());
    }
}
