/*
 * Static helpers for stored SearchMarketExchangeBean rows: insert one, delete all, delete one
 * matched by keyWords, and list those whose type is 2. Every call fetches the shared session from
 * DaoProvider, and listing is flipped when StringUtils.isDescending accepts the user's stored
 * token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchMarketExchangeBean;
import com.alteren.blockchain.greendao.bean.SearchMarketExchangeBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchMarketExchangeManager
 * <p><b>Description</b> 添加搜索的交易所
 */
public class SearchMarketExchangeManager {
    /**
     * 描述：保存搜索的数据
     */
    public static void saveMarketExchange(SearchMarketExchangeBean exchangeBean, Context Context) {
        // A plain greenDAO insert: an exchangeBean whose primary key already exists causes an
        // exception that reaches the caller.
        DaoProvider.getSession(Context).getSearchMarketExchangeBeanDao().insert(exchangeBean);
    }
    /**
     * 描述：清空所有的数据
     */
    public static void clearMarketExchanges(Context Context) {
        // Removes every row of this table, whatever its type.
        DaoProvider.getSession(Context).getSearchMarketExchangeBeanDao().deleteAll();
    }

    /**
     * 描述：删除一条数据
     */
    public static boolean removeMarketExchange(String keyWords, Context Context) {
        try {
            // unique() expects at most one match: none gives null and false, more than one throws,
            // and the catch turns that into false as well.
            SearchMarketExchangeBean exchangeBean = DaoProvider.getSession(Context).getSearchMarketExchangeBeanDao().queryBuilder()
                    .where(SearchMarketExchangeBeanDao.Properties.keyWords.eq(keyWords))
                    .unique();
            if (exchangeBean != null) {
                DaoProvider.getSession(Context).getSearchMarketExchangeBeanDao().delete(exchangeBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：加载数据
     */
    public static List<SearchMarketExchangeBean> loadMarketExchanges(Context Context) {
        // Read on each call, so a newer stored token changes the order right away.
        String token = UserPreferences.getToken(Context);
        // Only type 2 rows are loaded, with no orderBy, so the order comes from the query and is
        // merely reversed below.
        List<SearchMarketExchangeBean> exchangeBeans = DaoProvider.getSession(Context)
                        .getSearchMarketExchangeBeanDao()
                                .queryBuilder()
                                        .where(SearchMarketExchangeBeanDao.Properties.type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(token)){
            Collections.reverse(exchangeBeans);
        }
        return exchangeBeans;
    }
}
