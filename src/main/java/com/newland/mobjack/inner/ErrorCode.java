/*
 * Holds fixed error values as shared static instances, each pairing a numeric code with a text
 * message. Codes 2000 to 2005 cover swiper start, KSN and work-key failures. Codes -7 to -14 cover
 * audio track and record setup and use, queue overflow, response timeout, communication errors and
 * general timeout.
 */
package com.newland.mobjack.inner;

final class ErrorCode {
public static final ErrorCode StartFailed=new ErrorCode(2000, "刷卡控制器启动失败");
	public static final ErrorCode GetKsnFailed=new ErrorCode(2001, "获取KSN失败");
	public static final ErrorCode InvalidWorkKey=new ErrorCode(2002, "无效的工作密钥");
	public static final ErrorCode WorkKeyReceiveFailed=new ErrorCode(2003, "工作密钥接收失败");
	public static final ErrorCode WorkKeyIncorrect=new ErrorCode(2004, "工作密钥不正确");
	public static final ErrorCode UnknownError=new ErrorCode(2005, "未知错误");
	public static final ErrorCode AudioTrackInitError=new ErrorCode(-7, "AudioTrack初始化错误");
	public static final ErrorCode AudioTrackError=new ErrorCode(-8, "AudioTrack错误");
	public static final ErrorCode AudioRecordInitError=new ErrorCode(-9, "AudioRecord初始化错误");
	public static final ErrorCode AudioRecordError=new ErrorCode(-10, "AudioRecord化错误");
	public static final ErrorCode QueueOverflow=new ErrorCode(-11, "队列溢出");
	public static final ErrorCode ResponseTimeout=new ErrorCode(-12, "响应超时");
	public static final ErrorCode CommError=new ErrorCode(-13, "通讯错误");
	public static final ErrorCode Timeout=new ErrorCode(-14, "超时");

	/**
	 * Only code reaches the listener, through onSwiperError; message stays inside this package.
	 */
	int code;
	String message;
	public ErrorCode(int code, String message) {
		this.code=code;
		this.message=message;
	}
}
