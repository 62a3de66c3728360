/*
 * A small borderless, always-on-top audio player window with a title label and three text buttons
 * (pre, play/stop, next), plus a shared lyrics window that follows it. Files dropped onto the
 * window are kept if their suffix matches a supported format, and they form an indexed song list.
 * The text of the control label is the player state: mouseClicked reads it to pick play or stop.
 * Those actions resize the window at once, then queue the player calls on one worker thread and
 * hand label updates back to the event thread. Dragging any label moves the window, and every move
 * or resize re-anchors the lyrics window below it.
 */
package com.calravo.simplemp3.view;

import com.calravo.simplemp3.core.AudioPlayer;
import com.calravo.simplemp3.core.SupportedFileFormat;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Needed because the opacity and shape calls go through the internal com.sun.awt.AWTUtilities API.
 */
@SuppressWarnings({"restriction"})
public class SimpleMP3 extends JWindow implements MouseListener,MouseMotionListener,DropTargetListener{

	// Derived from the simple class name, so it stays fixed as long as the class is not renamed.
	private static final long serialVersionUID = SimpleMP3.class.getSimpleName().hashCode();
	// These strings are both the shown text of lb_control and the states that mouseClicked
	// compares against.
	private static final String PLAY = "play";
	private static final String STOP = "stop";
	private static final String PAUSE= "pause";
	
	private SimpleMP3 mp3 = this;						   //窗体本身(用于更新界面UI)
	// Used only inside tasks run on worker, so loading, playing, stopping and closing never
	// overlap.
	private AudioPlayer play = AudioPlayer.createPlayer(); //音频播放对象
	private ExecutorService worker = Executors.newSingleThreadExecutor();//后台线程(按点击顺序加载/停止歌曲)
	// Appended to by drop and read by index in mouseClicked; songCount mirrors its size.
	private List<File> songs = Collections.synchronizedList(new ArrayList<File>());//音频文件集合(支持动态添加)
	// The song the next play() loads; null until one is picked, and left set after stop so a later
	// PLAY click replays it.
	private File file = null;
	private int songCount = 0;
	private int songIndex = 0;//初始化歌曲为0(第一首歌曲)
	private JLabel singName = new JLabel("SimpleMP3");
	private JLabel lb_pre = new JLabel("pre");
	private JLabel lb_next = new JLabel("next");
	private JLabel lb_control = new JLabel(PLAY);//初始控制为播放歌曲[播放|停止|暂停]
	private Color bg_color = Color.BLACK;
	private Color selected_color = Color.PINK;
	// Static so the static nested lyrics window can use it as well.
	private static Font defalut_font = new Font("FZZY",Font.PLAIN,14);
	
	
	//歌词窗体
	private Point T_point;
	private Point L_point;
	private Point R_point;
	private Point B_point; //歌词窗体位置(左上角)
	
	// Compact idle size; status1 splits the 280 pixels into a 145-pixel title area and three
	// 45-pixel buttons.
	private int width = 280;
	private int height = 37;
	private Dimension d1 = new Dimension(height,height);
	private Dimension d2 = new Dimension(450,height);//播放时的窗体尺寸
	
	//窗体移动
	private Point pre_point = new Point();
	private Point end_point = new Point();
	// Set on each press; mouseDragged moves the window only while it is true.
	private boolean isMove = true;
	
	@SuppressWarnings("unused")
	public SimpleMP3(){
		// initView must run first so the labels are sized and added before listeners attach to
		// them.
		initView();
		initListener();
	}

	/***********************************歌词窗体******************************************/
	private static Trc_window trc_jwindow = new Trc_window();
	private static class Trc_window extends JWindow{
		private static final long serialVersionUID = -1888493465106829574L;
		private JLabel lb_trc = new JLabel("唱别久悲不成悲，十分红处竟成灰。\n烟波里成灰，也去得完美。");
		public Trc_window(){
			setSize(450,400);
			getContentPane().setBackground(Color.BLACK);						   //背景颜色
			AWTUtilities.setWindowOpacity(this,0.8f);                   //控制窗体透明度
	        Shape shape = new RoundRectangle2D.Double(0,0,450,400,4,4); //设置圆角度
	        AWTUtilities.setWindowShape(this,shape);                    //设置圆角边框
			// A null layout means every child must be placed with setBounds, as done just below.
			setLayout(null);
			lb_trc.setBounds(0, 0, 450, 50);
			lb_trc.setForeground(Color.WHITE);
			lb_trc.setFont(defalut_font);
			lb_trc.setHorizontalAlignment(SwingConstants.CENTER);
			add(lb_trc);
			
		}
	}
	
	/**********************************初始化控件布局*************************************/
	private void initView(){
		getContentPane().setBackground(Color.BLACK);                          //背景颜色
		AWTUtilities.setWindowOpacity(this,0.8f);                   //控制窗体透明度
		setLayout(null);
		// Sets the compact size and shape before the labels are styled, and also places the lyrics
		// window.
		status1();
		
		singName.setForeground(Color.WHITE);
		lb_pre.setForeground(Color.WHITE);
		lb_next.setForeground(Color.WHITE);
		lb_control.setForeground(Color.WHITE);
		singName.setFont(defalut_font);
        lb_pre.setFont(defalut_font);
        lb_next.setFont(defalut_font);
        lb_control.setFont(defalut_font);
        setHorizontal(lb_control).setHorizontal(lb_next).setHorizontal(lb_pre).setHorizontal(singName);//设置控件水平位置
        // JLabels are transparent by default; without setOpaque(true) the black background and the
        // hover colours would not show.
        singName.setOpaque(true);
        lb_control.setOpaque(true);
        lb_pre.setOpaque(true);
        lb_next.setOpaque(true);
        singName.setBackground(Color.BLACK);
        lb_pre.setBackground(Color.BLACK);
        lb_control.setBackground(Color.BLACK);
        lb_next.setBackground(Color.BLACK);
        

		add(singName);
		add(lb_pre);
		add(lb_next);
		add(lb_control);
		
	}
	
	/*********************************初始化监听器************************************/
	private void initListener(){
		// One listener serves all four labels; mouseClicked tells them apart by event source.
		singName.addMouseListener(this);
		lb_pre.addMouseListener(this);
		lb_next.addMouseListener(this);
		lb_control.addMouseListener(this);
		
		// The labels tile the whole window in both layouts, so catching drags on them lets the
		// user move the window from anywhere.
		singName.addMouseMotionListener(this);
		lb_pre.addMouseMotionListener(this);
		lb_next.addMouseMotionListener(this);
		lb_control.addMouseMotionListener(this);

		// The DropTarget attaches itself to the window, so no reference to it has to be kept.
		new DropTarget(this,this);
	}
	
	/*************************************初始化方法***********************************/
	//设置标签居中(返回自身以便链式调用)
	private SimpleMP3 setHorizontal(JLabel label){
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		return this;
	}
	
	//设置布局状态1
	private void status1(){
		setSize(width,height);
	    Shape shape = new RoundRectangle2D.Double(0,0,width,height,3,3); //设置圆角度
	    AWTUtilities.setWindowShape(this,shape);                    //设置圆角边框
	    // With width 280 the title spans x 0 to 145, pre 145 to 190, control 190 to 235 and next
	    // 235 to 280.
	    singName.setBounds(0, 0, width- 45*3, height);
		lb_pre.setBounds(width- 45*3,0,45,height);
		lb_control.setBounds(width -45*2 ,0,45,height);
		lb_next.setBounds(width - 45 , 0,45,height);
		
		//歌词窗体跟着变化
		setLocationForTrcWindow();
	}
	
	//设置布局状态2
	private void status2(){
		setSize((int)d2.getWidth(),(int)d2.getHeight());
	    Shape shape = new RoundRectangle2D.Double(0,0,d2.getWidth(),d2.getHeight(),3,3); //设置圆角度
	    AWTUtilities.setWindowShape(this,shape);                    
	    // Same split at 450 wide: title 0 to 315, pre at 315, control at 360, next at 405.
	    singName.setBounds(0, 0, (int)d2.getWidth() - 135, (int)d2.getHeight());
		lb_pre.setBounds((int)d2.getWidth() - 135 ,0,45,(int)d2.getHeight());
		lb_control.setBounds((int)d2.getWidth() - 90 ,0,45,(int)d2.getHeight());
		lb_next.setBounds((int)d2.getWidth() - 45 , 0,45,(int)d2.getHeight());
		
		//歌词窗体跟着变化
		setLocationForTrcWindow();
	}
	
	//设置歌词窗体位置
	private void setLocationForTrcWindow(){
		// Centres the 450-wide lyrics window under this one: at width 280 it starts 85 pixels left
		// of the window, at width 450 it lines up exactly.
		int x = getX() - (450 - getWidth())/2;//x方向的起点
		int y = getY() + getHeight();     //y方向的起点
		B_point = new Point(x,y);
		trc_jwindow.setLocation(B_point);
	}
	
	/***********************************方法*********************************************/
	//播放
	private void play(){
		// The window widens right away on the event thread, before the worker has loaded anything.
		status2();
		// Captured in a final local so the queued task plays the song chosen now, even if later
		// clicks change file before it runs.
		final File song = file;

		worker.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker, in click order. The label switches to stop on the event
				// thread only after play(null) returns.
				play.loadFile(song);
				play.play(null);
				// Swing components must be changed on the event thread, so the label and title
				// updates are posted there.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						lb_control.setText(SimpleMP3.STOP);
						singName.setText(song.getAbsolutePath());
						mp3.invalidate();
					}
				});
			}
		});
		
	}
	
	//停止
	private void stop(){
		// The window shrinks immediately, while the stop itself waits its turn on the worker.
		status1();
		
		worker.execute(new Runnable() {
			
			@Override
			public void run() {
				play.stop();
				// The label reset is posted before close runs, so the UI shows PLAY while the
				// player is still closing.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						lb_control.setText(SimpleMP3.PLAY);
						singName.setText("SimpleMP3");
						mp3.invalidate();
					}
				});
				try {
					play.close();
				} catch (IOException e) {
					// A failed close is only printed; the label has already been reset to PLAY.
					e.printStackTrace();
				}
			}
		});
		
	}
	
	//暂停
	private void pause(){
	}
	
	/*************************************重写方法***************************************/
	@Override
	public void mouseClicked(MouseEvent e) {
		
		Object o = e.getSource();
		if(o == lb_control){
			if(SimpleMP3.PLAY.equals(lb_control.getText())){//播放歌曲
				// With no song picked yet, the first click plays songs[songIndex], which starts at
				// index 0.
				if(file == null && songCount != 0){
					file = songs.get(songIndex);
				}
				//文件为空就终止播放
				if(file != null){
					play();
				}
			}else if(SimpleMP3.STOP.equals(lb_control.getText())){//停止播放
				stop();
			}else if(SimpleMP3.PAUSE.equals(lb_control.getText())){//暂停播放
				pause();
			}
		}
		// Pre is ignored on the first song; otherwise it steps back and queues a new play whatever
		// the label currently shows.
		if(o == lb_pre && songIndex > 0 && songCount > 0){
			
			songIndex -= 1;
			file = songs.get(songIndex);
			play();
		}
		// With 3 songs, next moves the index 0 to 1 to 2 and then stops, since 2 < 2 is false.
		if(o == lb_next && songIndex < songCount - 1 && songCount > 0){
			
			songIndex += 1;
			file = songs.get(songIndex);
			play();
			
		}
		
		if(o == singName){
			
			// Repositions before showing, because the main window may have moved or resized while
			// the lyrics window was hidden.
			if(!trc_jwindow.isVisible()){//当歌词窗体不可见的时候
				setLocationForTrcWindow();//设置歌词框位置
				trc_jwindow.setVisible(true); //设置窗体可见
			}else{//歌词窗体可见
				trc_jwindow.setVisible(false);//关闭歌词窗体
			}
			
		}
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		 isMove = true;
		 // Stores the press point in the label's own coordinates, which mouseDragged measures
		 // against.
		 pre_point = new Point(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		isMove = false;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));  //设置鼠标指针的样式
		Object o = e.getSource();
		// Highlights whichever label the pointer entered; mouseExited restores the black
		// background.
		if(o instanceof Component){
			Component cp = (Component)o;
			cp.setBackground(selected_color);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Object o = e.getSource();
		if(o instanceof Component){
			Component cp = (Component)o;
			cp.setBackground(bg_color);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if(isMove){
			// Both points are relative to the same label, so their difference is the drag offset:
			// a press at (10,5) followed by a drag to (30,5) moves the window 20 pixels right.
			int x = (int)(getX() + e.getX() - pre_point.getX());
			int y = (int)(getY() + e.getY() - pre_point.getY());
			end_point = new Point(x,y);
			setLocation(end_point);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {}
	
	//文件拖拽////////////////////////////////////////////////////////////

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {}

	@Override
	public void dragExit(DropTargetEvent dte) {}
	
	/**
	 * 文件拖拽进入到这个窗体中，会触发这个事件
	 * @param dtde
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		
		// The drop has to be accepted before its transferable data can be read.
		dtde.acceptDrop(DnDConstants.ACTION_LINK);  
		Transferable tr = dtde.getTransferable();
		 try {
		     @SuppressWarnings({"unchecked" })
			List<File> files =  (List<File>)tr.getTransferData(DataFlavor.javaFileListFlavor);
		     for(File file : files){
		    	 // Directories and other non-regular entries are skipped.
		    	 if(file.isFile()){
		    		 
		    		 //判断文件格式
		    		 String name = file.getName();
		    		 System.out.println(name);
		    		 // The suffix is whatever follows the last dot, so "a.b.MP3" gives "MP3" and
		    		 // matches case-insensitively, while a name with no dot is skipped.
		    		 int i = name.lastIndexOf(".");
		    		 
		    		 if(i != -1){
		    			 String filesuffix = name.substring(i + 1);
		    			 if(SupportedFileFormat.FLAC.getFilesuffix().equalsIgnoreCase(filesuffix) || 
		    					 SupportedFileFormat.M4A.getFilesuffix().equalsIgnoreCase(filesuffix)  || 
		    					 SupportedFileFormat.M4P.getFilesuffix().equalsIgnoreCase(filesuffix)  || 
		    					 SupportedFileFormat.MP3.getFilesuffix().equalsIgnoreCase(filesuffix)  || 
		    					 SupportedFileFormat.MP4.getFilesuffix().equalsIgnoreCase(filesuffix)  || 
		    					 SupportedFileFormat.OGG.getFilesuffix().equalsIgnoreCase(filesuffix)
		    					 ){
		    				 // Appended with no duplicate check, so the same file dropped twice
		    				 // takes two slots.
		    				 songs.add(file);
		    				 songCount = songs.size();
		    				 System.out.println(file);
		    			 }
		    		 }
		    	 }
		     }
		     dtde.dropComplete(true);
		 } catch(Exception e) {
		     e.printStackTrace();
		     // Any failure reading the dropped list ends the drop as failed; files added before
		     // the failure stay in songs.
		     dtde.dropComplete(false);
		 }  
		
	}
	
	@Override
	public void setLocation(Point p) {
		super.setLocation(p);
		// Every move, including each step of a drag, carries the lyrics window along with it.
		setLocationForTrcWindow();
	}
	
	//设置窗体置顶
	public void setOnTop(boolean b){
		// Applies to the lyrics window too, so it is not hidden behind other windows while the
		// player stays on top.
		setAlwaysOnTop(b);
		trc_jwindow.setAlwaysOnTop(b);
	}
	
}
