/*
 * Fixed error values, each pairing a numeric code from 1000 to 1006 with a message.
 * CardSwipeSession stores one in lastError before it notifies the controller of a decode error.
 * The three TRACK_READ_FAILED values share the same message and differ only in their codes.
 */
package com.newland.mobjack.inner;

final class SwipeError {
	public static final SwipeError SWIPE_TOO_FAST = new SwipeError(1000,
			"刷卡速度过快或过慢导致的刷卡失败或卡已损坏");
	public static final SwipeError CRC_FAILED = new SwipeError(1001, "CRC校验失败");

	public static final SwipeError READER_FAULTY = new SwipeError(1002,
			"刷卡器不良好");

	public static final SwipeError TRACK_READ_FAILED_1003 = new SwipeError(1003,
			"刷卡速度过快或过慢导致的读取磁道信息失败或卡已损坏");
	public static final SwipeError TRACK_READ_FAILED_1004 = new SwipeError(1004,
			"刷卡速度过快或过慢导致的读取磁道信息失败或卡已损坏");
	public static final SwipeError TRACK_READ_FAILED_1005 = new SwipeError(1005,
			"刷卡速度过快或过慢导致的读取磁道信息失败或卡已损坏");
	public static final SwipeError UNKNOWN_ERROR = new SwipeError(1006, "未知错误");
	int code;
	String message;

	public SwipeError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
