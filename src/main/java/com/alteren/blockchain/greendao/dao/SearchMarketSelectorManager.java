/*
 * Keeps the saved SearchMarketSelectorBean rows through the shared DaoProvider session: insert,
 * delete all, delete one by keyWords, and list the type 2 rows. The list comes back reversed
 * whenever StringUtils.isDescending returns true for the user's stored token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchMarketSelectorBean;
import com.alteren.blockchain.greendao.bean.SearchMarketSelectorBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchMarketSelectorManager
 * <p><b>Description</b> 添加搜索的 行情
 */
public class SearchMarketSelectorManager {
    /**
     * 描述：保存添加的数据
     */
    public static void saveMarketSelector(SearchMarketSelectorBean selectorBean, Context Context) {
        // greenDAO insert, not insertOrReplace, so storing a bean whose primary key already exists
        // throws to the caller.
        DaoProvider.getSession(Context).getSearchMarketSelectorBeanDao().insert(selectorBean);
    }

    /**
     * 描述：清除所有的选项
     */
    public static void clearMarketSelectors(Context Context) {
        // Clears the whole table, not only the type 2 rows that loadMarketSelectors returns.
        DaoProvider.getSession(Context).getSearchMarketSelectorBeanDao().deleteAll();
    }

    /**
     * 描述：删除一条数据
     */
    public static boolean removeMarketSelector(String keyWords, Context Context) {
        try {
            // A keyword matching no row returns false; one matching two or more rows makes
            // unique() throw, which is logged and also yields false.
            SearchMarketSelectorBean selectorBean = DaoProvider.getSession(Context).getSearchMarketSelectorBeanDao().queryBuilder()
                            .where(SearchMarketSelectorBeanDao.Properties.keyWords.eq(keyWords))
                                    .unique();
            if (selectorBean != null) {
                DaoProvider.getSession(Context).getSearchMarketSelectorBeanDao().delete(selectorBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：加载选择数据
     */
    public static List<SearchMarketSelectorBean> loadMarketSelectors(Context Context) {
        // Taken fresh from UserPreferences each time the list is loaded.
        String token = UserPreferences.getToken(Context);
        // The query has no ordering clause, so the reverse below flips SQLite's own order rather
        // than a sorted one.
        List<SearchMarketSelectorBean> selectorBeans = DaoProvider.getSession(Context)
                        .getSearchMarketSelectorBeanDao()
                                .queryBuilder()
                                        .where(SearchMarketSelectorBeanDao.Properties.type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(token)){
            Collections.reverse(selectorBeans);
        }
        return selectorBeans;
    }
}
