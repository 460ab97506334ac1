/*
 * Gives one unit of work its own TrackDao, built from a copy of the master's config with the
 * chosen identity scope. clear() empties that scope so later loads build fresh objects from the
 * database.
 */
package com.velbedex.renberio.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.velbedex.renberio.db.Track;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig trackDaoConfig;

    private final TrackDao trackDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope on the next line sets a cache for this session alone,
        // not for the master's shared config.
        trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);

        trackDao = new TrackDao(trackDaoConfig, this);

        registerDao(Track.class, trackDao);
    }

    public void clear() {
        trackDaoConfig.clearIdentityScope();
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

}
