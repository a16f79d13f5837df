/*
 * Saves, clears, deletes and lists SearchURLBean rows through the DaoProvider session. A single
 * row is found by its HisString value. Listing returns the type 2 rows and reverses them when
 * StringUtils.isDescending accepts the stored user token. DbOpenHelper passes this table's DAO to
 * TableMigrator, so its rows are copied across a schema upgrade.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.greendao.bean.SearchURLBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchUrlManager
 * <p><b>Description</b>Url管理器
 */
public class SearchUrlManager {
    /**
     *描述 保存URL
     */
    public static void saveUrl(SearchURLBean searchURLBean, Context Context) {
        // insert, not insertOrReplace, so a bean whose primary key is already stored makes the
        // call throw.
        DaoProvider.getSession(Context).getSearchURLBeanDao().insert(searchURLBean);
    }
    /**
     * 描述 清除URL的值
     */
    public static void clearUrls(Context Context) {
        DaoProvider.getSession(Context).getSearchURLBeanDao().deleteAll();
    }

    /**
     * 删除URL
     * @param hisString Url链接
     * @param Context 上下文
     * @return 是否删除成功
     */
    public static boolean removeUrl(String hisString, Context Context) {
        try {
            // No row with this HisString returns false; two or more make unique() throw, and the
            // catch logs it and returns false.
            SearchURLBean searchURLBean = DaoProvider.getSession(Context).getSearchURLBeanDao().queryBuilder()
                    .where(SearchURLBeanDao.Properties.HisString.eq(hisString))
                    .unique();
            if (searchURLBean != null) {
                DaoProvider.getSession(Context).getSearchURLBeanDao().delete(searchURLBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述： 获取URL
     */
    public static List<SearchURLBean> loadUrls(Context Context) {
        // Only Type 2 rows are loaded, with no orderBy, so the reversal below flips SQLite's
        // order, not a sorted one.
        List<SearchURLBean> searchURLBeans = DaoProvider.getSession(Context)
                        .getSearchURLBeanDao()
                                .queryBuilder()
                                        .where(SearchURLBeanDao.Properties.Type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(UserPreferences.getToken(Context))){
            Collections.reverse(searchURLBeans);
        }
        return searchURLBeans;
    }
}
