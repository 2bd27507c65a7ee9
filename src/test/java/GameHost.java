import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

import static org.junit.Assert.fail;

/**
 * Boots the real MIDlet in MicroEmulator, headless, once a test JVM, and presses keys through the
 * emulator's display as a player would.
 */
class GameHost {
	static final Vector log = new Vector();
	static boolean booted;

	// Touches no game class before the emulator is up: GameMIDlet builds its Canvas when it loads.
	static synchronized void boot() {
		if (booted)
			return;
		booted = true;
		System.setProperty("java.awt.headless", "true");
		Logger.addAppender(event -> log.addElement(event.getMessage()));
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--propertiesjad",
				"src/main/jad/basketball.jad", "--appclassloader", "system", "GameMIDlet" });
		waitFor("main menu", 20000, () -> BasketballCanvas.screenState == 1);
		GameCanvas.random = new Random(7);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void key(int... codes) {
		for (int code : codes)
			hold(code, 60);
	}

	static void hold(int code, int ms) {
		display().keyPressed(code);
		sleep(ms);
		display().keyReleased(code);
		sleep(60);
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			sleep(20);
		}
	}

	static String loggedUrl(String start) {
		waitFor("a URL request", 5000, () -> findLogged(start) != null);
		return findLogged(start);
	}

	static String findLogged(String start) {
		for (int i = log.size() - 1; i >= 0; i--) {
			String line = String.valueOf(log.elementAt(i));
			int at = line.indexOf(start);
			if (at >= 0)
				return line.substring(at);
		}
		return null;
	}

	/** Back to the main menu, as the game leaves it after a result. */
	static void toMainMenu() {
		BasketballCanvas.changeState((byte) 1);
	}
}
