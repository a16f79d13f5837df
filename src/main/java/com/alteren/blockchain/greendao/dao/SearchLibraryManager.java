/*
 * Static helpers that add, delete, clear and list SearchLibraryBean rows through the shared
 * DaoProvider session. A single row is removed by its keyWords value. Listing returns only rows
 * whose type is 2, reversed when StringUtils.isDescending accepts the stored user token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchLibraryBean;
import com.alteren.blockchain.greendao.bean.SearchLibraryBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchLibraryManager
 * <p><b>Description</b> 币库的添加 类
 */
public class SearchLibraryManager {
    /**
     * @param bean     保存的数据
     * @param activity 上下文
     */
    public static void saveLibrary(SearchLibraryBean bean, Context activity) {
        // insert always adds a row; a bean whose primary key is already stored makes greenDAO
        // throw, and nothing here catches it.
        DaoProvider.getSession(activity).getSearchLibraryBeanDao().insert(bean);
    }

    /**
     * 清除数据
     */
    public static void clearLibraries(Context activity) {
        DaoProvider.getSession(activity).getSearchLibraryBeanDao().deleteAll();
    }

    /**
     *
     * @param keyWords 关键字
     * @param Context 上下文
     * @return 是否删除成功
     */
    public static boolean removeLibrary(String keyWords, Context Context) {
        try {
            // unique() gives null when no row has this keyword and throws when several do; both
            // cases end in false, the second through the catch.
            SearchLibraryBean searchLibraryBean = DaoProvider.getSession(Context).getSearchLibraryBeanDao().queryBuilder().where(SearchLibraryBeanDao.Properties.keyWords.eq(keyWords)).unique();
            if (searchLibraryBean != null) {
                DaoProvider.getSession(Context).getSearchLibraryBeanDao().delete(searchLibraryBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }

    /**
     * @param Context 上下文
     * @return 返回过滤搜索结果
     */
    public static List<SearchLibraryBean> loadLibraries(Context Context) {
        // The token is read from UserPreferences on every call, so the order follows the current
        // stored value.
        String token = UserPreferences.getToken(Context);
        // No orderBy is set, so the base order is whatever SQLite returns, and the reverse below
        // only flips it; rows with any other type value are left out.
        List<SearchLibraryBean> cnBiFilterBeans = DaoProvider.getSession(Context)
                        .getSearchLibraryBeanDao()
                                .queryBuilder()
                                        .where(SearchLibraryBeanDao.Properties.type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(token)){
            Collections.reverse(cnBiFilterBeans);
        }
        return cnBiFilterBeans;
    }
}
