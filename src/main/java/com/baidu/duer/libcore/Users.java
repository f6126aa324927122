package com.baidu.duer.libcore;

import com.baidu.duer.libcore.module.db.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * MainActivity保存的用户表
 */
@DatabaseTable(tableName = "users")
public class Users implements IEntity {
    @DatabaseField(generatedId = true)
    private int id;
}
