/*
 * Plays real matches from the menu, and calls scoring helpers directly. A full match must reach
 * the result screen with home points matching player stats and upload the score URL, and the clock
 * must stop at 0:00 while a last shot flies. Shot zones, per-side tallies, timer digits and the
 * score URL are checked on fixed inputs.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MatchTest {
	@BeforeClass
	public static void boot() {
		GameHost.boot();
	}

	@Before
	public void menu() {
		GameHost.toMainMenu();
	}

	/** Chooses the first team against the second and passes the kickoff. */
	static void kickOff() {
		GameMIDlet.frameDelay = 20;
		GameHost.key(-5);
		GameHost.waitFor("team choice", 2000, () -> BasketballCanvas.screenState == 2);
		// Own team 0, cursor down, opponent 1.
		GameHost.key(-5, -2, -5);
		GameHost.waitFor("play", 5000, () -> BasketballCanvas.screenState == 7);
		assertEquals(0, GameCanvas.state);
		GameHost.waitFor("formation", 20000, () -> BasketGame.state2 == 1);
		GameHost.key(Canvas.KEY_NUM1);
		GameHost.waitFor("kickoff pass", 2000, () -> BasketGame.state2 == 2);
	}

	@Test
	public void matchPlaysToItsResultAndSendsTheScore() {
		kickOff();
		// Shortens the clock so the match ends within the wait.
		BasketGame.timeLeft = 1200;
		GameHost.waitFor("result", 120000, () -> BasketballCanvas.screenState == 10);
		assertTrue("baskets were made", BasketGame.homeScore + BasketGame.awayScore > 0);
		// Home points must equal column 0 of playerStats rows 0 and 1.
		assertEquals(BasketGame.homeScore, BasketGame.playerStats[0][0] + BasketGame.playerStats[1][0]);
		GameHost.key(-5);
		String url = GameHost.loggedUrl(GameMIDlet.recordUrl);
		assertEquals(GameMIDlet.recordUrl + "?gameid=1&score=" + GameMIDlet.distScore(BasketGame.homeScore, BasketGame.awayScore) + "&proc=1", url);
		assertEquals(1, BasketballCanvas.screenState);
	}

	@Test
	public void hitZoneCountsTwoInsideTheArcAndThreeOutside() {
		Projectile ball = GameCanvas.instance.ball;
		// The first argument picks the basket end: near points count 2, and points farther away or
		// off to either side count 3.
		assertEquals(2, ball.hitZone(0, 60, 174));
		assertEquals(3, ball.hitZone(0, 150, 130));
		assertEquals(3, ball.hitZone(0, 200, 174));
		assertEquals(3, ball.hitZone(0, 60, 240));
		assertEquals(2, ball.hitZone(2, 380, 174));
		assertEquals(3, ball.hitZone(2, 300, 130));
	}

	@Test
	public void shotsAndBasketsAreCountedForTheirSide() {
		GameCanvas.world.startMatch(0, 1, true);
		BasketGame.recordShot(2, 2, 1);
		BasketGame.recordShot(2, 3, 0);
		BasketGame.recordShot(0, 2, 3);
		GameCanvas.world.recordScore(2, 3, 2, 1);
		GameCanvas.world.recordScore(2, 2, 15, 0);
		GameCanvas.world.recordScore(0, 2, 2, 3);
		assertEquals(1, BasketGame.homeTwoPoints);
		assertEquals(1, BasketGame.homeThreePoints);
		assertEquals(1, BasketGame.awayTwoPoints);
		assertEquals(1, BasketGame.playerStats[1][1]);
		assertEquals(1, BasketGame.playerStats[0][3]);
		// Side 2 scores 3 + 2 = 5 for home; side 0's single 2 gives away 2.
		assertEquals(5, BasketGame.homeScore);
		assertEquals(2, BasketGame.awayScore);
		assertEquals(1, BasketGame.homeCloseThrees);
		assertEquals(0, BasketGame.homeCloseTwos);
		assertEquals(1, BasketGame.awayCloseTwos);
		assertEquals(3, BasketGame.playerStats[1][0]);
		assertEquals(3, BasketGame.playerStats[1][4]);
		assertEquals(2, BasketGame.playerStats[0][0]);
	}

	/** The source x of each digit drawTimer queues, from image number1 (6 px a digit, 60 the colon). */
	static String timerDigits(int ticks) {
		// Empties the queue first so only the timer's entries are read, and again afterwards so
		// they are not drawn.
		SpriteRenderer.spriteOrderCount = 0;
		BasketGame.drawTimer(Camera.scrollX + 120, Camera.scrollY + 2, ticks);
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < SpriteRenderer.spriteOrderCount; i++) {
			int entry = SpriteRenderer.spriteOrder[i];
			// Image 35 is number1; source x 60 is the colon, others are digit × 6.
			if (SpriteRenderer.spriteImageIndex[entry] == 35)
				digits.append(SpriteRenderer.srcX[entry] == 60 ? ":" : String.valueOf(SpriteRenderer.srcX[entry] / 6));
		}
		SpriteRenderer.spriteOrderCount = 0;
		return digits.toString();
	}

	@Test
	public void clockStopsAtZeroWhileTheLastShotFlies() {
		kickOff();
		GameHost.waitFor("a shot", 60000, () -> GameCanvas.instance.ball.state == 31);
		// Runs the clock out while the ball is in flight (state 31).
		BasketGame.timeLeft = 1;
		GameHost.waitFor("final scoreboard", 20000, () -> BasketGame.state2 == 3);
		assertEquals("0:00", timerDigits(BasketGame.timeLeft));
	}

	@Test
	public void clockShowsMinutesAndTwoDigitSeconds() {
		// Ten ticks a second: 2400 is 240 s (4:00), 1250 is 125 s (2:05), 420 is 42 s (0:42).
		assertEquals("4:00", timerDigits(2400));
		assertEquals("2:05", timerDigits(1250));
		assertEquals("0:42", timerDigits(420));
	}

	@Test
	public void scoreUrlSendsTheHomeLead() {
		BasketGame.homeScore = 70;
		BasketGame.awayScore = 60;
		// Home 70 against 60 sends a score of 10.
		assertEquals(GameMIDlet.recordUrl + "?gameid=1&score=10&proc=1", GameMIDlet.getScoreUrl());
	}

	@Test
	public void aBasketCountsItsZoneOnce() {
		GameCanvas.world.startMatch(0, 1, true);
		// A standalone ball from y 30 toward 165 in zone 3; animating until it leaves state 1 must
		// add 3 points once.
		Projectile ball = new Projectile(GameCanvas.instance, 0);
		ball.kindIndex = 2;
		ball.zone = 3;
		ball.active = true;
		ball.y = 30;
		ball.targetY = 165;
		ball.setState((byte) 1);
		while (ball.state == 1)
			ball.animate();
		assertEquals(3, BasketGame.homeScore);
		assertEquals(1, BasketGame.homeCloseThrees);
	}
}
