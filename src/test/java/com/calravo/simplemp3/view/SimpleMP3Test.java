/*
 * Tests the SimpleMP3 bar by dispatching synthetic mouse events straight to its four labels and
 * feeding it a fake drop event. It covers the start-up layout, which dropped files are kept, play
 * and stop, the pre/next limits, the shared lyric window, dragging and hover colours. Asynchronous
 * effects are polled by waitFor, while clickChangesNothing waits a fixed 500 ms. Each test gets a
 * fresh bar from the field, and dispose() closes every SimpleMP3 window afterwards.
 */
package com.calravo.simplemp3.view;

import static org.junit.Assert.*;

import com.calravo.simplemp3.start.Start;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleMP3Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SimpleMP3 bar = new SimpleMP3();
	private File mp3 = new File("src/test/resources/song.mp3");
	private File ogg = new File("src/test/resources/song.ogg");

	@After
	public void dispose() {
		for (Window w : Window.getWindows()) {
			if (w instanceof SimpleMP3) w.dispose();
		}
	}

	//标签顺序: 歌名, pre, next, play|stop
	private JLabel label(int i) {
		return (JLabel) bar.getContentPane().getComponent(i);
	}

	private void mouse(int i, int id, int x, int y) {
		// The event has time 0, no modifiers and click count 1; dispatching it directly runs the
		// bar's listeners on the test thread.
		label(i).dispatchEvent(new MouseEvent(label(i), id, 0, 0, x, y, 1, false));
	}

	private void drop(final File... files) {
		// The overridden transfer offers only the java file list flavor, holding the given files
		// in the given order.
		bar.drop(new DropTargetDropEvent(bar.getDropTarget().getDropTargetContext(), new Point(),
				DnDConstants.ACTION_LINK, DnDConstants.ACTION_LINK) {
			@Override
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
					public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
					public Object getTransferData(DataFlavor f) { return Arrays.asList(files); }
				};
			}
		});
	}

	//歌词窗体(450x400, 所有SimpleMP3共用)
	private static Window lyric() {
		for (Window w : Window.getWindows()) {
			// The window is recognised only by its size; null comes back when none has it.
			if (w.getWidth() == 450 && w.getHeight() == 400) return w;
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 100 tries 100 ms apart, about 10 seconds; the final assert fails if the condition
		// still does not hold.
		for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(100);
		assertTrue(done.call());
	}

	//点击后等待歌名变为path
	private void clickAndWaitForName(int i, final String name) throws Exception {
		mouse(i, MouseEvent.MOUSE_CLICKED, 1, 1);
		waitFor(() -> name.equals(label(0).getText()));
	}

	//点击不改变任何东西
	private void clickChangesNothing(int i) throws Exception {
		String name = label(0).getText();
		mouse(i, MouseEvent.MOUSE_CLICKED, 1, 1);
		Thread.sleep(500);
		assertEquals(name, label(0).getText());
	}

	@Test
	public void startShowsCentredBarOnTop() {
		Start.main(new String[0]);
		new Start().startPlugins();
		Point centre = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		int shown = 0;
		for (Window w : Window.getWindows()) {
			if (w instanceof SimpleMP3 && w.isVisible()) {
				bar = (SimpleMP3) w;
				shown++;
				assertTrue(bar.isAlwaysOnTop());
				// A 280x37 bar centred on the screen: with a centre of (960, 540) the bounds are
				// (820, 522, 280, 37), since 37 / 2 rounds down to 18.
				assertEquals(new Rectangle(centre.x - 140, centre.y - 18, 280, 37), bar.getBounds());
				String[] texts = {"SimpleMP3", "pre", "next", "play"};
				for (int i = 0; i < 4; i++) assertEquals(texts[i], label(i).getText());
			}
		}
		// Counts every visible SimpleMP3 window; exactly two are expected after the two start-up
		// calls above.
		assertEquals(2, shown);
	}

	@Test
	public void dropKeepsOnlySupportedFilesInOrder() throws Exception {
		File song = new File(tmp.getRoot(), "song.mp3"), loud = new File(tmp.getRoot(), "SONG.OGG");
		Files.copy(mp3.toPath(), song.toPath());
		Files.copy(ogg.toPath(), loud.toPath());
		// Only song and loud should be kept: a text file, a file named just mp3, and a folder
		// whose name ends in .mp3 are dropped, while the uppercase SONG.OGG is accepted.
		drop(tmp.newFile("notes.txt"), song, tmp.newFile("mp3"), tmp.newFolder("album.mp3"), loud);
		clickAndWaitForName(3, song.getAbsolutePath());
		clickAndWaitForName(2, loud.getAbsolutePath());
		// The list holds two entries, so next past the second does nothing.
		clickChangesNothing(2);
	}

	@Test
	public void playAndStop() throws Exception {
		// With no file loaded, play neither changes the name nor widens the bar.
		clickChangesNothing(3);
		assertEquals("play", label(3).getText());
		assertEquals(280, bar.getWidth());

		drop(mp3);
		// Playing shows the file path, switches the label to stop and widens the bar from 280 to
		// 450.
		clickAndWaitForName(3, mp3.getAbsolutePath());
		assertEquals("stop", label(3).getText());
		assertEquals(450, bar.getWidth());
		clickAndWaitForName(3, "SimpleMP3");
		assertEquals("play", label(3).getText());
		assertEquals(280, bar.getWidth());
	}

	@Test
	public void preAndNextStopAtBothEnds() throws Exception {
		drop(mp3, ogg);
		// Before anything is played the position is at the first file, so pre does nothing and
		// next goes to the second.
		clickChangesNothing(1);
		clickAndWaitForName(2, ogg.getAbsolutePath());
		clickAndWaitForName(1, mp3.getAbsolutePath());
		clickChangesNothing(1);
	}

	@Test
	public void nameClickTogglesLyricWindowUnderTheBar() {
		mouse(0, MouseEvent.MOUSE_CLICKED, 1, 1);
		assertTrue(lyric().isVisible());
		// (450 - 280) / 2 = 85, so the 450-wide lyric window sits centred under the bar, just
		// below its 37-pixel height.
		assertEquals(new Point(bar.getX() - 85, bar.getY() + 37), lyric().getLocation());
		mouse(0, MouseEvent.MOUSE_CLICKED, 1, 1);
		assertFalse(lyric().isVisible());
	}

	@Test
	public void dragMovesBarAndLyricWindow() {
		bar.setLocation(new Point(100, 100));
		mouse(1, MouseEvent.MOUSE_PRESSED, 10, 5);
		mouse(1, MouseEvent.MOUSE_DRAGGED, 30, 12);
		// Press at (10, 5) and drag to (30, 12) move the bar by (20, 7): (100, 100) becomes (120,
		// 107), and the lyric window follows to (120 - 85, 107 + 37) = (35, 144).
		assertEquals(new Point(120, 107), bar.getLocation());
		assertEquals(new Point(35, 144), lyric().getLocation());
	}

	@Test
	public void hoverTurnsLabelPink() {
		mouse(2, MouseEvent.MOUSE_ENTERED, 1, 1);
		assertEquals(Color.PINK, label(2).getBackground());
		// Hover also sets the hand cursor on the whole bar, not only on the label.
		assertEquals(Cursor.HAND_CURSOR, bar.getCursor().getType());
		mouse(2, MouseEvent.MOUSE_EXITED, 1, 1);
		assertEquals(Color.BLACK, label(2).getBackground());
	}
}
