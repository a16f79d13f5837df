/*
 * Keeps the video search history in the search-video table through the DAO session that
 * DaoProvider returns for a Context. Rows can be added, all removed, or removed one at a time by
 * matching keyWords. Listing returns only rows whose type is 2, in query order or reversed
 * depending on StringUtils.isDescending for the stored user token. No state is held here; each
 * call goes to the session again.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SeaarchVideoBeanDao;
import com.alteren.blockchain.greendao.bean.SearchVideoBean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchHistoryHelper
 * <p><b>Description</b> 视频搜索历史
 */
public class SearchHistoryHelper {
    /**
     * 保存一条搜索记录
     */
    public static void insert(SearchVideoBean bean, Context context) {
        // A bean with a null id gets a new row and then carries the generated id.
        DaoProvider.getSession(context).getSearchVideoBeanDao().insert(bean);
    }

    /**
     * 清除所有记录
     */
    public static void clear(Context context) {
        DaoProvider.getSession(context).getSearchVideoBeanDao().deleteAll();
    }

    /**
     * 按关键字删除一条记录
     */
    public static boolean deleteByKeyWords(String keyWords, Context context) {
        try {
            // unique() gives null when nothing matches; more than one match throws, which the
            // catch turns into a false result.
            SearchVideoBean bean = DaoProvider.getSession(context).getSearchVideoBeanDao().queryBuilder()
                    .where(SeaarchVideoBeanDao.Properties.keyWords.eq(keyWords))
                    .unique();
            if (bean != null) {
                DaoProvider.getSession(context).getSearchVideoBeanDao().delete(bean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }

    /**
     * 加载搜索记录（type 为 2），列表正序或倒序显示
     */
    public static List<SearchVideoBean> loadAll(Context context) {
        // Rows with any other type are left out.
        List<SearchVideoBean> beans = DaoProvider.getSession(context)
                .getSearchVideoBeanDao()
                .queryBuilder()
                .where(SeaarchVideoBeanDao.Properties.type.eq(2))
                .list();
        // Reverses the list in place when StringUtils.isDescending returns true for the stored
        // token.
        if (StringUtils.isDescending(UserPreferences.getToken(context))) {
            Collections.reverse(beans);
        }
        return beans;
    }
}
