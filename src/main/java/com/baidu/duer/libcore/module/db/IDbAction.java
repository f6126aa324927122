/*
 * Contract for generic ORMLite-backed entity persistence, implemented by DBAction: single and bulk
 * save, update and delete, lookup by id or column values, table drop, and raw prepared-statement
 * access.
 */
package com.baidu.duer.libcore.module.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IDbAction<T extends IEntity> {

    boolean  save(T t);

    /**
     * DBAction returns the created count, or -1 for empty input or failure.
     */
    int save(List<T> listT);

    boolean update(T t);

    boolean delete(T t);

    boolean deleteById(Class<T> clazz, String id);

    boolean delete(List<T> listT);

    boolean isExists(Class<T> clazz,String id);

    List<T> queryForEq(Class<T> clazz, String columnName, String value);

    List<T> queryForFieldValues(Class<T> clazz, Map<String, Object> fieldValues);



    List<T> queryAll(Class<T> clazz);

    boolean drop(Class<T> clazz);

    /**
     * Each map entry is an equality condition and all must hold; the map must be non-empty.
     */
    List<T> query(Class<T> clazz, Map<String, String> params) throws Exception;

    List<T> query(Class<T> clazz, PreparedQuery<T> query) throws SQLException;

    int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate) throws SQLException;

    int  delete(Class<T> clazz,PreparedDelete<T> preparedDelete) throws SQLException;

    boolean isTableExsits(Class<T> clazz) throws SQLException;

    long countOf(Class<T> clazz) throws SQLException;

    String getDbName();

    Dao getDao(Class<? extends IEntity> entityClass);
}
