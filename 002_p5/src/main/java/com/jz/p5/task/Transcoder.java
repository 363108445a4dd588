/*
 * Spring component that starts ffmpeg jobs through the avu FFMpeg wrappers: H.264 and HLS
 * conversions and WebVTT subtitle extraction. Methods marked @Async run on the executor bean named
 * threadPoolTaskExecutor, so callers get control back at once and exceptions go to Spring's async
 * handling; this applies only to calls made through the Spring proxy, not to calls from inside
 * this class. The conversions skip work when the destination already exists. The subtitle methods
 * share one naming scheme and a position index that also counts skipped entries.
 */
package com.jz.p5.task;

import com.jz.avu.model.SubtitleInfo;
import com.jz.avu.process.Command;
import com.jz.avu.process.FFMpeg;
import com.jz.avu.process.FFMpegH264;
import com.jz.avu.process.FFMpegHLS;
import com.jz.p5.Base;
import com.jz.p5.io.IOUtils;
import com.jz.p5.io.Xplorer;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class Transcoder extends Base {

	/**
	 * Supplies the convert directory used in subtitle and status file paths, and creates and
	 * deletes the status file.
	 */
	@Autowired
	private IOUtils io;

	/**
	 * Both paths must be non-null or the call does nothing. An existing destination, even a
	 * partial one, is left untouched and no job starts.
	 */
	@Async("threadPoolTaskExecutor")
	public void transcodeH264(String sourceFile, String destFile, boolean copyVideo, int audioMode) {
		if ((sourceFile != null) && (destFile != null)) {
			String namePart =  Xplorer.getFileNamePart(sourceFile);
			File f = null;
			f = new File(destFile);
			if (f.exists())
				return;
			
			FFMpegH264 ffmpeg = new FFMpegH264();			
			ffmpeg.setCRF(FFMpegH264.DEFAULT_H264_CRF)
			.setProcessName("ffmpeg-" + namePart)
			.setMode(Command.EXE_MODE_THREAD)
			.setCopyVideo(copyVideo)
			.setAudioMode(audioMode)
			.convertToH264(sourceFile, destFile);			
			console("Completed conversion of " + sourceFile + " in " + ffmpeg.getTimeElapsed() );			
		}
	}
	
	/**
	 * Works like the other transcodeH264 but brackets the conversion with a status file, which is
	 * created before ffmpeg starts and deleted afterwards.
	 */
	@Async("threadPoolTaskExecutor")
	public void transcodeH264(String sourceFile,
			  				  String destFile,
			  				  String statusFile,
			  				  boolean copyVideo, 
			  				  int audioMode) {
		if ((sourceFile != null) && (destFile != null)) {
			String namePart =  Xplorer.getFileNamePart(sourceFile);
			File f = null;
			f = new File(destFile);
			if (f.exists())
				return;
			FFMpegH264 ffmpeg = new FFMpegH264();
			io.createDirectPlayFile(statusFile);
			ffmpeg.setCRF(FFMpegH264.DEFAULT_H264_CRF)
			.setProcessName("ffmpeg-" + namePart)
			.setMode(Command.EXE_MODE_THREAD)
			.setCopyVideo(copyVideo)
			.setAudioMode(audioMode)
			.convertToH264(sourceFile, destFile);			
			console("Completed conversion of " + sourceFile + " in " + ffmpeg.getTimeElapsed() );
			// The delete path is convertDirectory + "/" + statusFile, so statusFile is read as a
			// name relative to that directory. If convertToH264 throws, this line is not reached
			// and the status file remains.
			io.deleteFile(io.getConvertDirectory() + "/" + statusFile);
			
		}
	}
	
	/**
	 * HLS counterpart of transcodeH264 with the same null and existing-destination checks, using
	 * FFMpegHLS and its own default CRF.
	 */
	@Async("threadPoolTaskExecutor")
	public void transcodeHLS(String sourceFile, String destFile,
			boolean copyVideo, int audioMode) {

		if ((sourceFile != null) && (destFile != null)) {
			String namePart =  Xplorer.getFileNamePart(sourceFile);
			File f = null;
			f = new File(destFile);
			if (f.exists())
				return;
			
			FFMpegHLS ffmpeg = new FFMpegHLS();
			ffmpeg.setCRF(FFMpegHLS.DEFAULT_H264_CRF).setProcessName("ffmpeg-" + namePart).setMode(Command.EXE_MODE_THREAD).setCopyVideo(copyVideo).setAudioMode(audioMode).convertToHLS(sourceFile, destFile);
			
			console("Completed transcoding of " + sourceFile + " in " + ffmpeg.getTimeElapsed() );
			
		}
	}
	
	/**
	 * Writes each convertible subtitle entry to its own VTT file in the convert directory. Entries
	 * with codec hdmv_pgs_subtitle or dvd_subtitle are skipped but still advance index, so the
	 * number in each file name and the index passed to ffmpeg match the entry's position in the
	 * list.
	 */
	@Async("threadPoolTaskExecutor")
	public void convertSubtitles(String sourceFile, String name, List<SubtitleInfo> subtitles) {
		if ((subtitles != null) && (!subtitles.isEmpty())) {			
			FFMpeg ffmpeg = null;
			String subtitleFile = null;
			// Convert the subtitle files ahead of time
			int index = 0;
			for (SubtitleInfo i: subtitles) {									
				if (	("hdmv_pgs_subtitle".equalsIgnoreCase(i.getCodecName())) ||
						("dvd_subtitle".equalsIgnoreCase(i.getCodecName())) 
						) 
				{
					//Skip these as non-convertible to VTT.
					index++;
					continue;
				}	
				
				// For name ep1 and entries [subrip eng, hdmv_pgs_subtitle eng, subrip fre], this
				// yields ep1_eng_0.vtt, skips position 1, then writes ep1_fre_2.vtt.
				subtitleFile = io.getConvertDirectory() +
								"/" +
								name +
								"_" +
								i.getLanguage() +
								"_" +
								index + //Using the running index instead of the subtitle index,
						        		//since each subtitle goes to its own file.
								".vtt";
				
				ffmpeg = new FFMpeg();
				ffmpeg.setProcessName("ffmpeg-" + name)
				.setMode(Command.EXE_MODE_THREAD)
				.convertSubtitleToVTT(sourceFile, subtitleFile, index);
				console("Completed subtitle " + subtitleFile + " in " + ffmpeg.getTimeElapsed() );
				index++;
			}
		}
	}
	
	public void convertSubtitlesSync(String sourceFile, String name, List<SubtitleInfo> subtitles) {
		if ((subtitles != null) && (!subtitles.isEmpty())) {			
			FFMpeg ffmpeg = null;
			String subtitleFile = null;
			// Convert the subtitle files ahead of time
			int index = 0;
			for (SubtitleInfo i: subtitles) {									
				if (	("hdmv_pgs_subtitle".equalsIgnoreCase(i.getCodecName())) ||
						("dvd_subtitle".equalsIgnoreCase(i.getCodecName())) 
						) 
				{
					//Skip these as non-convertible to VTT.
					index++;
					continue;
				}	
				
				subtitleFile = io.getConvertDirectory() +
								"/" +
								name +
								"_" +
								i.getLanguage() +
								"_" +
								index + //Using the running index instead of the subtitle index,
						        		//since each subtitle goes to its own file.
								".vtt";
				
				ffmpeg = new FFMpeg();
				ffmpeg.setProcessName("ffmpeg-" + name)
				.setMode(Command.EXE_MODE_THREAD)
				.convertSubtitleToVTT(sourceFile, subtitleFile, index);
				console("Completed subtitle " + subtitleFile + " in " + ffmpeg.getTimeElapsed() );
				index++;
			}
		}
	}
	
	/**
	 * Like convertSubtitlesSync but converts only entries whose language equals the argument,
	 * ignoring case. A null language converts nothing, though the language of each non-skipped
	 * entry is still logged.
	 */
	public void convertSubtitlesSyncLang(String sourceFile, String name, List<SubtitleInfo> subtitles, String language) {
		if ((subtitles != null) && (!subtitles.isEmpty())) {			
			FFMpeg ffmpeg = null;
			String subtitleFile = null;
			// Convert the subtitle files ahead of time
			int index = 0;
			for (SubtitleInfo i: subtitles) {									
				if (	("hdmv_pgs_subtitle".equalsIgnoreCase(i.getCodecName())) ||
						("dvd_subtitle".equalsIgnoreCase(i.getCodecName())) 
						) 
				{
					//Skip these as non-convertible to VTT.
					index++;
					continue;
				}	
				console("Subtitle language: " + i.getLanguage());
				if ((language != null) && (language.equalsIgnoreCase(i.getLanguage()))) {
					subtitleFile = io.getConvertDirectory() +
								"/" +
								name +
								"_" +
								i.getLanguage() +
								"_" +
								index + //Using the running index instead of the subtitle index,
						        		//since each subtitle goes to its own file.
								".vtt";
				
					ffmpeg = new FFMpeg();
					ffmpeg.setProcessName("ffmpeg-" + name)
					.setMode(Command.EXE_MODE_THREAD)
					.convertSubtitleToVTT(sourceFile, subtitleFile, index);			
					console("Completed subtitle " + subtitleFile + " in " + ffmpeg.getTimeElapsed() );
				}
				// Index advances for every entry, matched or not, so a file gets the same number
				// the other subtitle methods would give it; with language fre in the example
				// above, only ep1_fre_2.vtt is written.
				index++;
			}
		}
	}

}
