/*
 * Decides whether a file can be direct played in the requesting browser by checking its container
 * extension, video codec and audio codec against per-browser allow lists. All the work happens in
 * the constructor, which picks one browser branch from the UserAgent; that branch passes its lists
 * to canPlay, which sets three flags that the getters expose. If any argument is null, or the
 * browser matches no branch (including Safari outside Mac and iOS), no flag is set and
 * isCompatible returns false.
 */
package com.jz.p5.io;

import com.jz.p5.Base;
import com.jz.p5.controller.UserAgent;

import java.util.Arrays;

/**
 * 
 * Checks for compatible video/audio formats when stream is direct playing.
 *
 */

public class PlayCheck extends Base {
	
	/**
	 * Compared with exact, case-sensitive equals in canPlay.
	 */
	public static final String VIDEO_CODEC_H264 = "h264";
	public static final String VIDEO_CODEC_HEVC = "hevc";
	public static final String AUDIO_CODEC_AAC 	= "aac";
	public static final String AUDIO_CODEC_AC3 	= "ac3";
	public static final String AUDIO_CODEC_EAC3 = "eac3";
	public static final String EXT_MKV 			= "mkv";
	public static final String EXT_MP4 			= "mp4";
	public static final String EXT_MOV 			= "mov";
	
	private String videoCodec;
	private String audioCodec;
	private String extension;
	private UserAgent userAgent;
	
	/**
	 * Start as false; only canPlay sets them, and nothing resets them.
	 */
	private boolean isVideoCompatible;
	private boolean isAudioCompatible;
	private boolean isExtensionCompatible;
	
	
	public PlayCheck(UserAgent ua, String videoCodec, String audioCodec, String ext) {
		
		if (ua != null && videoCodec != null && audioCodec != null && ext != null) {
			this.userAgent		= ua;
			this.videoCodec		= videoCodec;
			this.audioCodec		= audioCodec;
			this.extension 		= ext;
			
			// Edge is tested before Chrome, so a user agent that reports both gets the Edge lists.
			if (ua.isBrowserEdge()) {
				isEdgeCompatible();
			} else if (ua.isBrowserChrome() && !ua.isAndroid()) {
				isChromeCompatible();
			} else if (ua.isBrowserChrome() && ua.isAndroid()) {
				isChromeAndroidCompatible();
			} else if (ua.isBrowserFireFox()) {
				isFireFoxCompatible();
			} else if (ua.isBrowserSafari()) {
				// Safari on any other platform leaves every flag false.
				if (ua.isMac() || ua.isIOS()) {
					isMacSafariCompatible();
				}
			}
		}
	}
	
	
	public String getVideoCodec() {
		return videoCodec;
	}


	public String getAudioCodec() {
		return audioCodec;
	}


	public String getExtension() {
		return extension;
	}


	public boolean isVideoCompatible() {
		return isVideoCompatible;
	}


	public boolean isAudioCompatible() {
		return isAudioCompatible;
	}


	public boolean isExtensionCompatible() {
		return isExtensionCompatible;
	}


	public boolean isCompatible() {
		
		// All three checks must pass; e.g. h264 video with ac3 audio in mp4 fails on audio alone.
		if (isVideoCompatible() && isAudioCompatible() && isExtensionCompatible()) {
			return true;
		}
		
		return false;
	}
	
	
	private void isEdgeCompatible() {
		String[] canPlayExt = { EXT_MP4, EXT_MKV, EXT_MOV };
		String[] canPlayCodec = { VIDEO_CODEC_H264 };
		String[] canPlayAudio = { AUDIO_CODEC_AAC };

		canPlay(canPlayCodec, canPlayAudio, canPlayExt);
	}
	
	
	private void isMacSafariCompatible() {
		// The Safari and Firefox lists leave out mkv, so an h264/aac .mkv file fails there only on
		// the extension check.
		String[] canPlayExt = { EXT_MP4, EXT_MOV };
		String[] canPlayCodec = { VIDEO_CODEC_H264 };
		String[] canPlayAudio = { AUDIO_CODEC_AAC };

		canPlay(canPlayCodec, canPlayAudio, canPlayExt);
	}
	
	
	private void isFireFoxCompatible() {
		String[] canPlayExt 	= { EXT_MP4, EXT_MOV };
		String[] canPlayCodec 	= { VIDEO_CODEC_H264 };
		String[] canPlayAudio 	= { AUDIO_CODEC_AAC };

		canPlay(canPlayCodec, canPlayAudio, canPlayExt);
	}
	
	
	private void isChromeCompatible() {
		String[] canPlayExt = { EXT_MP4, EXT_MKV, EXT_MOV };
		String[] canPlayCodec = { VIDEO_CODEC_H264 };
		String[] canPlayAudio = { AUDIO_CODEC_AAC };
		
		canPlay(canPlayCodec, canPlayAudio, canPlayExt);
	}
	
	
	private void isChromeAndroidCompatible() {
		String[] canPlayExt = { EXT_MP4, EXT_MKV, EXT_MOV };
		String[] canPlayCodec = { VIDEO_CODEC_H264 };
		String[] canPlayAudio = { AUDIO_CODEC_AAC };
		
		canPlay(canPlayCodec, canPlayAudio, canPlayExt);
	}

	
	/**
	 * Each flag is set on its own, so a caller can tell which of the three checks failed. Matching
	 * is exact and case-sensitive, so "H264" does not match "h264".
	 */
	private void canPlay(String[] videoCodecs, String[] audioCodecs, String[] extensions) {
		
		if (videoCodec != null && audioCodec != null && extension != null) {
			
			if(Arrays.stream(extensions).anyMatch(extension::equals)) {
				isExtensionCompatible = true;
			}
			
			if(Arrays.stream(videoCodecs).anyMatch(videoCodec::equals)) {
				isVideoCompatible = true;
			}
			
			if(Arrays.stream(audioCodecs).anyMatch(audioCodec::equals)) {
				isAudioCompatible = true;
			}
		}
	}
}
