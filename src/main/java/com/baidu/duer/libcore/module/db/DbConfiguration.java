/*
 * Holds database settings assembled with a fluent Builder: entity classes, name, version and
 * folder path. build wraps the builder itself, and every DbConfiguration getter reads live from
 * it, so changes made to the builder after build still show through. A configuration constructed
 * with a null builder fails with an Error on the first getter call rather than at construction.
 */
package com.baidu.duer.libcore.module.db;

import java.util.ArrayList;
import java.util.List;

public class DbConfiguration {
    private Builder builder;

    public DbConfiguration(Builder builder){
        this.builder = builder;
    }

    /**
     * Throws Error, not an Exception, so catch (Exception e) blocks will not intercept it.
     */
    private Builder getBuilder() {
        if(builder == null){
            throw new Error("a builder config info is necessary");
        }
        return builder;
    }

    public List<Class<? extends IEntity>> getEntityList(){
        return getBuilder().getEntityList();
    }

    public String getDbName(){
        return getBuilder().getDbName();
    }

    public int getDbVersion(){
        return getBuilder().getDbVersion();
    }

    public String getDbFolderPath(){
        return getBuilder().getDbFolderPath();
    }

    public static class Builder {

        /**
         * Starts empty and keeps insertion order, so adding the same class twice stores it twice.
         * Version defaults to 0 and name and path to null until set.
         */
        private List<Class<? extends IEntity>> entityList = new ArrayList<>();
        private String dbName;
        private int dbVersion;
        private String dbFolderPath;

        public Builder() {
        }

        private Builder(String dbName,int version,String dbFolderPath) {
            this.dbName = dbName;
            this.dbVersion = version;
            this.dbFolderPath = dbFolderPath;
        }


        public Builder addEntity(Class<? extends IEntity> cls) {
            entityList.add(cls);
            return this;
        }

        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setDbVersion(int version) {
            this.dbVersion = version;
            return this;
        }

        public Builder setDbFolderPath(String dbFolderPath) {
            this.dbFolderPath = dbFolderPath;
            return this;
        }

        /**
         * Returns the live list, not a copy, so callers that add to it change the configuration
         * too.
         */
        public List<Class<? extends IEntity>> getEntityList(){
            return entityList;
        }

        public String getDbName(){
            return dbName;
        }

        public int getDbVersion(){
            return dbVersion;
        }

        public String getDbFolderPath(){
            return dbFolderPath;
        }

        /**
         * Passes this builder rather than a snapshot. For example, calling setDbVersion(2) after
         * build makes getDbVersion on the result return 2.
         */
        public DbConfiguration build(){
            return new DbConfiguration(this);
        }





    }
}
