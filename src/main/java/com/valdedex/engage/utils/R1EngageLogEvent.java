package com.valdedex.engage.utils;

/**
 * One entry for the SDK's log event listener: a type ("Ad List Call", ...), a title and a detail,
 * which may be null.
 */
public final class R1EngageLogEvent {

	private final String type, title, detail;

	public R1EngageLogEvent(String type, String title, String detail) {
		this.type = type;
		this.title = title;
		this.detail = detail;
	}

	@Override
	public String toString() {
		return type + ": " + title + (detail == null ? "" : " " + detail);
	}
}
