/*
 * Joins ListIterator and Closeable in one type, so an iteration can be ended with close().
 */
package com.v1.haowai.dbcore.greenrobot.dao.query;

import java.io.Closeable;
import java.util.ListIterator;

public interface CloseableListIterator<T> extends ListIterator<T>, Closeable {

}
