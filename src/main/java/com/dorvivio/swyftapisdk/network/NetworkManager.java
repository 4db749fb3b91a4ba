package com.dorvivio.swyftapisdk.network;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of ApiNetworkManager: owns the executor the requests run on. Its threads are daemons, so
 * they never keep the process alive.
 */
public class NetworkManager {

    protected ExecutorService mExecutorService;

    public NetworkManager(Context ctx) {
        mExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SwyftApiSdk-request");
                t.setDaemon(true);
                return t;
            }
        });
    }
}
