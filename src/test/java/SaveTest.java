/*
 * Wins the quiz at stage 1 through TrainingTest's helpers, then builds a new BasketballCanvas,
 * which reads the same record store and must restore the quiz stage, the player power and
 * meterGain.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SaveTest {
	@BeforeClass
	public static void boot() {
		GameHost.boot();
	}

	@Test
	public void progressOutlivesARestart() {
		GameMIDlet.frameDelay = 20;
		BasketballQuizScreen stage = GameCanvas.instance.stage;
		stage.slotState[0][4] = 1;
		byte power = BasketGame.players[1].spriteFrame;
		TrainingTest.stage = stage;
		TrainingTest.startTraining(4);
		TrainingTest.answerFive();
		TrainingTest.leaveResult();
		assertEquals(2, stage.slotState[0][4]);

		// a new start builds the Canvas again, on the same record store
		BasketballCanvas restarted = new BasketballCanvas();
		assertNotSame(stage, restarted.game.stage);
		assertEquals(2, restarted.game.stage.slotState[0][4]);
		assertEquals(power + 5, BasketGame.players[1].spriteFrame);
		assertEquals(5, GameCanvas.world.meterGain);
	}
}
