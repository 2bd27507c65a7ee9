import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MatchTest {
	@BeforeClass
	public static void boot() {
		GameHost.boot();
	}

	@Test
	public void matchPlaysToItsResultAndSendsTheScore() {
		GameMIDlet.frameDelay = 20;
		GameHost.key(-5);
		GameHost.waitFor("team choice", 2000, () -> BasketballCanvas.screenState == 2);
		GameHost.key(-5, -2, -5);
		GameHost.waitFor("play", 5000, () -> BasketballCanvas.screenState == 7);
		assertEquals(0, GameCanvas.state);
		GameHost.waitFor("formation", 20000, () -> BasketGame.state2 == 1);
		GameHost.key(Canvas.KEY_NUM1);
		GameHost.waitFor("kickoff pass", 2000, () -> BasketGame.state2 == 2);
		BasketGame.timeLeft = 1200;
		GameHost.waitFor("result", 120000, () -> BasketballCanvas.screenState == 10);
		System.out.println("score " + BasketGame.homeScore + ":" + BasketGame.awayScore);
		GameHost.key(-5);
		String url = GameHost.loggedUrl(GameMIDlet.recordUrl);
		assertEquals(GameMIDlet.recordUrl + "?gameid=1&score=" + GameMIDlet.distScore(BasketGame.homeScore, BasketGame.awayScore) + "&proc=1", url);
		assertEquals(1, BasketballCanvas.screenState);
	}
}
