/*
 * Static access to stored SearchNaviBean rows through the shared DaoProvider session. Unlike most
 * of the other managers, a single row is removed by remoteId rather than a keyword. Loading
 * returns the rows whose type is 2, reversed when StringUtils.isDescending accepts the stored
 * token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchNaviBean;
import com.alteren.blockchain.greendao.bean.SearchNaviBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchNaviManager
 * <p><b>Description</b> NaviBean
 */
public class SearchNaviManager {
    /**
     * 描述：保存数据库搜索的对象
     */
    public static void saveNavi(SearchNaviBean searchNaviBean, Context Context) {
        // insert adds a new row; a bean whose primary key is already present makes greenDAO throw
        // out of this method.
        DaoProvider.getSession(Context).getSearchNaviBeanDao().insert(searchNaviBean);
    }
    /**
     * 描述：清除所有的搜索数据
     */
    public static void clearNavis(Context Context) {
        DaoProvider.getSession(Context).getSearchNaviBeanDao().deleteAll();
    }

    /**
     *删除某一条
     */
    public static boolean removeNavi(String remoteId, Context Context) {
        // Looks the row up by remoteId; no match returns false, and several matches make unique()
        // throw, which is logged and also returns false.
        try {
            SearchNaviBean searchNaviBean = DaoProvider.getSession(Context).getSearchNaviBeanDao().queryBuilder()
                            .where(SearchNaviBeanDao.Properties.remoteId.eq(remoteId))
                                    .unique();
            if (searchNaviBean != null) {
                DaoProvider.getSession(Context).getSearchNaviBeanDao().delete(searchNaviBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：加载数据库数据
     */
    public static List<SearchNaviBean> loadNavis(Context Context) {
        // The query filters on type 2 and sets no order, so rows of any other type never appear
        // and the base order is SQLite's.
        List<SearchNaviBean> CnBiNaviBeans = DaoProvider.getSession(Context)
                        .getSearchNaviBeanDao()
                                .queryBuilder()
                                        .where(SearchNaviBeanDao.Properties.type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(UserPreferences.getToken(Context))){
            Collections.reverse(CnBiNaviBeans);
        }
        return CnBiNaviBeans;
    }
}
