/*
 * Lists the suffixes, lowercase without the dot, of the audio formats the player handles.
 */
package com.calravo.simplemp3.core;

/**
 * <h1>支持的音频格式</h1>
 * <p>文件后缀</p>
 */
public enum SupportedFileFormat {
	
	FLAC("flac"),
	M4A("m4a"),
	M4P("m4p"),
	MP3("mp3"),
	MP4("mp4"),
	OGG("ogg");
	
	private String filesuffix;
	
	private SupportedFileFormat(String filesuffix){
		this.filesuffix = filesuffix;
	}
	
	public String getFilesuffix() {
		return filesuffix;
	}
}
