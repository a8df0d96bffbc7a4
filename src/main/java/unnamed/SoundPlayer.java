/*
 * Keeps one Player at a time: each play() closes the previous Player, then creates and starts a
 * new one on the WAV bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a notification sound (WAV data from the resources).
 */
public final class SoundPlayer {

    private Player player;

    public final synchronized void play(byte[] sound) {
        if (sound == null) {
            return;
        }
        try {
            if (player != null) {
                // Closing first stops a sound still playing, so two notifications never overlap.
                player.close();
            }
            player = Manager.createPlayer(new ByteArrayInputStream(sound), "audio/x-wav");
            player.start();
        } catch (Exception e) {
            Log.logError("SoundPlayer.play() - ", e);
        }
    }
}
