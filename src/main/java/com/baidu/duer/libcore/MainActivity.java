package com.baidu.duer.libcore;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.duer.libcore.module.db.DBAction;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DBAction<Users>().save(new Users());
    }
}
