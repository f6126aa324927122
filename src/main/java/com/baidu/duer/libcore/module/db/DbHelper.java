/*
 * Lazily opened singleton around an ORMLite SQLite open helper, configured by init with a context
 * and a DbConfiguration naming the database, its folder, version and registered entity classes.
 * The open helper is built on first need in getEntityDao or dropTable, and rebuilt whenever it is
 * null or closed. getEntityDao then caches one Dao per entity class. close shuts the helper and
 * clears that cache, so the next request reopens the database and fetches fresh Daos. Table
 * creation and version upgrades both work over the configured entity list.
 */
package com.baidu.duer.libcore.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper {
    private DbConfiguration mConfiguration;
    private DataBaseHelper dataBaseHelper;
    /**
     * Created once by getInstance and shared by every DBAction.
     */
    private static DbHelper mInstance;
    private Context context;
    /**
     * Dao cache keyed by entity class; cleared by close so Daos bound to a closed helper are not
     * reused.
     */
    private Map<Class<? extends IEntity>, Dao> map = new HashMap<>();

    private DbHelper(){}

    public static DbHelper getInstance() {
        if(mInstance == null){
            synchronized (DbHelper.class){
                if(mInstance == null){
                    mInstance = new DbHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before getEntityDao, which otherwise returns null; calling it again does not
     * rebuild a helper that is already open.
     */
    public void init(Context context, DbConfiguration configuration){
        this.mConfiguration = configuration;
        this.context = context;
    }

    /**
     * With a folder configured, the folder is created if absent and prefixed to the name, e.g.
     * folder dir and name app.db give dir/app.db; with no folder, Android opens the bare name in
     * the app's default database directory.
     */
    private void buildDbHelper(){
        String dbFolder = mConfiguration.getDbFolderPath();
        String dbName = mConfiguration.getDbName();
        if(!TextUtils.isEmpty(dbFolder)){
            File file = new File(dbFolder);
            if(!file.isDirectory()){
                file.mkdirs();
            }
            dbName = dbFolder + File.separator + dbName;
        }
        ConsoleLogger.printDebugInfo(DbHelper.class,"current dbName:" + dbName);
        dataBaseHelper = new DataBaseHelper(context,dbName,null,mConfiguration.getDbVersion());
    }

    public Dao<Class<? extends IEntity>, Integer> getEntityDao(Class<? extends IEntity> entityClass){
        try {
            if(mConfiguration == null){
                return null;
            }
            // Reopens after close(), which is how DBAction recovers after its failure handling
            // closes the helper.
            if(dataBaseHelper == null || !dataBaseHelper.isOpen()){
                buildDbHelper();
            }
            if(!mConfiguration.getEntityList().contains(entityClass)){
                // This Error is not caught by the SQLException handler below, so it reaches the
                // caller.
                throw new Error("you must register this class in Application");
            }
            if(map.containsKey(entityClass)){
                return map.get(entityClass);
            }

            Dao dao = dataBaseHelper.getDao(entityClass);
            map.put(entityClass,dao);
            return dao;
        } catch (SQLException e) {
            ConsoleLogger.printException(DbHelper.class,e);
            return null;
        }
    }

    public void dropTable(Class<? extends IEntity> entityClass) {
        try {
        if(dataBaseHelper == null || !dataBaseHelper.isOpen()){
            buildDbHelper();
        }
        // The true flag makes ORMLite ignore errors such as a table that does not exist.
        TableUtils.dropTable(dataBaseHelper.getConnectionSource(),entityClass,true);
        } catch (SQLException e) {
            ConsoleLogger.printException(DbHelper.class,e);
        }
    }

    public String getDatabaseName() {
        if(dataBaseHelper != null){
            return dataBaseHelper.getDatabaseName();
        }
        return null;
    }

    public void close(){
        if(dataBaseHelper != null) {
            dataBaseHelper.close();
        }
        if(map != null) {
            map.clear();
        }
    }

    private class DataBaseHelper extends OrmLiteSqliteOpenHelper{
        public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
            super(context, databaseName, factory, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            List<Class<? extends IEntity>> classList =  mConfiguration.getEntityList();
            try {
                for(Class<? extends IEntity> entityClass : classList){
                    TableUtils.createTable(connectionSource,entityClass);
                }
            } catch (Exception e) {
                ConsoleLogger.printException(DbHelper.class,e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            List<Class<? extends IEntity>> classList =  mConfiguration.getEntityList();
            try {
                for(Class<? extends IEntity> entityClass : classList){
                    TableUtils.dropTable(connectionSource,entityClass,true);
                }
                onCreate(sqLiteDatabase,connectionSource);
            } catch (SQLException e) {
                ConsoleLogger.printException(DbHelper.class,e);
            }

        }

        @Override
        public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
            return super.getDao(clazz);
        }

        @Override
        public void close() {
            super.close();
        }
    }
}
