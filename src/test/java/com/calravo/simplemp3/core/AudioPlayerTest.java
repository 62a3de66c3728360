/*
 * Tests AudioPlayer by playing short sample files and checking the callback order. The play()
 * helper records callback names in a synchronized list, because start arrives on the test thread
 * and the rest on the playing thread, and waits on a latch that end releases.
 */
package com.calravo.simplemp3.core;

import static org.junit.Assert.*;

import com.calravo.simplemp3.function.AudioPlayerCallBack;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.SourceDataLine;

import org.junit.Test;

public class AudioPlayerTest {

	/**
	 * volatile because the playing thread writes it and the test thread reads it.
	 */
	private volatile long played;//最后一次progress的已播放毫秒

	//播放并记录回调: start, progress, end; then在play返回后执行
	private List<String> play(File file, Consumer<AudioPlayer> then) throws Exception {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		played = 0;
		// await below is bounded to 5 seconds and its result is ignored, so a run without an end
		// callback just waits out the timeout.
		final CountDownLatch ended = new CountDownLatch(1);
		AudioPlayer player = AudioPlayer.createPlayer();
		player.loadFile(file);
		player.play(new AudioPlayerCallBack() {
			public void start(SourceDataLine l, AudioInputStream in, AudioFormat f) { events.add("start"); }
			public void running(SourceDataLine l, AudioInputStream in, AudioFormat f) {}
			public void progress(SourceDataLine l, AudioInputStream in, AudioFormat f, long current, long max) {
				events.add("progress");
				played = current;
			}
			public void end(SourceDataLine l, AudioInputStream in, AudioFormat f) { events.add("end"); ended.countDown(); }
		});
		// Runs right after play returns, while the song is still playing, so a stop here cuts it
		// off.
		then.accept(player);
		ended.await(5, TimeUnit.SECONDS);
		// close() joins the playing thread, so it has finished before the events are returned.
		player.close();
		return events;
	}

	@Test
	public void eachFormatPlaysWithCallbacksInOrder() throws Exception {
		for (String suffix : new String[] {"mp3", "ogg", "flac", "m4a"}) {
			List<String> events = play(new File("src/test/resources/song." + suffix), p -> {});
			assertEquals(suffix, "start", events.get(0));
			assertEquals(suffix, "end", events.get(events.size() - 1));
			// A positive value shows at least one progress call reported a line position past
			// zero.
			assertTrue(suffix, played > 0);
		}
	}

	@Test
	public void stopOrLoadingAnotherFileEndsTheSongEarly() throws Exception {
		File song = new File("src/test/resources/song.flac");
		// Both actions end the song, since loadFile calls stop first.
		for (Consumer<AudioPlayer> stop : Arrays.<Consumer<AudioPlayer>>asList(AudioPlayer::stop, p -> p.loadFile(song))) {
			List<String> events = play(song, stop);
			assertEquals("end", events.get(events.size() - 1));
			assertTrue(played < 500);//歌曲长1秒
		}
	}

	@Test
	public void fileThatIsNotAudioPlaysNothing() throws Exception {
		File text = File.createTempFile("song", ".mp3");
		Files.write(text.toPath(), "not audio".getBytes());
		// Reading the file format fails before the start callback, so no events at all; the latch
		// then waits the full 5 seconds.
		assertEquals(Collections.emptyList(), play(text, p -> {}));
		text.delete();
	}
}
