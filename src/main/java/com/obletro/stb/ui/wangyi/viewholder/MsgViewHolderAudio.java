/*
 * Shows a voice message's length rounded up to whole seconds, and on tap starts or stops its
 * playback through the shared AudioPlayerManager. The static playingUuid is shared by every audio
 * row. It is set only once the player reports the message prepared, and cleared when that
 * message's playback completes, is interrupted or fails. Each change redraws the whole adapter, so
 * only the row that plays shows the playing text.
 */
package com.obletro.stb.ui.wangyi.viewholder;

import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.obletro.stb.R;
import com.obletro.stb.manager.AudioPlayerManager;

/**
 * A voice message: its length in seconds. A tap plays it through the app's audio player, or
 * stops it while it plays; the row says so while it plays.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    /** The message playing now, or null. */
    private static String playingUuid;

    private TextView tvAudio;

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_audio;
    }

    @Override
    protected void inflateContentView() {
        tvAudio = (TextView) findView(R.id.msg_audio);
        tvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStop();
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Rounds the millisecond duration up: 1001 ms gives (1001 + 999) / 1000 = 2 seconds, 1000
        // ms gives 1, and 0 gives 0.
        long seconds = (((AudioAttachment) message.getAttachment()).getDuration() + 999) / 1000;
        boolean playing = message.getUuid().equals(playingUuid);
        tvAudio.setText(context.getString(playing ? R.string.msg_audio_playing : R.string.msg_audio, seconds));
    }

    private void playOrStop() {
        AudioPlayerManager player = AudioPlayerManager.get();
        // A tap on the playing row only stops the player; playingUuid is cleared afterwards only
        // by the listener's ended(), when the player reports an end.
        if (message.getUuid().equals(playingUuid)) {
            player.stop();
            return;
        }
        final String uuid = message.getUuid();
        // Drops the previous row's playing mark at once, so that row doesn't still show playing
        // while the new message prepares.
        if (playingUuid != null) {
            playingUuid = null;
            adapter.notifyDataSetChanged();
        }
        player.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                playingUuid = uuid;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompletion() {
                ended();
            }

            @Override
            public void onInterrupt() {
                ended();
            }

            @Override
            public void onError(String error) {
                ended();
            }

            @Override
            public void onPlaying(long curPosition) {
            }

            // Clears the mark only while it still names this listener's message, so an end
            // reported for an earlier message can't clear a newer message's mark.
            private void ended() {
                if (uuid.equals(playingUuid)) {
                    playingUuid = null;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        player.setDataSource(((AudioAttachment) message.getAttachment()).getPath());
        player.start(AudioManager.STREAM_MUSIC);
    }
}
