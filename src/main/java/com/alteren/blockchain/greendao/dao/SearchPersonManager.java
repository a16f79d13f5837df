/*
 * Stores and reads SearchPersonBean rows through the DaoProvider session: insert one, clear all,
 * delete one matched by Name, and list rows of type 2. The listed rows are reversed when
 * StringUtils.isDescending accepts the user's stored token.
 */
package com.alteren.blockchain.greendao.dao;

import android.content.Context;
import android.util.Log;

import com.alteren.blockchain.greendao.DaoProvider;
import com.alteren.blockchain.greendao.bean.SearchPersonBean;
import com.alteren.blockchain.greendao.bean.SearchPersonBeanDao;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao.dao
 * <p><b>Classname</b> SearchPersonManager
 * <p><b>Description</b> 搜索人
 */
public class SearchPersonManager {
    /**
     *保存搜索的人
     */
    public static void savePerson(SearchPersonBean searchPersonBean, Context Context) {
        // Inserts a new row; reusing an existing primary key makes greenDAO throw to the caller.
        DaoProvider.getSession(Context).getSearchPersonBeanDao().insert(searchPersonBean);
    }
    /**
     * 清除所有搜搜数据
     */
    public static void clearPersons(Context Context) {
        // Clears the whole table, not only the type 2 rows.
        DaoProvider.getSession(Context).getSearchPersonBeanDao().deleteAll();
    }

    /**
     * 删除某项
     * @param name 名字
     * @param Context 上下文
     * @return 布尔值
     */
    public static boolean removePerson(String name, Context Context) {
        try {
            // Matched by Name, so two stored people with the same name make unique() throw; the
            // catch logs it and the method returns false, the same as when no row matches.
            SearchPersonBean searchPersonBean = DaoProvider.getSession(Context).getSearchPersonBeanDao().queryBuilder()
                            .where(SearchPersonBeanDao.Properties.Name.eq(name))
                                    .unique();
            if (searchPersonBean != null) {
                DaoProvider.getSession(Context).getSearchPersonBeanDao().delete(searchPersonBean);
                return true;
            }
        } catch (Exception e) {
            Log.i("tag", e.getMessage());
        }
        return false;
    }
    /**
     * 描述：加载过滤数据
     */
    public static List<SearchPersonBean> loadPersons(Context Context) {
        // Unordered query for Type equal to 2; the base order is whatever SQLite returns.
        List<SearchPersonBean> CnBiPersonBeans = DaoProvider.getSession(Context)
                        .getSearchPersonBeanDao()
                                .queryBuilder()
                                        .where(SearchPersonBeanDao.Properties.Type.eq(2))
                                                .list();
        // The token is read on every load, so the order follows its current stored value.
        if (StringUtils.isDescending(UserPreferences.getToken(Context))){
            Collections.reverse(CnBiPersonBeans);
        }
        return CnBiPersonBeans;
    }
}
