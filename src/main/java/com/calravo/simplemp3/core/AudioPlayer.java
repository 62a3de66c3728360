/*
 * Plays one audio file at a time on a background thread. play() reads the song length, converts
 * the decoded stream to signed PCM, opens and starts a SourceDataLine, then hands the copy loop to
 * a new thread and returns. The volatile field playing is also the stop signal: the loop runs only
 * while it still holds its own thread, so stop() clears it and joins the old thread, which closes
 * the line and stream itself. loadFile, play and close all call stop first, so songs never
 * overlap.
 */
package com.calravo.simplemp3.core;

import com.calravo.simplemp3.function.AudioPlayerCallBack;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * <h1>音频播放</h1>
 * <p>解码由Java Sound的服务提供者完成(mp3, ogg, flac, m4a/m4p/mp4)</p>
 */
public class AudioPlayer implements Closeable {
	
	private File file;						//当前音频文件
	/**
	 * The loop checks this against its own thread on every pass, so clearing it ends the old loop
	 * after its current buffer; volatile makes that change visible to the playing thread.
	 */
	private volatile Thread playing = null;	//播放线程(null表示没有播放)
	
	public static AudioPlayer createPlayer(){
		return new AudioPlayer();
	}
	
	//加载音频文件(正在播放的歌曲会停止)
	public void loadFile(File file){
		stop();
		this.file = file;
	}
	
	/**
	 * 播放: 打开音频线路后返回, 歌曲在播放线程中播放
	 * @param callBack {@link AudioPlayerCallBack}, 可以为null
	 */
	public synchronized void play(final AudioPlayerCallBack callBack){
		stop();
		try {
			AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(file);
			// Example without the property: 44100 frames at 44100 frames per second give 44100 *
			// 1000 / 44100 = 1000 ms.
			Long duration = (Long)fileFormat.getProperty("duration");//微秒
			final long maxms = duration != null ? duration / 1000
					: (long)(fileFormat.getFrameLength() * 1000 / fileFormat.getFormat().getFrameRate());
			AudioInputStream source = AudioSystem.getAudioInputStream(file);
			AudioFormat sf = source.getFormat();
			// Compressed formats report no sample size (zero or less), so 16 bits is used for the
			// target PCM.
			int bits = sf.getSampleSizeInBits() > 0 ? sf.getSampleSizeInBits() : 16;
			AudioFormat pcm = new AudioFormat(sf.getSampleRate(), bits, sf.getChannels(), true, true);//AAC只能解码为big-endian
			// Big-endian is tried first; if the decoder cannot produce it, the little-endian
			// variant is used without a further check, and an unsupported conversion throws and
			// ends up in the catch below.
			if(!AudioSystem.isConversionSupported(pcm, sf)){
				pcm = new AudioFormat(sf.getSampleRate(), bits, sf.getChannels(), true, false);//FLAC只能解码为little-endian
			}
			final AudioInputStream in = AudioSystem.getAudioInputStream(pcm, source);
			final AudioFormat format = in.getFormat();
			final SourceDataLine sourceDL = AudioSystem.getSourceDataLine(format);
			sourceDL.open(format);
			sourceDL.start();
			// start runs on the caller's thread with the line already open; the other callbacks
			// run on the playing thread.
			if(callBack != null) callBack.start(sourceDL, in, format);
			
			// playing is assigned before start() below, so the loop's first check already sees its
			// own thread.
			playing = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The buffer holds 1024 whole frames, e.g. 4096 bytes for 16-bit stereo, so
					// each write is a whole number of frames.
					byte[] buffer = new byte[format.getFrameSize() * 1024];
					int n;
					try {
						//read()返回0不代表结束(Vorbis), 只有-1才是
						while(playing == Thread.currentThread() && (n = in.read(buffer)) != -1){
							sourceDL.write(buffer, 0, n);
							if(callBack != null){
								callBack.running(sourceDL, in, format);
								callBack.progress(sourceDL, in, format, sourceDL.getMicrosecondPosition() / 1000, maxms);
							}
						}
						// Only a song that reached its end is drained so its last buffered audio
						// is heard; a stopped song is cut off at sourceDL.stop().
						if(playing == Thread.currentThread()) sourceDL.drain();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						sourceDL.stop();
						// end is reported before the line and stream are closed, so the callback
						// can still query them.
						if(callBack != null) callBack.end(sourceDL, in, format);
						sourceDL.close();
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			playing.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//停止: 播放线程结束后返回
	public void stop(){
		Thread t = playing;
		playing = null;
		// A call from the playing thread itself, e.g. from a callback, skips the join, which would
		// wait forever on itself.
		if(t != null && t != Thread.currentThread()){
			try {
				t.join();
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and stop returns before the old thread has
				// finished.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	//释放: 停止播放, 播放线程结束时已关闭线路和音频流
	@Override
	public void close() throws IOException {
		stop();
	}
}
