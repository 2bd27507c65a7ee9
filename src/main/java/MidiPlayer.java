/*
 * Plays looping MIDI tracks held as resources under /mid/, chosen by an index into the parallel
 * file and MIME arrays. play closes the current player, then loads and starts the chosen track,
 * but does nothing unless playing is 0.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

	static String[] midFiles = {"menu.mid","1.mid","2.mid","3.mid"};
	static String[] midMimeTypes = {"audio/midi","audio/midi","audio/midi","audio/midi"};

	static Player player;
	static int playing = 0;
	static int errorCount = 0;
	public MidiPlayer() {
		loadTrack(0);
	}

	public static void loadTrack(int midINum) {
		// midINum must be 0 to 3, or the array lookup throws before the try.
		InputStream midiInput = "".getClass().getResourceAsStream( "/mid/" + midFiles[midINum] );
		try {
			player = Manager.createPlayer(midiInput, midMimeTypes[midINum]);
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats the track without end.
			player.setLoopCount(-1);
		} catch (Exception e) { 
			e.printStackTrace();
			try { midiInput.close(); } catch (Exception ex) {}
		}
	}
	
	public static void play(int thisMidi) {
	
		if(playing!=0) return;
	
		closeSafely();
		loadTrack(thisMidi);
		try {
			if( player.getState() == Player.STARTED ) {
			} else {
				player.start();
			}
			
		} catch(MediaException e) {
		} catch(Exception e) {
		}
		
	}

	public static final void stopPlayer(int thisMidi) {
		try {player.stop();	} catch(MediaException e) {}
	}
	
	/**
	 * closeSafely ignores every failure, such as a null player; closePlayer lets errors propagate.
	 */
	public final static void closeSafely(){ try {player.close();} catch(Exception e) {} }
	public final static void closePlayer(){ player.close(); }
}
