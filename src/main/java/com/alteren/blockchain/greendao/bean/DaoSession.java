package com.alteren.blockchain.greendao.bean;

import java.util.Map;

import org.greenrobot.a.c_2;

/**
 * Holds one DAO per search table. Each is built from its own config and this session.
 */
public class DaoSession extends c_2 {

    private final org.greenrobot.a.c.a_2 searchVideoDaoConfig;
    private final org.greenrobot.a.c.a_2 searchLibraryDaoConfig;
    private final org.greenrobot.a.c.a_2 searchMarketExchangeDaoConfig;
    private final org.greenrobot.a.c.a_2 searchMarketSelectorDaoConfig;
    private final org.greenrobot.a.c.a_2 searchNaviDaoConfig;
    private final org.greenrobot.a.c.a_2 searchNewsletterDaoConfig;
    private final org.greenrobot.a.c.a_2 searchNoticeDaoConfig;
    private final org.greenrobot.a.c.a_2 searchPersonDaoConfig;
    private final org.greenrobot.a.c.a_2 searchURLDaoConfig;

    private final SeaarchVideoBeanDao searchVideoBeanDao;
    private final SearchLibraryBeanDao searchLibraryBeanDao;
    private final SearchMarketExchangeBeanDao searchMarketExchangeBeanDao;
    private final SearchMarketSelectorBeanDao searchMarketSelectorBeanDao;
    private final SearchNaviBeanDao searchNaviBeanDao;
    private final SearchNewsletterBeanDao searchNewsletterBeanDao;
    private final SearchNoticeBeanDao searchNoticeBeanDao;
    private final SearchPersonBeanDao searchPersonBeanDao;
    private final SearchURLBeanDao searchURLBeanDao;

    /**
     * daoConfigMap must have an entry for each of the nine DAO classes. Map.get returns null for a
     * missing one, and the chained call then throws NullPointerException.
     */
    public DaoSession(org.greenrobot.a.a.a_2 db, org.greenrobot.a.b.d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, org.greenrobot.a.c.a_2> daoConfigMap) {
        super(db);

        searchVideoDaoConfig = daoConfigMap.get(SeaarchVideoBeanDao.class).a();
        // Every config in this session is given the same type value that was passed to the
        // constructor.
        searchVideoDaoConfig.a(type);

        searchLibraryDaoConfig = daoConfigMap.get(SearchLibraryBeanDao.class).a();
        searchLibraryDaoConfig.a(type);

        searchMarketExchangeDaoConfig = daoConfigMap.get(SearchMarketExchangeBeanDao.class).a();
        searchMarketExchangeDaoConfig.a(type);

        searchMarketSelectorDaoConfig = daoConfigMap.get(SearchMarketSelectorBeanDao.class).a();
        searchMarketSelectorDaoConfig.a(type);

        searchNaviDaoConfig = daoConfigMap.get(SearchNaviBeanDao.class).a();
        searchNaviDaoConfig.a(type);

        searchNewsletterDaoConfig = daoConfigMap.get(SearchNewsletterBeanDao.class).a();
        searchNewsletterDaoConfig.a(type);

        searchNoticeDaoConfig = daoConfigMap.get(SearchNoticeBeanDao.class).a();
        searchNoticeDaoConfig.a(type);

        searchPersonDaoConfig = daoConfigMap.get(SearchPersonBeanDao.class).a();
        searchPersonDaoConfig.a(type);

        searchURLDaoConfig = daoConfigMap.get(SearchURLBeanDao.class).a();
        searchURLDaoConfig.a(type);

        // Each constructor takes a config assigned above, so these lines must stay after those
        // assignments.
        searchVideoBeanDao = new SeaarchVideoBeanDao(searchVideoDaoConfig, this);
        searchLibraryBeanDao = new SearchLibraryBeanDao(searchLibraryDaoConfig, this);
        searchMarketExchangeBeanDao = new SearchMarketExchangeBeanDao(searchMarketExchangeDaoConfig, this);
        searchMarketSelectorBeanDao = new SearchMarketSelectorBeanDao(searchMarketSelectorDaoConfig, this);
        searchNaviBeanDao = new SearchNaviBeanDao(searchNaviDaoConfig, this);
        searchNewsletterBeanDao = new SearchNewsletterBeanDao(searchNewsletterDaoConfig, this);
        searchNoticeBeanDao = new SearchNoticeBeanDao(searchNoticeDaoConfig, this);
        searchPersonBeanDao = new SearchPersonBeanDao(searchPersonDaoConfig, this);
        searchURLBeanDao = new SearchURLBeanDao(searchURLDaoConfig, this);

        // Each entity class is paired with one DAO. TypedRecordFour to TypedRecordSeven are the
        // type arguments of the newsletter, notice, person and URL DAOs they are paired with.
        a(SearchKeyBean.class, searchVideoBeanDao);
        a(SearchKeyAltBean.class, searchLibraryBeanDao);
        a(TypedRecordOne.class, searchMarketExchangeBeanDao);
        a(TypedRecordTwo.class, searchMarketSelectorBeanDao);
        a(TypedRecordThree.class, searchNaviBeanDao);
        a(TypedRecordFour.class, searchNewsletterBeanDao);
        a(TypedRecordFive.class, searchNoticeBeanDao);
        a(TypedRecordSix.class, searchPersonBeanDao);
        a(TypedRecordSeven.class, searchURLBeanDao);
    }
    
    /**
     * The field is final, so every getter returns the same instance for the life of the session.
     */
    public SeaarchVideoBeanDao getSearchVideoBeanDao() {
        return searchVideoBeanDao;
    }

    public SearchLibraryBeanDao getSearchLibraryBeanDao() {
        return searchLibraryBeanDao;
    }

    public SearchMarketExchangeBeanDao getSearchMarketExchangeBeanDao() {
        return searchMarketExchangeBeanDao;
    }

    public SearchMarketSelectorBeanDao getSearchMarketSelectorBeanDao() {
        return searchMarketSelectorBeanDao;
    }

    public SearchNaviBeanDao getSearchNaviBeanDao() {
        return searchNaviBeanDao;
    }

    public SearchNewsletterBeanDao getSearchNewsletterBeanDao() {
        return searchNewsletterBeanDao;
    }

    public SearchNoticeBeanDao getSearchNoticeBeanDao() {
        return searchNoticeBeanDao;
    }

    public SearchPersonBeanDao getSearchPersonBeanDao() {
        return searchPersonBeanDao;
    }

    public SearchURLBeanDao getSearchURLBeanDao() {
        return searchURLBeanDao;
    }

}
