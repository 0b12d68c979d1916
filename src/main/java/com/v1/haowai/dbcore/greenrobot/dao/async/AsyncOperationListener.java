package com.v1.haowai.dbcore.greenrobot.dao.async;

/** Listens to async database operations. */
public interface AsyncOperationListener {

    /**
     * Called once the {@link AsyncOperation} has been executed.
     */
    void onAsyncOperationCompleted(AsyncOperation operation);

}
