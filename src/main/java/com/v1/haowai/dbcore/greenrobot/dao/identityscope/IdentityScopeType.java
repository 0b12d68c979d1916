package com.v1.haowai.dbcore.greenrobot.dao.identityscope;

/**
 * Picks the caching mode. Session keeps instances by key and None keeps nothing.
 */
public enum IdentityScopeType {
    /**
     * Entity instances are kept per session.
     */
    Session,

    /**
     * No identity scope; entity instances are not cached.
     */
    None
}
