/*
 * Declares a key-to-entity store: get and put in locked and NoLock forms, explicit lock and
 * unlock, removal by one key or many, detach, clear and a capacity hint.
 */
package com.v1.haowai.dbcore.greenrobot.dao.identityscope;

public interface IdentityScope<K, T> {

    public void reserveRoom(int countHint);

    public T get(K key);

    public T getNoLock(K key);

    public void put(K key, T entity);

    public void putNoLock(K key, T entity);

    public void lock();

    public void unlock();

    public void remove(K key);

    public void remove(Iterable<K> key);

    public boolean detach(K key, T entity);

    public void clear();

}
