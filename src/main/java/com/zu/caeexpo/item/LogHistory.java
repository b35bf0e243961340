/*
 * Describes one log entry with its author head, name, type and time and its counts of thumbs and
 * messages; every value comes from the constructor, and only the thumb count can be replaced
 * later.
 */
package com.zu.caeexpo.item;

public class LogHistory {

	private String head;
	private String name;
	private String logType;
	private String time;
	private int thumbCount;
	private int messageCount;
	private int id;

	/**
	 * The only mutator, so a thumb count can be updated in place without rebuilding the entry.
	 */
	public void setThumbCount(int thumbCount)
	{
		this.thumbCount = thumbCount;
	}

	public LogHistory(int id,String head, String name, String logType, String time,
					  int thumbCount, int messageCount) {
		this.head = head;
		this.name = name;
		this.logType = logType;
		this.time = time;
		this.thumbCount = thumbCount;
		this.messageCount = messageCount;
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public int getThumbCount() {
		return thumbCount;
	}

	public String getHead() {
		return head;
	}

	public String getLogType()
	{
		return this.logType;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

}
