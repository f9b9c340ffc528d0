/*
 * Plays one of six bundled MIDI resources through a single static Player shared by all instances.
 * playTrack returns at once unless GameCanvas.soundOn is 1, and builds a new Player only when none
 * exists or the current one is not started, releasing the old one through stopMusic first.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Keeps a single shared MIDI Player. A new track replaces the current one only if it is not in the
 * STARTED state.
 */
public final class MusicPlayer {
    private static Player player;
    private static String[] midiPaths = new String[]{"/title.mid", "/rotation.mid", "/money.mid", "/money_walk.mid", "/popularity.mid", "/voting.mid"};

    public final void playTrack(int index, int loopCount) {
        try {
            if (GameCanvas.soundOn != 1) {
                return;
            }
            if (player == null || player.getState() != Player.STARTED) {
                stopMusic();
                // The index must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException,
                // which the catch below prints.
                player = Manager.createPlayer(this.getClass().getResourceAsStream(midiPaths[index]), "audio/midi");
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopMusic() {
        if (player != null) {
            try {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
