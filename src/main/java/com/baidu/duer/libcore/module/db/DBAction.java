/*
 * Runs persistence operations for IEntity types through ORMLite Daos fetched from the DbHelper
 * singleton on every call, keyed by the entity's class. The single-entity, list, lookup and
 * column-update methods catch exceptions, close the shared DbHelper, log, and return a failure
 * value (false, -1 or null) instead of throwing. Closing also empties DbHelper's Dao cache, and
 * DbHelper reopens lazily, so the next call after a failure rebuilds the connection. The
 * prepared-statement overloads and the table-existence and count methods pass SQLException
 * straight to the caller without closing anything.
 */
package com.baidu.duer.libcore.module.db;

import android.util.Log;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBAction<T extends IEntity> implements IDbAction<T> {
    /**
     * Process-wide DbHelper singleton captured at construction; DbHelper.init must have run with a
     * configuration before a Dao is requested, otherwise getEntityDao returns null.
     */
    DbHelper dbHelper;

    public DBAction() {
        dbHelper = DbHelper.getInstance();
    }

    /**
     * True only when ORMLite reports exactly one row created; on an exception the helper is
     * closed, so the next call reopens the database.
     */
    public boolean save(T t) {
        Dao dao = getDao(t.getClass());
        try {
            return dao.create(t) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","save---dbHelper.close();");
            return false;
        }
    }

    @Override
    public int save(List<T> listT) {
        // A null or empty list returns -1 without touching the database; the Dao is chosen from
        // the first element's class, so the list is expected to hold that one class.
        if (listT == null || listT.isEmpty()) {
            return -1;
        }
        Dao dao = getDao(listT.get(0).getClass());
        try {
            // Returns the number of rows ORMLite reports as created for the whole collection.
            return dao.create(listT);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","save----dbHelper.close();");
            return -1;
        }
    }

    /**
     * True only for exactly one updated row; zero rows (no matching id) or an exception both give
     * false.
     */
    public boolean update(T t) {
        Dao dao = getDao(t.getClass());
        int row = 0;
        try {
            row = dao.update(t);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","update----dbHelper.close();");
            row = 0;
        }
        return row == 1;
    }

    /**
     * Unlike update, any positive row count counts as success.
     */
    public boolean delete(T t) {
        Dao dao = getDao(t.getClass());
        int row = 0;
        try {
            row = dao.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","delete----dbHelper.close();");
            row = 0;
        }
        return row > 0;
    }

    public boolean deleteById(Class<T> clazz, String id) {
        Dao dao = getDao(clazz);
        int row = 0;
        try {
            row = dao.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","deleteById---dbHelper.close();");
            row = 0;
        }
        // Success means exactly one row was removed for this id.
        return row == 1;
    }

    @Override
    public boolean delete(List<T> listT) {
        // A null or empty list returns false before any Dao is fetched.
        if(listT == null || listT.isEmpty()){
           return false;
        }
        Dao dao = getDao(listT.get(0).getClass());
        int row = 0;
        try {
            row = dao.delete(listT);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","delete----dbHelper.close();");
            // -1 marks failure, so true means the delete ran, even when zero rows matched.
            row = -1;
        }
        return row >= 0;
    }

    public boolean isExists(Class<T> clazz, String id) {
        Dao dao = getDao(clazz);
        try {
            return dao.idExists(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","isExists --- dbHelper.close();");
            // A failure reads as false, the same as an id that is absent.
            return false;
        }
    }

    public List<T> queryForEq(Class<T> clazz, String columnName, String value) {
        Dao dao = getDao(clazz);
        try {
            return dao.queryForEq(columnName, value);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","queryForEq --- dbHelper.close();");
            // Returns null rather than an empty list on failure, so callers must null-check before
            // iterating.
            return null;
        }
    }

    @Override
    public List<T> queryForFieldValues(Class<T> clazz, Map<String, Object> fieldValues) {
        Dao dao = getDao(clazz);
        try {
            // ORMLite joins the map's entries into equality conditions that must all hold.
            return dao.queryForFieldValues(fieldValues);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction","queryForFieldValues ---dbHelper.close();");
            return null;
        }
    }

    public List<T> queryAll(Class<T> clazz) {
        Dao dao = getDao(clazz);
        try {
            return dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "queryAll + dbHelper.close();");
            return null;
        }
    }


    /**
     * DbHelper.dropTable logs its own SQLException, so false comes only from other exceptions
     * escaping it, such as a missing configuration; unlike the other methods the helper is not
     * closed here.
     */
    public boolean drop(Class<T> clazz) {
        try {
            dbHelper.dropTable(clazz);
            return true;
        } catch (Exception e) {
            ConsoleLogger.printException(DBAction.class, e);
            return false;
        }
    }

    public int update(Class<T> clazz, String columnName, String value) {
        Dao dao = getDao(clazz);
        // The builder gets no where clause, so the new value is written to that column in every
        // row of the table.
        UpdateBuilder builder = dao.updateBuilder();
        try {
            builder.updateColumnValue(columnName, value);
            // Returns the row count from the prepared-update overload, or -1 after a caught
            // failure.
            return update(clazz, builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "update + dbHelper.close();");
            return -1;
        }
    }


    public List<T> query(Class<T> clazz, Map<String, String> params) throws Exception {
        if (params == null || params.size() == 0) {
            // Throws Error, not Exception, for a null or empty map.
            throw new Error("params can not be null");
        }
        Dao dao = getDao(clazz);
        QueryBuilder builder = dao.queryBuilder();
        Where where = builder.where();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> stringEntry = iterator.next();
            where.eq(stringEntry.getKey(), stringEntry.getValue());
            // and() is added only between entries, so {name=a, type=b} yields name = 'a' AND type
            // = 'b' with no trailing AND.
            if (iterator.hasNext()) {
                where.and();
            }
        }
        return query(clazz, builder.prepare());
    }

    /**
     * Prepared-statement overloads throw SQLException directly and leave the helper open.
     */
    public List<T> query(Class<T> clazz, PreparedQuery<T> query) throws SQLException {
        Dao dao = getDao(clazz);
        return dao.query(query);
    }

    public int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate) throws SQLException {
        Dao dao = getDao(clazz);
        return dao.update(preparedUpdate);
    }

    public int delete(Class<T> clazz, PreparedDelete<T> preparedDelete) throws SQLException {
        Dao dao = getDao(clazz);
        return dao.delete(preparedDelete);
    }

    public boolean isTableExsits(Class<T> clazz) throws SQLException {
        return getDao(clazz).isTableExists();
    }

    public long countOf(Class<T> clazz) throws SQLException {
        return getDao(clazz).countOf();
    }

    /**
     * Returns null until DbHelper has built its open helper on a first Dao or drop request.
     */
    public String getDbName() {
        if (dbHelper != null) {
            return dbHelper.getDatabaseName();
        }
        return null;
    }

    /**
     * May return null when DbHelper was never initialised or the Dao lookup failed, and throws
     * Error for a class missing from the configured entity list.
     */
    public Dao getDao(Class<? extends IEntity> entityClass) {
        return dbHelper.getEntityDao(entityClass);
    }
}
