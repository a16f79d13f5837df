/*
 * Static helpers over SearchNoticeBean rows, each call going through the DaoProvider session:
 * insert, clear all, remove one by KeyWords, and load the rows of type 2. Loading reverses the
 * list when StringUtils.isDescending accepts the stored user token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchNoticeBean;
import com.alteren.blockchain.greendao.bean.SearchNoticeBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchNoticeManager
 */
public class SearchNoticeManager {
    /**
     * 描述：保存搜索数据
     */
    public static void saveNotice(SearchNoticeBean searchNoticeBean, Context Context) {
        // greenDAO insert throws if a row with the same primary key already exists; the exception
        // is not caught here.
        DaoProvider.getSession(Context).getSearchNoticeBeanDao().insert(searchNoticeBean);
    }
    /**
     * 描述：清除所有的搜索数据
     */
    public static void clearNotices(Context Context) {
        // Removes every notice row, including those whose type is not 2.
        DaoProvider.getSession(Context).getSearchNoticeBeanDao().deleteAll();
    }

    /**
     * 删除某一条
     * @param Context 上下文
     * @return 是否删除成功
     */
    public static boolean removeNotice(String keyWords, Context Context) {
        try {
            // No matching keyword yields false; several matches make unique() throw, which the
            // catch logs before false is returned.
            SearchNoticeBean searchNoticeBean = DaoProvider.getSession(Context).getSearchNoticeBeanDao().queryBuilder()
                            .where(SearchNoticeBeanDao.Properties.KeyWords.eq(keyWords))
                                    .unique();
            if (searchNoticeBean != null) {
                DaoProvider.getSession(Context).getSearchNoticeBeanDao().delete(searchNoticeBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：搜索要显示的数据
     */
    public static List<SearchNoticeBean> loadNotices(Context Context) {
        // No orderBy is applied, so rows arrive in SQLite's order, and only type 2 rows are
        // included.
        List<SearchNoticeBean> CnBiNoticeBeans = DaoProvider.getSession(Context)
                        .getSearchNoticeBeanDao()
                                .queryBuilder()
                                        .where(SearchNoticeBeanDao.Properties.Type.eq(2))
                                                .list();
        //列表正序或倒序显示
        if (StringUtils.isDescending(UserPreferences.getToken(Context))){
            Collections.reverse(CnBiNoticeBeans);
        }
        return CnBiNoticeBeans;
    }
}
