/*
 * Drives the real game through GameHost key presses from the main menu. It checks that pausing
 * freezes the match clock until a key, that muting keeps a started match silent until music is
 * turned back on, and that the ranking item requests the query URL.
 */
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class CareerTest {
	@BeforeClass
	public static void boot() {
		GameHost.boot();
	}

	@Before
	public void menu() {
		GameMIDlet.frameDelay = 20;
		GameHost.toMainMenu();
	}

	@Test
	public void pauseStopsTheClockUntilAKey() {
		// Match item, own team 0, cursor down, opponent 1.
		GameHost.key(-5, -5, -2, -5);
		GameHost.waitFor("play", 5000, () -> BasketballCanvas.screenState == 7);
		GameHost.waitFor("formation", 20000, () -> BasketGame.state2 == 1);
		// Key 49 is KEY_NUM1, the kickoff key MatchTest uses.
		GameHost.key(49);
		GameHost.waitFor("clock running", 2000, () -> BasketGame.timeLeft < 2390);
		GameMIDlet.instance.pauseApp();
		assertEquals(14, BasketballCanvas.screenState);
		int clock = BasketGame.timeLeft;
		GameHost.sleep(500);
		assertEquals(clock, BasketGame.timeLeft);
		GameHost.key(-3);
		assertEquals(7, BasketballCanvas.screenState);
		GameHost.waitFor("clock running again", 2000, () -> BasketGame.timeLeft < clock);
	}

	@Test
	public void mutedMusicStartsNoTrack() {
		// Three downs reach 音乐; confirming toggles the music.
		GameHost.key(-2, -2, -2, -5);
		assertEquals(1, MidiPlayer.playing);
		assertEquals(Player.CLOSED, MidiPlayer.player.getState());
		GameHost.toMainMenu();
		// Into training, then the first game.
		GameHost.key(-2, -5, -5);
		GameHost.waitFor("play", 5000, () -> BasketballCanvas.screenState == 7);
		assertEquals(Player.CLOSED, MidiPlayer.player.getState());
		GameHost.toMainMenu();
		GameHost.key(-2, -2, -2, -5);
		assertEquals(0, MidiPlayer.playing);
		assertEquals(Player.STARTED, MidiPlayer.player.getState());
	}

	@Test
	public void rankingOpensTheQueryPage() {
		// Index 2 is 排行榜, which calls openUrl(false).
		GameHost.key(-2, -2, -5);
		assertEquals(GameMIDlet.queryUrl + "?gameid=1&type=0&proc=1", GameHost.loggedUrl(GameMIDlet.queryUrl));
	}
}
