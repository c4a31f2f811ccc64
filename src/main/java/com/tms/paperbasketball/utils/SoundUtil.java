/*
 * Plays a raw sound resource. Each call builds and starts its own MediaPlayer, so sounds can
 * overlap, and the player releases itself from its completion callback.
 */
package com.tms.paperbasketball.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtil {

    /**
     * Plays a raw sound; the player is released when the sound ends.
     */
    public static void PlaySound(Context context, int resId, boolean loop) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // create returns null when the resource cannot be prepared. The sound is then skipped with
        // no error.
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
