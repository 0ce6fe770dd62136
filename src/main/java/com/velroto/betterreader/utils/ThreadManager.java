/*
 * A process-wide singleton holding one lazily created, fixed pool of five threads for background
 * loading.
 */
package com.velroto.betterreader.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {
	private static final ThreadManager instance = new ThreadManager();
	private ExecutorService bigPool;

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	// 加载数据用的线程池，只创建一次
	public synchronized ExecutorService createBigPool() {
		if (bigPool == null) {
			// Extra tasks queue until one of the five threads is free.
			bigPool = Executors.newFixedThreadPool(5);
		}
		return bigPool;
	}
}
