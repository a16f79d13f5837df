/*
 * Saves, clears, removes and lists SearchNewsletterBean rows through the one DaoProvider session.
 * This DAO names its properties KeyWords and Type with capitals, unlike the library, exchange and
 * selector managers. Listing keeps only type 2 rows and reverses them when
 * StringUtils.isDescending accepts the stored token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchNewsletterBean;
import com.alteren.blockchain.greendao.bean.SearchNewsletterBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchNewsletterManager
 * <p><b>Description</b>快讯管理器
 */
public class SearchNewsletterManager {
    /**
     * 描述：保存对象到数据库
     */
    public static void saveNewsletter(SearchNewsletterBean searchNewsletterBean, Context Context) {
        // Inserts as a new row; a bean whose primary key is already in the table makes the call
        // throw to its caller.
        DaoProvider.getSession(Context).getSearchNewsletterBeanDao().insert(searchNewsletterBean);
    }
    /**
     * 描述：清除搜索模块数据库
     */
    public static void clearNewsletters(Context Context) {
        // deleteAll empties the table for every type value.
        DaoProvider.getSession(Context).getSearchNewsletterBeanDao().deleteAll();
    }

    /**
     *  删除某一个
     * @param keyWords 关键词
     * @param Context 上下文
     * @return 布尔值
     */
    public static boolean removeNewsletter(String keyWords, Context Context) {
        try {
            // unique() needs at most one row with this keyword; with none the method returns
            // false, and with more it throws, is logged, and also returns false.
            SearchNewsletterBean searchNewsletterBean = DaoProvider.getSession(Context).getSearchNewsletterBeanDao().queryBuilder()
                            .where(SearchNewsletterBeanDao.Properties.KeyWords.eq(keyWords))
                                    .unique();
            if (searchNewsletterBean != null) {
                DaoProvider.getSession(Context).getSearchNewsletterBeanDao().delete(searchNewsletterBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：加载搜索要显示的数据
     */
    public static List<SearchNewsletterBean> loadNewsletters(Context Context) {
        // Only rows whose Type is 2 are loaded, with no orderBy, so the order is SQLite's own
        // before any reversal.
        List<SearchNewsletterBean> CnBiNewsletterBeans = DaoProvider.getSession(Context)
                        .getSearchNewsletterBeanDao()
                                .queryBuilder()
                                        .where(SearchNewsletterBeanDao.Properties.Type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(UserPreferences.getToken(Context))){
            Collections.reverse(CnBiNewsletterBeans);
        }
        return CnBiNewsletterBeans;
    }
}
