/*
 * Plays each of the six training games through key presses and checks their end states, the stage
 * they reach and the player value each success rewards. Quiz selection, pattern matching and stage
 * stepping are also checked by calling the stage directly. Helpers here are shared with SaveTest.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class TrainingTest {
	/**
	 * SaveTest sets this too before it calls the helpers.
	 */
	static BasketballQuizScreen stage;

	@BeforeClass
	public static void boot() {
		GameHost.boot();
		stage = GameCanvas.instance.stage;
	}

	@Before
	public void menu() {
		GameMIDlet.frameDelay = 20;
		GameHost.toMainMenu();
	}

	/** Main menu → 训练 → the game → loading → play. */
	static void startTraining(int slot) {
		// Down to 训练 and confirm; slot more downs then pick the game.
		GameHost.key(-2, -5);
		GameHost.waitFor("training menu", 2000, () -> BasketballCanvas.screenState == 15);
		for (int i = 0; i < slot; i++)
			GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitFor("play", 5000, () -> BasketballCanvas.screenState == 7);
		// The loaded state is the menu index plus one, as startLoading sets it.
		assertEquals(slot + 1, GameCanvas.state);
	}

	static void leaveResult() {
		GameHost.waitFor("result", 60000, () -> stage.phase == BasketballQuizScreen.STATE_RESULT || stage.phase == BasketballQuizScreen.STATE_OVER);
		// If the message is still typing, one key is pressed and the test waits for skipRequested.
		// The next key then leaves through BasketballCanvas.leaveResult to the training menu.
		if (!GameMIDlet.canvas.skipRequested)
			GameHost.key(-5);
		GameHost.waitFor("the whole message", 2000, () -> GameMIDlet.canvas.skipRequested);
		GameHost.key(-5);
		GameHost.waitFor("training menu", 2000, () -> BasketballCanvas.screenState == 15);
	}

	@Test
	public void shotPatternSucceedsWhenItLastsTheClock() {
		// Stage 1, so a success moves it to 2 and adds 1 to velocityX.
		stage.slotState[0][0] = 1;
		byte speed = BasketGame.players[0].velocityX;
		GameMIDlet.frameDelay = 100;
		startTraining(0);
		GameHost.waitFor("play", 2000, () -> stage.phase == BasketballQuizScreen.STATE_PLAY);
		// Shortens the clock so the game ends while patterns are being matched.
		stage.timeLeft = 100;
		int[] keys = { -1, -2, -3, -4 };
		while (stage.phase == BasketballQuizScreen.STATE_PLAY) {
			int at = stage.patternIndex;
			for (int i = 0; i < stage.shotPatterns[at].length && stage.patternIndex == at; i++)
				GameHost.key(keys[stage.shotPatterns[at][i] % 4]);
			GameHost.key(-5);
			assertEquals("the view stays where the game puts it", 0, Camera.scrollY);
		}
		assertEquals(BasketballQuizScreen.STATE_OVER, stage.phase);
		leaveResult();
		assertEquals(2, stage.slotState[0][0]);
		assertEquals(speed + 1, BasketGame.players[0].velocityX);
	}

	@Test
	public void ballBalanceFailsWhenTheBallLeavesTheBar() {
		byte threes = BasketGame.players[0].character;
		startTraining(1);
		// With no keys pressed, the ball falls off the bar.
		GameHost.waitFor("ball out", 20000, () -> stage.phase == BasketballQuizScreen.STATE_RESULT);
		leaveResult();
		// A failure leaves the stage at 0 and character unchanged.
		assertEquals(0, stage.slotState[0][1]);
		assertEquals(threes, BasketGame.players[0].character);
	}

	@Test
	public void pushFightIsWonWhenTheOpponentFalls() {
		stage.slotState[0][2] = 1;
		byte recovery = BasketGame.players[1].animation;
		startTraining(2);
		// Up to 400 presses of 5, stopping once play ends.
		for (int i = 0; i < 400 && stage.phase == BasketballQuizScreen.STATE_PLAY; i++)
			GameHost.key(Canvas.KEY_NUM5);
		assertEquals(BasketballQuizScreen.STATE_OVER, stage.phase);
		assertTrue(BasketGame.players[2].startX <= 0);
		leaveResult();
		assertEquals(2, stage.slotState[0][2]);
		assertEquals(recovery - 3, BasketGame.players[1].animation);
	}

	@Test
	public void aimShotSucceedsOnTwentyPoints() {
		GameMIDlet.frameDelay = 100;
		byte shot = BasketGame.players[0].hitPoints;
		stage.slotState[0][3] = 1;
		startTraining(3);
		// 18 points, so one 2-point hit reaches 20.
		BasketGame.homeScore = 18;
		while (stage.phase == BasketballQuizScreen.STATE_PLAY) {
			// Fires when the marker is within 4 of 17, fires again when the sweep is near 17, then
			// waits for the ball to fly.
			GameHost.waitFor("marker", 5000, () -> !stage.hitFlag && Math.abs(stage.ballY - 17) <= 4 || stage.phase != BasketballQuizScreen.STATE_PLAY);
			GameHost.key(-5);
			GameHost.waitFor("sweep", 5000, () -> Math.abs(stage.ballPos - 17) <= 4 || stage.phase != BasketballQuizScreen.STATE_PLAY);
			GameHost.key(-5);
			GameHost.waitFor("the ball", 9000, () -> GameCanvas.instance.ball.state > 2 || stage.phase != BasketballQuizScreen.STATE_PLAY);
		}
		assertEquals(BasketballQuizScreen.STATE_OVER, stage.phase);
		leaveResult();
		assertEquals(2, stage.slotState[0][3]);
		assertEquals(shot + 10, BasketGame.players[0].hitPoints);
	}

	static void answerFive() {
		for (int q = 0; q < 5; q++) {
			int question = q;
			GameHost.waitFor("question", 5000, () -> stage.questionIndex == question && stage.answerState == 0);
			// Column 5 holds the 1-based correct choice: "3" means two downs from the first
			// choice.
			int answer = Integer.parseInt(stage.shownQuestion[q][5]) - 1;
			for (int i = 0; i < answer; i++)
				GameHost.key(-2);
			GameHost.key(-5);
		}
		GameHost.waitFor("over", 5000, () -> stage.phase == BasketballQuizScreen.STATE_OVER);
	}

	@Test
	public void quizSucceedsOnFiveRightAnswers() {
		startTraining(4);
		answerFive();
		leaveResult();
		// From stage 0 a success only sets the flag, and leaving the result moves the stage to 1.
		assertEquals(1, stage.slotState[0][4]);
	}

	@Test
	public void quizEndsOnAWrongAnswer() {
		startTraining(4);
		GameHost.waitFor("question", 5000, () -> stage.answerState == 0);
		// Correct choice c gives c % 4 downs, which lands one past it, or on the first choice when
		// c is 4.
		int wrong = Integer.parseInt(stage.shownQuestion[0][5]) % 4;
		for (int i = 0; i < wrong; i++)
			GameHost.key(-2);
		GameHost.key(-5);
		assertEquals(2, stage.answerState);
		GameHost.waitFor("result", 5000, () -> stage.phase == BasketballQuizScreen.STATE_RESULT);
		assertEquals(0, stage.correctCount);
	}

	@Test
	public void quizAsksFiveDistinctQuestions() {
		// Five distinct indexes out of the 41 questions in the bank.
		int[] picked = stage.shuffleIndices(stage.questionBank.length, 5);
		assertEquals(5, picked.length);
		for (int i = 0; i < 5; i++) {
			assertTrue(picked[i] >= 0 && picked[i] < 41);
			for (int k = 0; k < i; k++)
				assertNotEquals(picked[k], picked[i]);
		}
	}

	@Test
	public void wrongArrowRestartsThePattern() {
		// Two matching 0 arrows reach position 2; a 3 where the pattern needs 0 sends it back to
		// 0.
		stage.setupLevel(0);
		stage.advancePattern(0);
		stage.advancePattern(0);
		assertEquals(2, stage.patternPos);
		stage.advancePattern(3);
		assertEquals(0, stage.patternPos);
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 2, 3 }, stage.shotPatterns[0]);
	}

	@Test
	public void eachSuccessStepsTheStageAndItsMessage() {
		byte[][] slots = stage.slotState;
		slots[0][2] = 0;
		slots[1][2] = 0;
		byte recovery = BasketGame.players[0].animation;
		// From stage 0 a success only sets flag slots[1][2] and shows message 8. From stage 1 it
		// goes to 2, clears the flag, shows 14 and lowers animation by 3. Stage 3 stays 3 with
		// message 18, and by then animation has fallen by 6.
		stage.handleQuestionTurn(2);
		assertEquals(0, slots[0][2]);
		assertEquals(1, slots[1][2]);
		assertEquals(8, GameMIDlet.canvas.gameMode);
		slots[0][2] = 1;
		stage.handleQuestionTurn(2);
		assertEquals(2, slots[0][2]);
		assertEquals(0, slots[1][2]);
		assertEquals(14, GameMIDlet.canvas.gameMode);
		assertEquals(recovery - 3, BasketGame.players[0].animation);
		stage.handleQuestionTurn(2);
		assertEquals(3, slots[0][2]);
		stage.handleQuestionTurn(2);
		assertEquals(3, slots[0][2]);
		assertEquals(18, GameMIDlet.canvas.gameMode);
		assertEquals(recovery - 6, BasketGame.players[0].animation);
	}

	@Test
	public void challengeMatchIsWonByTheScore() {
		startTraining(5);
		GameHost.waitFor("formation", 20000, () -> BasketGame.state2 == 1);
		GameHost.key(Canvas.KEY_NUM1);
		GameHost.waitFor("kickoff pass", 2000, () -> BasketGame.state2 == 2);
		BasketGame.timeLeft = 300;
		GameHost.waitFor("stats", 60000, () -> BasketGame.state2 >= 3);
		// the stats stay 100 frames before the match result takes over: time enough for the keys
		GameMIDlet.frameDelay = 100;
		// A 2-point home lead makes the challenge count as won.
		BasketGame.homeScore = BasketGame.awayScore + 2;
		GameHost.waitFor("stats", 60000, () -> BasketGame.state2 == 4 && GameCanvas.world.stateTimer >= 5);
		GameHost.key(-5);
		assertEquals(BasketballQuizScreen.STATE_OVER, stage.phase);
		leaveResult();
		// From stage 0 the win sets the flag, and leaving the result moves the stage to 1.
		assertEquals(1, stage.slotState[0][5]);
	}
}
