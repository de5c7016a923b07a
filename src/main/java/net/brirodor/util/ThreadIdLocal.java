/*
 * Gives each thread an int id from ThreadId.nextThreadId on first get.
 */
package net.brirodor.util;

class ThreadIdLocal extends ThreadLocal {

    public ThreadIdLocal() {
    }

    public int getThreadId() {
	return (Integer) get();
    }

    protected Object initialValue() {
	return ThreadId.nextThreadId();
    }
}
