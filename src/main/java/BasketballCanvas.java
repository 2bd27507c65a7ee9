/*
 * Runs every screen of the game from one Canvas. screenState picks what paint draws and how
 * keyPressed reacts, and changeState switches screens and puts the menu cursor back on the first
 * item. A match or training game starts through startLoading, which sets GameCanvas.state and
 * shows the loading screen. paint then passes one load step a frame to GameCanvas.handleCommand
 * until it reports done, and play begins. During play each paint runs the game logic, renders it,
 * then draws the SpriteRenderer queue sorted by layer. Training progress and player values share
 * one record-store record, written by saveGame and read by loadGame when the Canvas is built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The Canvas that GameMIDlet shows: it runs the menus, loads a game one command a frame and
 * plays it. Screens: 1 main menu, 2 team choice, 6 loading, 7 play, 10 after a match, 14 pause,
 * 15 training menu.
 */
public class BasketballCanvas extends Canvas {
	/**
	 * The most recently built Canvas. changeState resets this instance's cursor, so a Canvas must
	 * exist before changeState is called.
	 */
	static BasketballCanvas instance;
	static byte screenState;
	static boolean lastActionFlag;
	static int playedCount;
	static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Name of the record store both saveGame and loadGame open; both pass true, so the store is
	 * created if it is absent.
	 */
	static final String RECORD_NAME = "basketball";
	/**
	 * chooseMain acts on these indexes, and paint appends the music state to index 3, so
	 * reordering changes behaviour.
	 */
	static final String[] mainItems = { "比赛", "训练", "排行榜", "音乐", "退出" };
	/**
	 * Index i is training game i: it loads with GameCanvas.state i + 1 and shows its level from
	 * slotState[0][i].
	 */
	static final String[] trainingItems = { "投篮节奏", "平衡球", "推挤对抗", "瞄准投篮", "篮球问答", "挑战赛" };
	// result messages of a match: mode 23 a loss or a draw, 24 a home win
	static final String[] matchResults = { "比赛失利", "你赢得了比赛!" };

	GameCanvas game;
	/**
	 * Makes the typed message show in full; during a training game it also makes the next key
	 * leave the result. setGameMode and startLoading clear it.
	 */
	boolean skipRequested;
	/**
	 * Below 23 this indexes the stage's messages, from 23 matchResults.
	 */
	int gameMode;
	/**
	 * How many characters of the current message drawTypingText has shown.
	 */
	int typedChars;
	/**
	 * Menu cursor; changeState resets it to 0.
	 */
	int selected;
	// team choice: 0 your team, 1 the opponent
	int choiceStep;
	/**
	 * Team index from the first team-choice step, kept until the opponent is picked.
	 */
	int ownTeam;
	/**
	 * Next command handed to handleCommand on the loading screen; the progress bar is scaled for
	 * 16 steps.
	 */
	int loadStep;

	/**
	 * instance must be set before changeState uses it, and game must exist before loadGame writes
	 * into its stage and players.
	 */
	public BasketballCanvas() {
		setFullScreenMode(true);
		instance = this;
		game = new GameCanvas();
		game.loadResources();
		loadGame();
		changeState((byte) 1);
		MidiPlayer.play(0);
	}

	public static void changeState(byte state) {
		screenState = state;
		instance.selected = 0;
	}

	/**
	 * Restarts typing from zero characters and clears skipRequested, so each new message types out
	 * again.
	 */
	public void setGameMode(int mode) {
		gameMode = mode;
		typedChars = 0;
		skipRequested = false;
	}

	/**
	 * Example: mode 23 gives matchResults[0], mode 24 matchResults[1], and mode 8 the stage's
	 * message 8.
	 */
	String modeText() {
		if (gameMode >= 23)
			return matchResults[gameMode - 23];
		return game.stage.messages[gameMode];
	}

	/**
	 * Queues the result message on top of the game, one more character each frame, or all of it
	 * once skipRequested is set.
	 */
	public void drawTypingText(Graphics g, int x, int y) {
		String text = modeText();
		// For a 6-character text, typedChars goes 1, 2 … 6 over six frames and then stays at 6;
		// skipRequested jumps straight to 6.
		typedChars = skipRequested ? text.length() : Math.min(typedChars + 1, text.length());
		// Layer 1999 puts the black box just under the text at 2000 once drawQueue sorts by layer;
		// its height holds two text lines plus 6 px of margin on each side.
		SpriteRenderer.addFilledRectEntry((byte) 1, x - 6, y - 6, 182, defaultFont.getHeight() * 2 + 12, true, 20, 0x000000, 1999);
		SpriteRenderer.addTextEntry((byte) 4, text.substring(0, typedChars), x, y, 20, 0xffffff, 2000);
		if (skipRequested)
			SpriteRenderer.addTextEntry((byte) 4, "按任意键返回", x, y + defaultFont.getHeight(), 20, 0xffde00, 2000);
	}

	/**
	 * The dark panel the match statistics are drawn on.
	 */
	public void drawSpinner(int x, int y, int layer) {
		SpriteRenderer.addFilledRectEntry((byte) 1, x, y, 240, 320, true, 20, 0x101830, layer);
	}

	public void clearScreen(Graphics g, int colour) {
		g.setColor(colour);
		// Offsets by the current translation so the fill covers the whole screen even while the
		// game view is translated.
		g.fillRect(-g.getTranslateX(), -g.getTranslateY(), getWidth(), getHeight());
	}

	/**
	 * Layout: slotState[0], slotState[1], then five bytes for each of players 0 and 1, then
	 * meterGain. loadGame reads the same order with no lengths stored, so the two must change
	 * together.
	 */
	public void saveGame() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(game.stage.slotState[0]);
		out.write(game.stage.slotState[1]);
		for (int i = 0; i < 2; i++) {
			Player2 p = BasketGame.players[i];
			out.write(new byte[] { p.velocityX, p.character, p.animation, p.hitPoints, p.spriteFrame });
		}
		out.writeByte(GameCanvas.world.meterGain);
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore(RECORD_NAME, true);
		// The store keeps a single record: the first save adds it, which in a fresh store is
		// record 1, and later saves overwrite record 1.
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}

	/**
	 * readFully fills the existing slot arrays to their current lengths. Any exception, such as a
	 * short record, is only printed, and values read before it stay applied.
	 */
	void loadGame() {
		try {
			RecordStore store = RecordStore.openRecordStore(RECORD_NAME, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				in.readFully(game.stage.slotState[0]);
				in.readFully(game.stage.slotState[1]);
				for (int i = 0; i < 2; i++) {
					Player2 p = BasketGame.players[i];
					p.velocityX = in.readByte();
					p.character = in.readByte();
					p.animation = in.readByte();
					p.hitPoints = in.readByte();
					p.spriteFrame = in.readByte();
				}
				GameCanvas.world.meterGain = in.readByte();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("readDB error");
		}
	}

	/**
	 * state 0 is a match and 1 to 6 are the training games, menu index plus one.
	 */
	void startLoading(int state) {
		GameCanvas.state = state;
		loadStep = 0;
		skipRequested = false;
		changeState((byte) 6);
	}

	protected void paint(Graphics g) {
		g.setFont(defaultFont);
		switch (screenState) {
		case 1:
			// Works on a copy so the music suffix is not appended to the shared mainItems on every
			// frame.
			String[] items = new String[mainItems.length];
			System.arraycopy(mainItems, 0, items, 0, items.length);
			// playing 0 means music is on, so the item reads 开; chooseMain toggles it.
			items[3] += MidiPlayer.playing == 0 ? " 开" : " 关";
			drawMenu(g, "篮球", items);
			break;
		case 2:
			drawMenu(g, choiceStep == 0 ? "选择你的球队" : "选择对手", BasketGame.teamNames);
			break;
		case 15:
			String[] games = new String[trainingItems.length];
			for (int i = 0; i < games.length; i++)
				games[i] = trainingItems[i] + "  " + (game.stage.slotState[0][i] + 1) + "级";
			drawMenu(g, "训练", games);
			break;
		case 6:
			clearScreen(g, 0);
			g.setColor(0xffffff);
			g.drawString("载入中...", 120, 140, Graphics.TOP | Graphics.HCENTER);
			// 160 px bar for 16 steps: at step 4 it is 40 px wide.
			g.fillRect(40, 170, 160 * loadStep / 16, 6);
			// One command a frame. Once handleCommand returns true, play starts with track 1 for a
			// match, 3 for state 6 and 2 for the other training games.
			if (game.handleCommand(loadStep++)) {
				changeState((byte) 7);
				MidiPlayer.play(GameCanvas.state == 0 ? 1 : GameCanvas.state == 6 ? 3 : 2);
			}
			break;
		case 7:
			clearScreen(g, 0);
			// The game advances only inside this paint, so it moves one step per repaint and
			// stands still on any other screen.
			game.logicUpdate();
			game.render(g);
			drawQueue(g);
			// Clears any translation render left behind, so the next screen draws from the origin.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			break;
		case 10:
			clearScreen(g, 0x102040);
			g.setColor(0xffffff);
			g.drawString(modeText(), 120, 90, Graphics.TOP | Graphics.HCENTER);
			g.drawString(BasketGame.homeScore + " : " + BasketGame.awayScore, 120, 120, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffde00);
			g.drawString("5键 上传成绩", 120, 180, Graphics.TOP | Graphics.HCENTER);
			g.drawString("其他键 返回主菜单", 120, 200, Graphics.TOP | Graphics.HCENTER);
			break;
		case 14:
			clearScreen(g, 0);
			g.setColor(0xffffff);
			g.drawString("暂停", 120, 140, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按任意键继续", 120, 170, Graphics.TOP | Graphics.HCENTER);
			break;
		}
	}

	/**
	 * Rows sit 20 px apart from y 70, with the selected row in yellow.
	 */
	void drawMenu(Graphics g, String title, String[] items) {
		clearScreen(g, 0x102040);
		g.setColor(0xffffff);
		g.drawString(title, 120, 30, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < items.length; i++) {
			g.setColor(i == selected ? 0xffde00 : 0xffffff);
			g.drawString(items[i], 120, 70 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Draws the queued entries from the lowest layer up, then empties the queue.
	 */
	void drawQueue(Graphics g) {
		// Insertion sort of the queue order by spriteLayer. Only strictly higher layers move up,
		// so equal layers keep queue order; layers 2000, 1999 become 1999, 2000.
		int count = SpriteRenderer.spriteOrderCount;
		int[] order = SpriteRenderer.spriteOrder;
		for (int i = 1; i < count; i++) {
			int entry = order[i];
			int k = i - 1;
			while (k >= 0 && SpriteRenderer.spriteLayer[order[k]] > SpriteRenderer.spriteLayer[entry]) {
				order[k + 1] = order[k];
				k--;
			}
			order[k + 1] = entry;
		}
		for (int i = 0; i < count; i++)
			SpriteRenderer.drawEntry(g, order[i]);
		// Resetting the count empties the queue for the next frame.
		SpriteRenderer.spriteOrderCount = 0;
	}

	/**
	 * Leaves a training result for the training menu. A success at stage 0 only set the game's
	 * flag; leaving it moves that game to stage 1.
	 */
	void leaveResult() {
		// GameCanvas.state 1 to 6 maps to slot 0 to 5.
		int slot = GameCanvas.state - 1;
		// A game whose flag slotState[1] is 1 while still at stage 0 moves to stage 1 here.
		if (game.stage.slotState[1][slot] == 1 && game.stage.slotState[0][slot] == 0)
			game.stage.slotState[0][slot] = 1;
		game.handleCommand(15);
		changeState((byte) 15);
		MidiPlayer.play(0);
	}

	protected void keyPressed(int key) {
		switch (screenState) {
		case 7:
			// In a training game (state above 0), once the whole message shows, any key leaves to
			// the training menu instead of reaching the game.
			if (GameCanvas.state > 0 && skipRequested) {
				leaveResult();
				return;
			}
			// Each key goes to both handlers.
			game.handleKey(key);
			game.handleDebugKey(key);
			break;
		case 14:
			changeState((byte) 7);
			break;
		case 10:
			// Code -5 or key 5 also uploads the score; every key on this screen returns to the
			// main menu.
			if (key == -5 || key == KEY_NUM5)
				GameMIDlet.openUrl(true);
			changeState((byte) 1);
			MidiPlayer.play(0);
			break;
		case 1:
		case 2:
		case 15:
			menuKey(key);
			break;
		}
	}

	void menuKey(int key) {
		// Item count for the current menu; screen 15 falls through to trainingItems.
		int count = screenState == 1 ? mainItems.length : screenState == 2 ? BasketGame.teamNames.length : trainingItems.length;
		switch (key) {
		case -1:
		case KEY_NUM2:
			// Adds count - 1 instead of subtracting 1 so the modulo stays non-negative: from 0
			// with 5 items it wraps to 4.
			selected = (selected + count - 1) % count;
			break;
		case -2:
		case KEY_NUM8:
			selected = (selected + 1) % count;
			break;
		// -6 and -7 lead back to the main menu from the team and training menus.
		case -6:
		case -7:
			if (screenState != 1)
				changeState((byte) 1);
			break;
		case -5:
		case KEY_NUM5:
			if (screenState == 1)
				chooseMain();
			else if (screenState == 15)
				startLoading(selected + 1);
			else if (choiceStep == 0) {
				ownTeam = selected;
				choiceStep = 1;
				selected = 0;
			} else {
				GameCanvas.world.setChoices(ownTeam, selected);
				startLoading(0);
			}
			break;
		}
	}

	void chooseMain() {
		switch (selected) {
		case 0:
			// Teams load before the screen that lists BasketGame.teamNames, and the choice
			// restarts at the own-team step.
			BasketGame.loadTeams();
			choiceStep = 0;
			changeState((byte) 2);
			break;
		case 1:
			changeState((byte) 15);
			break;
		case 2:
			GameMIDlet.openUrl(false);
			break;
		case 3:
			// Muting sets playing to 1 and closes the player; unmuting sets 0 and restarts track
			// 0.
			if (MidiPlayer.playing == 0) {
				MidiPlayer.playing = 1;
				MidiPlayer.closeSafely();
			} else {
				MidiPlayer.playing = 0;
				MidiPlayer.play(0);
			}
			break;
		case 4:
			GameMIDlet.quit();
			break;
		}
	}

	/**
	 * Key releases reach the game only during play.
	 */
	protected void keyReleased(int key) {
		if (screenState == 7)
			game.update();
	}

	protected void showNotify() {
		repaint();
	}

	/**
	 * Hiding the Canvas during play shows the pause screen. Because paint runs game logic only on
	 * screen 7, the game stops until a key returns to play.
	 */
	protected void hideNotify() {
		if (screenState == 7)
			changeState((byte) 14);
	}
}
