/*
 * Logging contract: Write an entry, with or without an int level, and close_db.
 */
package com.caldetor.commnication.osgi.log;

public interface Log_interface {
	
	void Write(String logItem, int level);
	
	void Write(String logItems);
	
	void close_db();
}
