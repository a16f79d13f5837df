/*
 * Requests or abandons audio focus through the system AudioManager and returns whether the system
 * granted it; a request asks for transient focus on the music stream, and both calls pass a null
 * listener.
 */
package com.alteren.blockchain.ui.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
	/**为 true 时申请音频焦点，为 false 时释放音频焦点
	 * @return 申请或释放是否成功
	 */
	@TargetApi(8)
	public static boolean setAudioFocus(Context context,boolean request) {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean isAudioSuccess;
		if(request){
			isAudioSuccess = (mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}else{
			isAudioSuccess = (mAudioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
       return isAudioSuccess;
	}
}
