package com.calravo.simplemp3.function;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.SourceDataLine;

/**
 * <h1>回调</h1>
 * <p>音频播放</p>
 */
public interface AudioPlayerCallBack {
	
	/**
	 * 开始
	 * @param sourceDL  	  {@link SourceDataLine}
	 * @param audioInputStream{@link AudioInputStream}
	 * @param audioFormat     {@link AudioFormat}
	 */
	public void start(SourceDataLine sourceDL,AudioInputStream audioInputStream,AudioFormat audioFormat);
	
	/**
	 * 执行中
	 * @param sourceDL  	  {@link SourceDataLine}
	 * @param audioInputStream{@link AudioInputStream}
	 * @param audioFormat     {@link AudioFormat}
	 */
	public void running(SourceDataLine sourceDL,AudioInputStream audioInputStream,AudioFormat audioFormat);
	
	/**
	 * 当前音频播放进度
	 * @param sourceDL  	  {@link SourceDataLine}
	 * @param audioInputStream{@link AudioInputStream}
	 * @param audioFormat     {@link AudioFormat}
	 * @param currentms		  当前已播放
	 * @param maxms 		  总时间
	 */
	public void progress(SourceDataLine sourceDL,AudioInputStream audioInputStream,AudioFormat audioFormat,long currentms,long maxms);
	
	/**
	 * 结束
	 * @param sourceDL  	  {@link SourceDataLine}
	 * @param audioInputStream{@link AudioInputStream}
	 * @param audioFormat     {@link AudioFormat}
	 */
	public void end(SourceDataLine sourceDL,AudioInputStream audioInputStream,AudioFormat audioFormat);
	
}
