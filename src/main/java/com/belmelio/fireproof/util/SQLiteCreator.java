/*
 * Builds and runs a CREATE TABLE IF NOT EXISTS statement through chained calls: Builder(), then
 * start(tableName), then add for each column, then finish() for the text or createTable(db) to run
 * it. Every table gets seq INTEGER PRIMARY KEY AUTOINCREMENT as its first column. The statement
 * lives in one static buffer that all builders share. start must come before add or finish, and
 * each start discards whatever an earlier builder had built.
 */
package com.belmelio.fireproof.util;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteCreator{
    /**
     * 使用构造者模式和链式调用对数据库进行创建
     */

    //使用StringBuffer拼接出sql语句
    private static StringBuffer sql;

    //将构造函数设置为私有
    private SQLiteCreator(){}

    /**
     * 创建构造器对象
     *
     * @return  返回SQLiteCreator的对象
     */
    public static SQLiteCreator Builder(){
        return new SQLiteCreator();
    }

    //定义相关方法供链式调用
    /**
     * 开始拼接建表语句，并初始化StringBuffer
     *
     * @param tableName  表名
     * @return  返回调用该方法的SQLiteCreator对象本身
     */
    public SQLiteCreator start(String tableName){
        if(CheckUtil.isEmptyForJson(tableName)){
            throw new IllegalArgumentException("tableName is empty or null. ");
        }
        // Replaces the shared buffer, dropping any earlier unfinished statement.
        sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append(" ( seq INTEGER PRIMARY KEY AUTOINCREMENT,");
        return this;
    }

    /**
     * 对要创建的表添加字段
     *
     * @param colName  字段名
     * @param type  字段的类型
     * @return
     */
    public SQLiteCreator add(String colName, String type){
        if(CheckUtil.isEmptyForJson(colName)){
            throw new IllegalArgumentException("colName is empty or null. ");
        }
        if(CheckUtil.isEmptyForJson(type)){
            throw new IllegalArgumentException("type is empty or null. ");
        }
        sql.append(" ");
        sql.append(colName);
        sql.append(" ");
        sql.append(type);
        // Each column ends in a comma; finish removes the one after the last column.
        sql.append(" ,");
        return this;
    }

    /**
     * 对要创建的表添加字段
     *
     * @param colName  字段名
     * @param type  字段的类型
     * @param isNotNull  是否非空
     * @return
     */
    public SQLiteCreator add(String colName, String type, boolean isNotNull){
        if(CheckUtil.isEmptyForJson(colName)){
            throw new IllegalArgumentException("colName is empty or null. ");
        }
        if(CheckUtil.isEmptyForJson(type)){
            throw new IllegalArgumentException("type is empty or null. ");
        }
        sql.append(" ");
        sql.append(colName);
        sql.append(" ");
        sql.append(type);
        sql.append(" ");
        if(isNotNull){
            sql.append("NOT NULL ,");
        } else {
            sql.append(" ,");
        }
        return this;
    }
    /**
     * 对要创建的表添加字段
     *
     * @param colNames  字段名数组
     * @param types  字段的类型数组
     * @param isNotNulls  是否非空数组
     * @return
     */
    public SQLiteCreator add(String[] colNames, String[] types, boolean[] isNotNulls){
        if(colNames == null || types == null || isNotNulls == null){
            throw new IllegalArgumentException("One or more arrays are null. ");
        }
        // All three arrays must be the same length; column i takes types[i] and isNotNulls[i].
        if(colNames.length != types.length || colNames.length != isNotNulls.length){
            throw new IllegalArgumentException("Three array are not the same length. ");
        }
        for (int i = 0; i < colNames.length; i++){
            add(colNames[i], types[i], isNotNulls[i]);
        }
        return this;
    }

    /**
     * 将字段名拼接好之后返回给SQLiteDatabase，用来创建新表
     *
     * @return  拼接好的sql语句
     */
    public String finish(){
        // Removes the trailing comma. start("t").add("name", "TEXT", true) ends as
        // ...AUTOINCREMENT, name TEXT NOT NULL ); and a table with no added columns ends as
        // ...AUTOINCREMENT);.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");
        sql.append(";");
        return sql.toString();
    }

    /**
     * 结束拼接并在传入的数据库中执行建表语句
     *
     * @param db  要建表的数据库
     */
    public void createTable(SQLiteDatabase db){
        if(db == null){
            throw new IllegalArgumentException("db is null. ");
        }
        // Runs the finished statement; because of IF NOT EXISTS, nothing changes when the table is
        // already there.
        db.execSQL(finish());
    }

}
