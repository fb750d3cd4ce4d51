/*
 * Keeps one process-wide Context that holds three nested Contexts, named config, param and error,
 * under fixed keys, along with the Date taken when the singleton was built.
 */
package com.bralemex.framework.context;

import java.util.Date;

public class ApplicationContext extends Context<Object> {
	private static final String CONTEXT_KEY_PARAM = "KEY_PARAM";
	private static final String CONTEXT_KEY_CONFIG = "KEY_CONFIG";
	private static final String CONTEXT_KEY_ERROR = "KEY_ERROR";
	private static final String context_key_start_time = "key_start_time";
	/**
	 * Built eagerly when the class is initialised, so the stored start time is that moment.
	 */
	private static ApplicationContext instance = new ApplicationContext();

	public static ApplicationContext getInstance() {
		return ApplicationContext.instance;
	}

	public Context<Object> config;
	public Context<Object> param;
	public Context<Object> error;

	private ApplicationContext() {
		this.config = new Context<Object>();
		this.param = new Context<Object>();
		this.error = new Context<Object>();
		this.put(ApplicationContext.CONTEXT_KEY_PARAM, this.param);
		this.put(ApplicationContext.CONTEXT_KEY_CONFIG, this.config);
		this.put(ApplicationContext.CONTEXT_KEY_ERROR, this.error);
		this.put(ApplicationContext.context_key_start_time, new Date());
	}

	@Override
	public void clear() {
		// Only the three nested Contexts are emptied, and the outer entries stay in place. The
		// start time therefore survives, and getServerStartTime still works after clear.
		this.config.clear();
		this.param.clear();
		this.error.clear();
	}
	public Date getServerStartTime() { 
		return (Date)get(context_key_start_time);
	}
}
