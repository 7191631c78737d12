package com.zaldaza.db.dao;

import android.support.annotation.IntRange;

import java.util.List;

/**
 * 定义一个操作数据库事物的接口
 */

public interface Dao<M> {

    //dao 是data access object, 数据库访问对象

    //插入
    long insert(M mdel);//M 表示任意实体

    //更新
    int update(M entity);

    //删除
    int delete(String whereCaluse);

    //查询所有
    List<M> findAll();

    //按条件查询
    List<M> findByAbsKey(String params, String value);

    List<M> findByKey(String params, String value);

    List<M> findByPage(@IntRange(from = 1, to = Integer.MAX_VALUE) int page, int size);

}
