package com.melnefen.newad.core.image;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务基类; every load runs on the one shared EXECUTOR
 */
public abstract class BaseLoadTask extends AsyncTask<Object, Object, Object> {

    /**
     * At most three loads run at once; the rest queue until one finishes.
     */
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
}
