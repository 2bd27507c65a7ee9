/*
 * Runs the basketball game as a MIDlet, showing one shared canvas and repainting it from a
 * background thread every frameDelay milliseconds. The static instance lets other classes call
 * quit and openUrl, which builds a GET query for the score or punishment page and hands it to the
 * platform.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
	Thread thread;
	static short frameDelay = 100;
	static GameMIDlet instance;
	static boolean started = false;
	static BasketballCanvas canvas = new BasketballCanvas();
	
	static String gameId;
	static String recordUrl = "http://games.example/game/score/record.php";
	static String queryUrl = "http://games.example/game/score/qscore.php";

	static Display display;

	public GameMIDlet() {
		super();
		instance = this;
		thread = new Thread(this);
		thread.start();
		Display.getDisplay(this).setCurrent(canvas);
		gameId = getAppProperty("GAME_ID");
	}
	
	public static int distScore(int a, int b) {
		int s = a - b;
		// Home minus away, floored at 1: 70 and 62 give 8, while 50 and 62 give -12, clamped to 1.
		if( s < 1 ) s = 1;
		return s;
	}
	
	public static String getScoreUrl() {
		StringBuffer mUrl = new StringBuffer(recordUrl);
		mUrl.append("?");
		String paraStr = "gameid=" + gameId;
		mUrl.append(paraStr);
		mUrl.append("&");
		int playerMarkScore = distScore( BasketGame.homeScore, BasketGame.awayScore );
		String markScorePara = "score=" + playerMarkScore;
		mUrl.append(markScorePara);
		mUrl.append("&");
		String dataTypeStr = "proc=1";
		mUrl.append(dataTypeStr);
		return mUrl.toString();
	}
	
	public static String getPunishUrl() {
		StringBuffer mUrl = new StringBuffer(queryUrl);
		mUrl.append("?");
		String paraStr = "gameid=" + gameId;
		mUrl.append(paraStr);
		mUrl.append("&");
		String txtStr = "type" + "=" + 0;
		mUrl.append(txtStr);
		mUrl.append("&");
		String dataTypeStr = "proc=1";
		mUrl.append(dataTypeStr);
		return mUrl.toString();
	}
	
	public static void openUrl(boolean submitScore) {
		String url;
		if(submitScore)
			url = getScoreUrl();
		else
			url = getPunishUrl();
			
		try {
			// Needs the static instance, so it must run before quit clears it.
			instance.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startApp() {
		// The first start shows the canvas; a later resume after pauseApp calls showNotify to pair
		// with the hideNotify there.
		if (display == null) {
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		} else {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void run() {
		// Never exits, and any exception, including an interrupted sleep, is swallowed so
		// repainting keeps going.
		for (;;) {
			try {
				canvas.repaint();
				thread.sleep(frameDelay);
			} catch (Exception e) {}
		}
	}


}
