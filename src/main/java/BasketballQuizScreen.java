/*
 * Runs six training mini-games on one screen object. Each is chosen by an index from 0 to 5 that
 * the caller passes to enterState, paintState and onKey: a direction-sequence entry game against a
 * shrinking meter, a balance game, a one-on-one brawl with stamina bars, a two-axis aiming game, a
 * five-question quiz and a timed match. enterState must run first to reset counters and set up the
 * chosen game; paintState is then called every frame, advancing the game logic and queuing sprites
 * through SpriteRenderer, while onKey routes input by the same index. All games share the phase
 * field and counters such as timeLeft, speed and ballPos, so what those hold depends on the active
 * game. Each game ends by moving phase to STATE_RESULT or STATE_OVER, after which paintState shows
 * typed text, and reaching STATE_OVER runs handleQuestionTurn to advance that game's progress in
 * slotState and grant stat bonuses.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BasketballQuizScreen {
	GameCanvas game;
	int sceneCount;
	/**
	 * Direction sequences for game 0, one row per attempt. Values 0 to 3 are directions, 4 to 7
	 * mark a step just entered and 8 to 11 an entered step already drawn, so value % 4 always
	 * recovers the direction.
	 */
	byte[][] shotPatterns;

	/**
	 * The shown games move to STATE_OVER when passed (clock survived in games 0 and 1, 20 points
	 * in game 3, all five answers right, opponent knocked down, higher match score) and to
	 * STATE_RESULT when failed.
	 */
	final static byte STATE_INTRO = 0, STATE_PLAY = 2, STATE_RESULT = 3,
			STATE_OVER = 4;
	final static byte DIR_LEFT = 0, DIR_RIGHT = 1;

	// 回合结果 0 - 无结果，1 - 正确答案， 2 - 错误答案
	byte answerState;
	// 回答后的停顿计数器
	byte pauseTicks;

	final static byte SHOT_HIGH = 2, SHOT_MID = 3, SHOT_LOW = 4, SHOT_MAX = 5;
	// 每个小游戏的进度：[0] 阶段，[1] 标志
	byte[][] slotState = { { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 } };
	/**
	 * Current stage of the active game, one of the STATE_ constants; onKey also has a parameter
	 * named phase that holds the game index instead.
	 */
	int phase;

	int power = 100;
	// 投篮计时器
	int meter = 100;
	// 计时器每帧减少的量
	int meterStep = 2;
	// 当前模式的索引
	int patternIndex = 0;
	// 玩家在当前模式中已输入的位置
	int patternPos = 0;
	/**
	 * In game 0 this is the x where the meter ball was last drawn; in game 1 it is the fixed x
	 * (60) of the base sprite that ballPos drifts away from.
	 */
	int ballX;
	/**
	 * y of the base sprite in game 1; the moving sprite and the range strip are placed relative to
	 * it.
	 */
	int hoopY;
	// 剩余的球数
	int shotsLeft = 3;
	int textX, textY;

	/**
	 * Nineteen reward lines: three groups of six, then one closing line.
	 */
	String[] messages = {
			"得到金钱奖励500",
			"你的速度能力得到少许经验",
			"你的三分命中能力得到少许经验",
			"你的体质能力得到少许经验",
			"你的二分命中能力得到少许经验",
			"你的弹射能力得到少许经验",
			"得到金钱奖励500",
			"你的速度能力得到许多经验",
			"你的三分命中能力得到许多经验",
			"你的体质能力得到许多经验",
			"你的二分命中能力得到许多经验",
			"你的弹射能力得到许多经验",
			"得到金钱奖励500", "你的速度得到提升", "你的三分命中率得到提升", "你的体质得到提升",
			"你的二分命中率得到提升", "你的弹射几率得到提升",
			"我已经没有什么可以教你的了" };

	boolean questionAnswered;
	/**
	 * Frame counter for the end phases; zero means the phase's one-time action in paintState has
	 * not run yet, which is why setPhase clears it. drawScoreboard also uses it for animation.
	 */
	int tickCounter;
	/**
	 * Reused per game: drift per frame in game 1 (2), marker step in game 3 (4, 6 or 8) and clock
	 * drain per frame in game 4 (1).
	 */
	int speed;
	/**
	 * Frames left on the active game's clock; each game sets its own start value and counts it
	 * down in its per-frame code.
	 */
	int timeLeft = 0;
	/**
	 * In game 1, true means the NUM4/-3 key is held, which pushes ballPos down; in game 3 it is
	 * the bounce direction of the moving marker.
	 */
	boolean movingRight;
	/**
	 * Extra push per frame in game 1. It grows by 1 every fifth frame while a key is held and
	 * returns to 0 in resetInput.
	 */
	int wobble = 0;
	/**
	 * Game 1 level 0 to 2; each step narrows the allowed range by 10 on each side and selects the
	 * next 9-pixel row of image 55.
	 */
	int difficulty;
	boolean moving;

	/**
	 * Frames the aiming marker stays frozen after a shot in game 3; handleFire sets it to 12.
	 */
	int flashTimer;
	/**
	 * Game 1: ballPos is the drifting x. Game 3: offsets of the horizontal and vertical markers,
	 * bouncing roughly between 0 and 34 with 17 as the centre.
	 */
	int ballPos, ballY;
	/**
	 * Game 3: false while the vertical marker moves, true once it is locked and the horizontal
	 * marker moves.
	 */
	boolean hitFlag;
	int scoreDelta;
	/**
	 * Quiz position from 0 to 4 within shownQuestion, and the highlighted option from 0 to 3.
	 */
	byte questionIndex, selected;
	// 答对的题数
	byte correctCount;

	// 每项：问题、四个选项、正确选项序号(1-4)
	String[][] questionBank = {
			{ "正规篮球比赛一共分为几节?", "2节", "3节", "4节", "5节", "3" },
			{ "世界篮球锦标赛几年举行一次?", "1年", "2年", "3年", "4年", "4" },
			{ "PF代表哪个位置的队员?", "中锋", "大前锋", "小前锋", "后卫", "2" },
			{ "NBA历史上,单场比赛获得100分的球员是谁?", "迈克尔·乔丹", "沙奎尔·奥尼尔",
					"艾弗里·约翰逊", "威尔特·张伯伦", "4" },
			{ "2004年,奥运会的篮球冠军是哪个国家?", "阿根廷", "美国", "西班牙\t", "立陶宛", "1" },
			{ "正规篮球由多少块皮组成?\t", "6块", "8块", "10块", "12块", "2" },
			{ "2007年二月,美国NBA全明星赛的MVP是谁?", "特雷西·麦格雷迪", "勒布朗·詹姆斯",
					"科比·布莱恩特", "史蒂夫·纳什", "3" },
			{ "篮球的发源地是哪个国家?\t", "英国", "阿根廷", "中国", "美国", "4" },
			{ "中国第一个进入NBA的球员是哪一位?", "巴特尔", "王治郅", "姚明", "胡卫东", "2" },
			{ "NBA职业联赛中,一共有多少支球队?", "28支", "30支", "32支", "34支", "2" },
			{ "中国CBA男子篮球联赛每队最多允许拥有几名外援?", "2名", "3名", "4名", "5名", "1" },
			{ "NBA中东部联盟的英文缩写是什么?", "ESAT", "STWE", "EAST", "WEST", "3" },
			{ "NBA季后赛一共有几支球队参加?", "12支\t", "13支", "15支", "16支", "4" },
			{ "CBA季后赛一共有几只球队参加?", "6支", "8支", "10支", "12支", "2" },
			{ "NBA中,有小皇帝称号的球员是哪一位?", "特雷西·麦格雷迪", "勒布朗·詹姆斯",
					"科比·布莱恩特", "史蒂夫·纳什", "2" },
			{ "正规篮球场的面积是多少?", "220平方米", "350平方米", "420平方米", "530平方米", "3" },
			{ "正规的篮筐高多少米?", "2米", "2.65米", "2.95米", "3.05米", "4" },
			{ "国际正式比赛中,球员犯规几次下场?", "4次", "5次", "6次", "7次", "2" },
			{ "中国球员姚明,登陆NBA时,效力在球队?", "亚特兰大老鹰队", "洛杉矶快船队", "休斯顿火箭队",
					"孟菲斯托灰熊队", "3" },
			{ "曾帮助中国球员巴特尔获得NBA总冠军戒指的是哪支球队？", "圣安东尼奥马刺队", "洛杉矶湖人队",
					"底特律活塞队", "迈阿密热火队", "1" },
			{ "1994到1995年带领火箭队2次获得NBA总冠军的中锋是？", "摩西·马龙", "德雷·克斯勒",
					"阿卜杜勒·贾巴尔", "阿基姆·奥拉朱旺", "4" },
			{ "CBA的全名是什么？", "中国篮球", "篮球职业联赛", "中国男子篮球职业联赛", "中国篮球A级联赛", "3" },
			{ "NBA中的三分线到篮筐的距离为多少米？", "7.24米", "6.58米", "8.36米", "7.54米", "1" },
			{ "在职业比赛中，技术犯规的处罚规则是什么？", "直接下场", "一罚一掷", "两罚一掷", "罚两球", "3" },
			{ "下列NBA球队中哪支没有获得过联盟冠军?", "奥兰多魔术队", "洛杉矶湖人队", "芝加哥公牛队",
					"洛杉矶快船队", "4" },
			{ "2007年NBA全明星赛的场地在那里？", "休斯顿\t", "洛杉矶", "迈阿密", "芝加哥", "2" },
			{ "中国球员姚明现身高多少?", "2米04", "2米26", "2米40", "1米98", "2" },
			{ "著名球员迈克尔·乔丹是什么位置的球员?", "控球后卫", "得分后卫", "小前锋", "中锋", "2" },
			{ "在NBA历史上获得最多总冠军戒指的球员是哪一位?", "比尔·拉塞尔", "阿基姆·奥拉朱旺",
					"迈克尔·乔丹", "加里·佩顿", "1" },
			{ "NBA联盟中,获得冠军次数最多的球队是?", "芝加哥公牛", "洛杉矶湖人", "波士顿凯尔特人",
					"犹他爵士", "3" },
			{ "NBA第一支获得总冠军的球队是?", "亚特兰大鹰队", "夏洛特山猫队", "丹佛掘金队", "费城76人队",
					"4" },
			{ "哪名NBA最矮的球员曾在一场比赛中得到22分十次助攻?", "阿伦·爱弗森", "佛朗西斯·科利",
					"厄尔·博伊金斯", "博格斯", "3" },
			{ "NBA全明星赛至2007年已经举行了几届?", "53届", "56届", "59届", "62届", "2" },
			{ "2003年全明星赛是乔丹的告别演出,但那届全明星MVP是谁?", "凯文·加内特",
					"科比·布莱恩特", "迈克尔·乔丹", "文斯·卡特", "1" },
			{ "NBA元老级明星天钩贾巴尔的球衣号码是多少?", "32号", "23号", "33号", "35号", "3" },
			{ "芝加哥公牛队历史上共获得几次总冠军?", "3次", "4次", "5次", "6次", "4" },
			{ "姚明在火箭的球衣号码是11,请问当时还有一个号码可供他选择,是多少号?", "22号", "99号",
					"66号", "4号", "2" },
			{ "1992年巴塞罗那奥运会美国梦一队中的得分王是谁?", "查尔斯·巴克利", "迈克尔·乔丹",
					"沙奎尔·奥尼尔", "大卫·罗宾逊", "1" },
			{ "在NBA历史上,有“大虫”称号的球星是哪一位?", "肯扬·马丁", "卡梅罗·安东尼",
					"丹尼斯·罗德曼", "本·华莱士", "3" },
			{ "在亚洲地区,曾有亚洲乔丹称号的球员是哪一位?", "李群", "王治郅", "刘玉栋", "胡卫东", "4" },
			{ "NBA联盟中,有着乔丹接班人称号的球员科比·布莱恩特.最高单场得分是多少分?", "76分",
					"81分", "87分", "92分", "2" } };

	// 本轮随机抽出的5道题
	String[][] shownQuestion = new String[5][6];
	byte attempts[];
	// 问题文字的滚动位置和滚动速度
	int scrollX, scrollStep;

	/**
	 * A scrollStep of -4 moves the quiz question 4 pixels left per frame.
	 */
	public BasketballQuizScreen(GameCanvas game) {
		scrollStep = -4;
		this.game = game;
	}

	/**
	 * Resets the shared counters, sets phase to STATE_INTRO, then runs the setup for game index
	 * state with level param. The setups for games 2, 3 and 4 overwrite phase with STATE_PLAY so
	 * those games start at once, while games 0 and 1 wait in STATE_INTRO until paintState sees
	 * screenState 7.
	 */
	public void enterState(int state, int param)
	 {
		textX = 120;
		textY = Camera.scrollY - 10;
		tickCounter = 0;
		phase = STATE_INTRO;
		switch (state) {
		case 0:
			game.playerA.bodyParts = BasketGame.players[0].bodyParts;
			setupLevel(param);
			break;
		case 1:
			initBall(param);
			break;
		case 2:
			resetTeams(param);
			game.ball.active = false;
			break;
		case 3:
			game.playerA.bodyParts = BasketGame.players[0].bodyParts;
			startRound(param);
			break;

		case 4:
			startQuiz(param);
			speed = 1;
			break;

		case 5:
			// The level maps to the match argument param * 3 + 1, so levels 0, 1 and 2 give 1, 4
			// and 7; the match clock starts at 3000.
			GameCanvas.world.startMatch(BasketGame.choiceA, param * 3 + 1, true);
			BasketGame.timeLeft = 3000;
			break;
		}

	}

	/**
	 * Prepares game 0. The level picks the meter drain and the ball count; for example, level 2
	 * drains 4 per frame with one ball, so a pattern must be finished within 25 frames (100 down
	 * to 4 over 24 frames, with the timeout on the 25th).
	 */
	public void setupLevel(int level) 
	{
		// 关卡难度决定计时器速度和球数
		switch (level) {
		case 0:
			meterStep = 2;
			timeLeft = 600;
			shotsLeft = 3;
			break;
		case 1:
			meterStep = 3;
			timeLeft = 600;
			shotsLeft = 2;
			break;
		case 2:
			meterStep = 4;
			shotsLeft = 1;
			timeLeft = 600;
			break;
		}
		SpriteRenderer.getImage(16);

		phase = STATE_INTRO;
		// Rebuilt on every call, so the +4 and +8 marks left by an earlier run are discarded; the
		// same six patterns repeat, so patternIndex can advance many times before reaching the
		// last row.
		shotPatterns = new byte[][] { { 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 },
				{ 2, 3, 1, 2, 1 }, { 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 },
				{ 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },
				{ 0, 0, 0, 1, 2, 3 }, { 3, 1, 2, 1, 2 }, { 2, 3, 1, 2, 1 },
				{ 1, 1, 2, 1, 2 }, { 0, 0, 0, 1, 2 }, { 0, 2, 3, 3, 2, 1 },

		};
		
		power = 100;
		meter = 100;
		patternIndex = 0;
		patternPos = 0;
		// Scrolls to the bottom-right corner of the map; this class treats the view as 240 by 320
		// throughout.
		Camera.setScroll(Camera.mapWidth - 240, Camera.mapHeight - 320);

		game.playerA.hasBall = false;
		game.playerA.state = 19;
		game.playerA.spareState = 19;
		game.playerA.stateTimer = 0;
		game.playerA.hasBall = true;
		game.ball.active = false;
		// The player stands 100 pixels in from the left and 70 above the bottom of the view (320 -
		// 100 + 30 = 250).
		game.playerA.x = Camera.scrollX + 100;
		game.playerA.y = Camera.scrollY + 320 - 100 + 30;

	}

	/**
	 * Draws one icon per remaining ball, 12 pixels apart, and nothing when shotsLeft is zero or
	 * negative.
	 */
	public void drawLives(int x, int y) {
		for (int i = 0; i < shotsLeft; i++) {
			SpriteRenderer.addImageEntry(15, x + i * 12, y, 20, (byte) 0, 300);
		}
	}

	
	/**
	 * Per-frame driver. It first runs the active game's update and drawing for its current phase,
	 * then, in either end phase, performs the one-time action on the first frame and draws the
	 * typed text on every frame.
	 */
	public void paintState(int state, Graphics g) {
		switch (state) {

		case 0:
			switch (phase) {
			case STATE_INTRO:
				Camera.setScroll(Camera.mapWidth - 240, 0);
				drawShotBoard(Camera.scrollX + 40, Camera.scrollY + 220);
				// Play starts only after the canvas reports screenState 7; until then the board is
				// drawn but the meter does not move.
				if (BasketballCanvas.screenState == 7) {
					phase = STATE_PLAY;
				}
				drawLives(Camera.scrollX + 10, Camera.scrollY + 320 - 20);

				game.playerA.animate();
				game.ball.animate();
				game.playerA.update();
				game.ball.update();
				game.camera.update();
				break;

			case STATE_PLAY:
				Camera.setScroll(Camera.mapWidth - 240, 0);
				if (timeLeft > 0)
					timeLeft--;
				BasketGame.drawTimer(Camera.scrollX + 120, Camera.scrollY + 2,
						timeLeft);
				drawShotBoard(Camera.scrollX + 40, Camera.scrollY + 220);
				// shotsLeft drops below zero only on the timeout after the last ball; for example,
				// level 0 starts at 3 and fails on the fourth timed-out pattern.
				if (shotsLeft < 0) {
					phase = STATE_RESULT;
					game.canvas.setGameMode(1);
				}
				drawLives(Camera.scrollX + 10, Camera.scrollY + 320 - 20);

				// Surviving until the clock ends (600 frames at every level) counts as a pass.
				// This is checked after the ball check, so if both happen in one frame, STATE_OVER
				// wins.
				if (timeLeft < 1)
					phase = STATE_OVER;
				game.playerA.animate();
				game.ball.animate();
				game.playerA.update();
				game.ball.update();
				game.drawEffects(g);
				game.camera.update();

				break;
			}

			break;
		case 2:
			paintGameplay(g);
			break;
		case 3:
			drawBallRound(Camera.scrollX, Camera.scrollY + 100);
			break;
		case 1:
			switch (phase) {
			case STATE_INTRO:
				updateBall();
				if (BasketballCanvas.screenState == 7) {
					phase = STATE_PLAY;
				}
				break;
			case STATE_PLAY:
				updateBall();
				break;
			}
			break;
		case 4:
			switch (phase) {
			case STATE_PLAY:
				paintQuestion(g, Camera.scrollX, Camera.scrollY);
				break;
			case STATE_RESULT:
				// fall through
			case STATE_OVER:
				drawTimerBar(Camera.scrollX, Camera.scrollY);
				break;
			}
			break;

		case 5:
			GameCanvas.world.paintMatch(g);
			break;
		}

		// 结果显示
		switch (phase) {
		// The first result frame switches the canvas to the message mode for this game; later
		// frames only advance and draw the typed text.
		case STATE_RESULT:
			if (tickCounter == 0)
				this.game.canvas.setGameMode(state);
			tickCounter++;
			this.game.canvas.drawTypingText(g, Camera.scrollX + 35,
					Camera.scrollY + 90);

			break;
		case STATE_OVER:
			// The progress step and bonus for this game run exactly once, on the first frame,
			// because tickCounter is nonzero afterwards.
			if (tickCounter == 0) {
				handleQuestionTurn(state);
			}
			tickCounter++;
			this.game.canvas.drawTypingText(g, Camera.scrollX + 35,
					Camera.scrollY + 90);

			break;
		}

	}

	/**
	 * Sets up game 2: player 0 (kind 2) faces player 2 (kind 0) at y 160, and param then sets the
	 * opponent's animation value and its lives value, which checkCollisions uses as hit damage.
	 */
	public void resetTeams(int param) {

		for (int i = 0; i < BasketGame.players.length; i++) {
			BasketGame.players[i].inputLocked = false;
		}

		BasketGame.activePlayer = 0;

		phase = STATE_PLAY;

		BasketGame.players[0].kindIndex = 2;
		BasketGame.players[0].extra = 0;
		BasketGame.players[0].elapsed = 1;
		BasketGame.players[0].setState((byte) 19);
		BasketGame.players[2].kindIndex = 0;
		BasketGame.players[2].extra = 1;
		BasketGame.players[2].elapsed = 0;
		BasketGame.players[2].setState((byte) 19);

		BasketGame.players[0].x = 50;
		BasketGame.players[0].y = 160;
		BasketGame.players[0].facingLeft = false;
		BasketGame.players[0].hasBall = false;
		BasketGame.players[0].setState((byte) 19);

		BasketGame.players[2].x = 120;
		BasketGame.players[2].y = 160;
		BasketGame.players[2].facingLeft = true;
		BasketGame.players[2].hasBall = false;
		BasketGame.players[2].setState((byte) 19);

		game.ball.active = false;
		// startX is current stamina and difficulty is its maximum; drawPowerBar scales by their
		// ratio, and the fight ends when either side reaches zero and falls.
		BasketGame.players[0].difficulty = BasketGame.players[2].difficulty = 100;
		BasketGame.players[0].startX = BasketGame.players[2].startX = 100;

		BasketGame.initStars();
		GameCanvas.world.setState((byte) 2);
		// A higher level makes the opponent hit harder (lives 10, 15, 20) and lowers its animation
		// value (20, 10, 6).
		switch (param) {
		case 0:
			BasketGame.players[2].animation = 20;
			BasketGame.players[2].lives = 10;
			break;
		case 1:
			BasketGame.players[2].animation = 10;
			BasketGame.players[2].lives = 15;
			break;
		case 2:
			BasketGame.players[2].animation = 6;
			BasketGame.players[2].lives = 20;
			break;
		}

	}

	/**
	 * Lets the opponent chase player 0 while it is in state 19 or 20, advances every player's
	 * animation and keeps the camera on player 0.
	 */
	public void updatePlayers() {

		// 对手在状态19或20时追赶玩家
		if (BasketGame.players[2].state == 19
				|| BasketGame.players[2].state == 20) {
			BasketGame.chasePlayer(BasketGame.players[2], BasketGame.players[0]);

		}
		for (int i = 0; i < BasketGame.players.length; i++) {
			BasketGame.players[i].animate();
		}
		game.camera.centerOn(BasketGame.players[0].x,
				BasketGame.players[0].y);

	}

	/**
	 * Game 2 frame: updates the players, then during STATE_PLAY draws both stamina bars, resolves
	 * hits and ends the fight once one side has no stamina and is in state 27.
	 */
	public void paintGameplay(Graphics g) {
		updatePlayers();
		switch (phase) {
		case STATE_PLAY:
			paintField(g);
			drawPowerBar(Camera.scrollX, Camera.scrollY + 320, 0);
			drawPowerBar(Camera.scrollX + 240 - 46, Camera.scrollY + 320, 2);
			checkCollisions();

			// 体力耗尽并倒地的一方输掉
			if (BasketGame.players[0].startX <= 0
					&& BasketGame.players[0].state == 27)

				phase = STATE_RESULT;
			else if (BasketGame.players[2].startX <= 0
					&& BasketGame.players[2].state == 27)
				phase = STATE_OVER;
			SpriteRenderer.addImageRegionEntry(53,
					BasketGame.players[0].x - 9, BasketGame.players[0].y + 7,
					0, 0, 32, 16, 36, (byte) 0, BasketGame.players[0].y - 1);
			break;
		}
	}

	/**
	 * Moves both fighters. While the world reports a busy player, it draws the scrolling starfield
	 * and pins the camera at (-10, 186) instead of following.
	 */
	public void paintField(Graphics g) {
		BasketGame.players[0].update();
		BasketGame.players[2].update();
		if (GameCanvas.world.findBusyPlayer() == -1 ){
			game.camera.update();
		} else {
			// 背景滚动
			GameCanvas.world.scrollStars();
			GameCanvas.world.drawStarfield(g, Camera.scrollX,
					Camera.scrollY);

			game.camera.setScroll(-10, 103 + 83);
		}
	}

	/**
	 * Draws the bar background and a fill that is 37 pixels wide at full stamina; for example,
	 * startX 50 of 100 gives 37 * 50 / 100 = 18 pixels. dir is the player index, not a direction.
	 */
	public void drawPowerBar(int x, int y, int dir) {
		byte[][] data = { { 0, 0, 43, 10 }, { 9, 20, 37, 5 } };
		SpriteRenderer.addImageBytesEntry(25, x,
				y, data[0], 36, (byte) 0, 900);
		// 体力条宽度按剩余体力比例缩放
		SpriteRenderer.addImageRegionEntry(25, x + 3, y - 2, 9, 20,
				37 * BasketGame.players[dir].startX
						/ BasketGame.players[dir].difficulty,
				5, 36, (byte) 0, 900);
	}

	/**
	 * Forwards the key to player 0 only while both fighters still have stamina, so input stops
	 * once the fight is decided.
	 */
	public void tryInterception(int key) {
		if (BasketGame.players[0].startX > 0
				&& BasketGame.players[2].startX > 0)
			BasketGame.players[0].handleAction(key);
	}

	public void triggerDefense() {
		BasketGame.players[0].resumeIdle();
	}

	/**
	 * For each player in an attack frame, checks its widened box against every player of another
	 * kind and applies damage. Frames 19 and 23 hit with the attacker's lives value; frame 20 uses
	 * a box shifted 25 pixels down and 50 deep, and hits with 10 more and the true flag. Same-kind
	 * pairs, including a player with itself, are skipped.
	 */
	public void checkCollisions() {

		for (int j = 0; j < BasketGame.players.length; j++) {
			switch (BasketGame.players[j].frameIndex) {
			case 19:
			case 23:
				for (int k = 0; k < BasketGame.players.length; k++) {
					if (BasketGame.players[j].kindIndex != BasketGame.players[k].kindIndex
							&& SpriteRenderer.rectsOverlap(
									BasketGame.players[j].drawX,
									BasketGame.players[j].y,
									BasketGame.players[j].boxWidth
											+ BasketGame.players[j].reachBack
											+ BasketGame.players[j].reachForward,
									BasketGame.players[j].boxDepth,
									BasketGame.players[k].drawX,
									BasketGame.players[k].y,
									BasketGame.players[k].boxWidth
											+ BasketGame.players[k].reachBack
											+ BasketGame.players[k].reachForward,
									BasketGame.players[k].boxDepth)) {
						BasketGame.players[k].takeHit(
								BasketGame.players[j].lives, false,
								BasketGame.players[j].facingLeft);
					}
				}
				break;
			case 20:
				for (int k = 0; k < BasketGame.players.length; k++) {
					if (BasketGame.players[j].kindIndex != BasketGame.players[k].kindIndex
							&& SpriteRenderer.rectsOverlap(
									BasketGame.players[j].drawX,
									BasketGame.players[j].y + 25,
									BasketGame.players[j].boxWidth
											+ BasketGame.players[j].reachBack
											+ BasketGame.players[j].reachForward,
									50, BasketGame.players[k].drawX,
									BasketGame.players[k].y,
									BasketGame.players[k].boxWidth
											+ BasketGame.players[k].reachBack
											+ BasketGame.players[k].reachForward,
									BasketGame.players[k].boxDepth)) {
						BasketGame.players[k].takeHit(
								10 + BasketGame.players[j].lives, true,
								BasketGame.players[j].facingLeft);
					}
				}

				break;
			}
		}

	}

	/**
	 * Slides the sprite down 10 pixels per call until it reaches 160 below the top of the view,
	 * then holds it there.
	 */
	public void drawCrowd(byte sprite) {
		if (textY < Camera.scrollY + 160)
			textY += 10;
		SpriteRenderer.addImageEntry(sprite, Camera.scrollX + 120, textY, 3, (byte) 0, 500);
	}

	/**
	 * Draws the current pattern as 16-pixel arrows and, once play has started, moves the meter
	 * ball left by meterStep per frame. A timeout costs a ball, refills the meter and moves on to
	 * the next pattern.
	 */
	public void drawShotBoard(int x, int y) {
		for (int i = 0; i < shotPatterns[patternIndex].length; i++) {
			int yOffset = 32;
			// 已输入的方向值大于3，刚输入时亮显，之后换成另一帧
			if (shotPatterns[patternIndex][i] > 3) {
				// A freshly entered step (4 to 7) is drawn from row 0 once and then bumped to 8 to
				// 11, which draws from row 16 afterwards; unentered steps use row 32. For example,
				// value 6 draws at source (32, 0) and becomes 10, then draws at (32, 16).
				if (shotPatterns[patternIndex][i] < 8) {
					yOffset = 0;
					shotPatterns[patternIndex][i] += 4;
				} else {
					yOffset = 16;
				}
			}

			SpriteRenderer.addImageRegionEntry(0, x + 6 + i * 16, y + 9,
					shotPatterns[patternIndex][i] % 4 * 16, yOffset, 16, 16,
					20, (byte) 0, 500);

		}
		SpriteRenderer.addImageEntry(16, x, y, 20, (byte) 0, 400);
		if (BasketballCanvas.screenState == 7) {
			ballX = x + meter;
			SpriteRenderer.addImageEntry(15, x + meter, y, 20, (byte) 0, 400);
			if (meter > meterStep) {
				meter -= meterStep;
			} else {
				// 时间用完，失去一个球并进入下一个模式
				meter = 0;
				// On the last pattern, a timeout leaves the meter at 0 without costing a ball.
				if (patternIndex < shotPatterns.length - 1) {
					meter = 100;
					patternIndex++;
					patternPos = 0;
					shotsLeft--;
					game.playerA.hitPoints = 0;
					game.playerA.character = 0;
					game.playerA.setState((byte) 21);
				}
			}

		}
	}

	/**
	 * Checks one direction against the next unentered step. A wrong direction strips every mark
	 * back to 0 to 3 and restarts the pattern; a right one marks the step with +4 and moves on.
	 * Input after the whole pattern is entered is ignored.
	 */
	public void advancePattern(int direction) {
		if (patternPos < shotPatterns[patternIndex].length) {
			if (shotPatterns[patternIndex][patternPos] != direction) {
				// 输错则整个模式重新开始
				for (int i = 0; i < shotPatterns[patternIndex].length; i++) {
					shotPatterns[patternIndex][i] = (byte) (shotPatterns[patternIndex][i] % 4);
					patternPos = 0;
				}
				return;
			}
			if (patternPos < shotPatterns[patternIndex].length) {
				shotPatterns[patternIndex][patternPos] += 4;
				patternPos++;
			} else {
				shotPatterns[patternIndex][patternPos] += 4;
			}
		}

	}

	/**
	 * Game 0 input: keypad 2, 8, 4 and 6 (or -1 to -4) feed advancePattern with codes 0, 1, 2 and
	 * 3, and the fire key shoots only once every step of the pattern is entered.
	 */
	public void handleKeyPlay(int key) {
		switch (phase) {
		case STATE_PLAY:
			switch (key) {
			case -5:
			case Canvas.KEY_NUM5:
				if (patternPos == shotPatterns[patternIndex].length) {
					// A meter under 10 means a late shot, which uses state 32; otherwise the
					// player shoots through state 21 with hitPoints and character set to 100.
					if (meter < 10) {
						game.playerA.setState((byte) 32);
					} else {
						game.playerA.hitPoints = 100;
						game.playerA.character = 100;
						game.playerA.setState((byte) 21);
					}
					// Every shot moves on to the next pattern with a full meter and costs no ball.
					patternIndex++;
					patternPos = 0;
					meter = 100;
					game.addEffect(Camera.scrollX + 40 + 3,
							Camera.scrollY + 220 + 3, 1, 0, 0);
					
				}
				break;
			case -4:
			case Canvas.KEY_NUM6:
				advancePattern(3);
				break;
			case -3:
			case Canvas.KEY_NUM4:
				advancePattern(2);
				break;
			case -2:
			case Canvas.KEY_NUM8:
				advancePattern(1);
				break;
			case -1:
			case Canvas.KEY_NUM2:
				advancePattern(0);
				break;

			}
			break;
		}
	}

	/**
	 * True only when the clock has run out and questionAnswered is set.
	 */
	public boolean isTimeUp() {
		if (timeLeft < 1 && this.questionAnswered == true)
			return true;
		return false;

	}

	/**
	 * Draws a base frame and, above it, one of three animation frames chosen by tickCounter % 3,
	 * advancing tickCounter on each call.
	 */
	public void drawScoreboard(int x, int y) {
		byte data[][] = { { 0, 0, 60, 58 }, { 61, 0, 58, 58 },
				{ 0, 60, 60, 58 }, { 60, 59, 59, 47 } };
		SpriteRenderer.addImageBytesEntry(54, x, y, data[3], 20, (byte) 0, y);
		SpriteRenderer.addImageBytesEntry(54, x, y - 56, data[tickCounter % 3],
				20, (byte) 0, y);
		tickCounter++;
		SpriteRenderer.addImageEntry(55, x - 25, y - 80, 20, (byte) 0, y);
	}

	/**
	 * Prepares game 1: ballPos starts at 85, exactly the drift threshold, so the first frame
	 * drifts it left by 2. There are 300 frames to survive, and level is copied to difficulty.
	 */
	public void initBall(int level) {
		SpriteRenderer.getImage(54);
		ballX = 60;
		hoopY = 100;
		speed = 2;
		ballPos = ballX + 25;
		timeLeft = 300;
		BasketGame.players[0].hasBall = false;

		wobble = 0;
		switch (level) {
		case 0:
			difficulty = 0;
			break;
		case 1:
			difficulty = 1;
			break;
		case 2:
			difficulty = 2;
			break;

		}
	}

	/**
	 * Game 1 frame: drifts ballPos away from 85, adds the held key's growing push and draws. It
	 * fails if ballPos leaves the allowed range, and passes once timeLeft reaches 0.
	 */
	public void updateBall() {

		// While screenState is 14, the frame does nothing, so the clock and the drift are held.
		if (BasketballCanvas.screenState == 14)
			return;
		timeLeft -= 1;
		// 球会自动偏离中心
		if (ballPos > 85)
			ballPos += speed;
		else
			ballPos -= speed;
		
		// 按住方向键时推动的力量逐渐增大
		if (movingRight) {
			// Holding NUM4/-3 pushes left and NUM6/-4 pushes right by wobble, which starts at 0
			// and grows by 1 every fifth frame, so a long hold overcorrects.
			if (moving) {
				if (GameCanvas.frameCount % 5 == 0)
					wobble++;
				ballPos -= wobble;
			}
		} else {
			if (moving) {
				if (GameCanvas.frameCount % 5 == 0)
					wobble++;
				ballPos += wobble;
			}
		}

		byte[][] data = { { 0, 0, 60, 58 }, { 61, 0, 58, 58 },
				{ 0, 60, 60, 58 }, { 60, 59, 59, 59 } };
		// The upper sprite moves by one fifth of the offset and sinks by a tenth of it; for
		// example, ballPos 110 with ballX 60 draws it at x 70 and y 100 - 58 + 5 = 47.
		int ballXIntermediate = ballX + (ballPos - ballX) / 5;
		int baseY = hoopY - 58 + (Math.abs(ballPos - ballX) / 10);
		SpriteRenderer.addImageBytesEntry(54, ballXIntermediate, baseY, data[GameCanvas.frameCount % 3], 20, (byte) 0, hoopY);
		SpriteRenderer.addImageBytesEntry(54, ballX, hoopY, data[3], 20, (byte) 0, hoopY);

		SpriteRenderer.addImageRegionEntry(55, ballX - 30, hoopY + 70, 0,
				difficulty * 9, 120, 9, 20, (byte) 0, hoopY);
		SpriteRenderer.addImageEntry(56, ballPos, hoopY + 64, 20, (byte) 0,
				hoopY);

		BasketGame.drawTimer(80, 1, timeLeft);

		// 球偏出范围即失败，范围随难度变窄
		if (((ballPos < 30 + difficulty * 10) | (ballPos > 150 - difficulty * 10))) {
			// The allowed range is 30 + 10d to 150 - 10d; for example, difficulty 2 gives 50 to
			// 130. Leaving the range fails at once.
			setPhase(STATE_RESULT);
		}

		if (timeLeft < 1)
			setPhase(STATE_OVER);
	}

	/**
	 * Called once per win with the game index. Stage 0 sets that game's flag and shows mode index
	 * + 6 without advancing the stage; stages 1 and 2 advance the stage, clear the flag, apply the
	 * bonus and show mode index + 12; stage 3 shows mode 18.
	 */
	public void handleQuestionTurn(int state) {
		switch (slotState[0][state]) {
		case 0:
			slotState[1][state] = 1;
			this.game.canvas.setGameMode(state + 6);
			break;
		case 1:
			slotState[0][state] = 2;
			slotState[1][state] = 0;
			applyBonus(state);
			this.game.canvas.setGameMode(state + 12);
			break;
		case 2:
			slotState[0][state] = 3;
			slotState[1][state] = 0;
			applyBonus(state);
			this.game.canvas.setGameMode(state + 12);
			break;
		case 3:
			this.game.canvas.setGameMode(18);
			break;
		}
	}

	/**
	 * Applies the win reward for game index diff to players 0 and 1. Index 4 also raises the
	 * world's meterGain, and index 5 has no case, so a match win grants no bonus here.
	 */
	public void applyBonus(int diff) {
		switch (diff)
		{
		case 0:
			((Sprite) BasketGame.players[0]).velocityX++;
			((Sprite) BasketGame.players[1]).velocityX++;
			break;
		case 1:
			BasketGame.players[0].character += 10;
			BasketGame.players[1].character += 10;
			break;
		case 2:
			BasketGame.players[0].animation -= 3;
			BasketGame.players[1].animation -= 3;
			break;
		case 3:
			BasketGame.players[0].hitPoints += 10;
			BasketGame.players[1].hitPoints += 10;
			break;
		case 4:
			BasketGame.players[0].spriteFrame += 5;
			BasketGame.players[1].spriteFrame += 5;
			GameCanvas.world.meterGain++;
			break;
		}
	}

	/**
	 * Game 1 input: sets the push direction and marks a key as held; resetInput clears the hold.
	 */
	public void handleDirectionKey(int key) {
		switch (key) {
		case -4:
		case Canvas.KEY_NUM6:
			movingRight = false;
			moving = true;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			movingRight = true;
			moving = true;
			break;
		}
	}

	/**
	 * Stops the push and drops the built-up force, so the next hold starts again from 0.
	 */
	public void resetInput() {
		moving = false;
		wobble = 0;
	}

	/**
	 * Prepares game 3 with both markers centred at 17 and the score cleared. The level sets marker
	 * speed and clock; for example, level 2 moves 8 per frame with 900 frames.
	 */
	public void startRound(int difficulty) {
		Camera.setScroll(Camera.mapWidth - 240, 0);
		ballPos = 17;
		ballY = 17;
		flashTimer = 0;
		game.playerA.setState((byte) 19);
		timeLeft = 1200;
		phase = STATE_PLAY;
		BasketGame.homeScore = 0;
		game.playerA.x = Camera.scrollX + 100;
		game.playerA.y = Camera.scrollY + 320 - 80 - 50;
		switch (difficulty) {
		case 0:
			speed = 4;
			timeLeft = 1200;
			break;
		case 1:
			speed = 6;
			timeLeft = 1000;
			break;
		case 2:
			speed = 8;
			timeLeft = 900;
			break;

		}
	}

	/**
	 * Game 3 frame: counts down the freeze timer, moves the active marker back and forth, and
	 * updates the player and ball. It ends with STATE_RESULT when time runs out, or STATE_OVER at
	 * 20 or more points.
	 */
	public void drawBallRound(int x, int y) {
		if (flashTimer > 0) {
			flashTimer--;
			// hitFlag clears on the last frame of the freeze, which returns control to the
			// vertical marker for the next shot.
			if (flashTimer == 1) {
				hitFlag = false;
			}
		}

		switch (phase) {
		case STATE_PLAY:
			SpriteRenderer.addImageEntry(45, x + 50, y, 20, (byte) 0, 50);
			if (hitFlag) {
				// 纵向已固定，横向标记来回移动
				SpriteRenderer.addImageEntry(15, x + ballPos + 50,
						y + 17, 20, (byte) 0, 50);

				SpriteRenderer.addImageEntry(15, x + 50 + 17,
						y + ballY, 20, (byte) 0, 50);
				// The marker reverses only after crossing 0 or 34, so at speed 8 it can overshoot,
				// for example from 32 to 40; it does not move while flashTimer is positive.
				if (movingRight) {
					if (flashTimer < 1)
						ballPos -= speed;

					if (ballPos < 0)
						movingRight = false;
				} else {
					if (flashTimer < 1) {
						ballPos += speed;
					}
					if (ballPos > 34)
						movingRight = true;

				}
			} else {
				// 纵向标记来回移动
				SpriteRenderer.addImageEntry(15, x + 50 + 17,
						y + ballY, 20, (byte) 0, 50);
				if (movingRight) {
					ballY -= speed;
					if (ballY < 0)
						movingRight = false;
				} else {
					ballY += speed;
					if (ballY > 34)
						movingRight = true;
				}
			}
			game.playerA.animate();
			game.ball.animate();
			game.playerA.update();
			game.ball.update();
			if (timeLeft > 0)
				timeLeft--;
			if (timeLeft < 1) {
				setPhase(STATE_RESULT);
			}
			// This is checked after the clock, so reaching 20 on the last frame still gives
			// STATE_OVER.
			if (BasketGame.homeScore >= 20) {
				setPhase(STATE_OVER);
			}
			BasketGame.drawTimer(Camera.scrollX + 120, Camera.scrollY + 2,
					timeLeft);
			BasketGame.drawScoreDisplay(Camera.scrollX + 120 - 63,
					Camera.scrollY + 2, BasketGame.homeScore);
			break;

		}

	}

	/**
	 * The first fire locks the vertical marker and starts the horizontal one from 17; the second
	 * scores by distance from the centre and starts the freeze. Input is ignored while the player
	 * is already in shot state 21.
	 */
	public void handleFire(int key) {
		if (game.playerA.state == 21)
			return;
		switch (key) {
		case -5:
		case Canvas.KEY_NUM5:
			if (hitFlag) {
				// 离中心越近得分越高
				flashTimer = 12;
				// For example, ballPos 20 and ballY 12 give 100 - 6 - 10 = 84; anything under 80
				// counts as a miss and scores 0.
				game.playerA.hitPoints = (byte) (100 - (Math
						.abs(ballPos - 17) * 2) - (Math.abs(ballY - 17) * 2));
				if (game.playerA.hitPoints < 80)
					game.playerA.hitPoints = 0;
				game.playerA.setState((byte) 21);
				break;
			}
			hitFlag = true;
			ballPos = 17;
			break;
		}
	}

	/**
	 * Use this rather than assigning phase directly whenever the end-phase actions in paintState
	 * must run, since it restarts tickCounter.
	 */
	public void setPhase(byte i) {
		tickCounter = 0;
		phase = i;
	}

	/**
	 * Prepares the quiz: the level sets the clock (1200, 900 or 600 frames), then five distinct
	 * questions are drawn at random and copied into shownQuestion.
	 */
	public void startQuiz(int level) {
		switch (level) {
		case 0:
			timeLeft = 1200;
			break;
		case 1:
			timeLeft = 900;
			break;
		case 2:
			timeLeft = 600;
			break;
		}
		pauseTicks = 0;
		answerState = 0;
		scrollX = Camera.viewWidth;
		selected = (byte) 0;
		correctCount = (byte) 0;
		questionIndex = (byte) 0;
		questionAnswered = false;
		setPhase(STATE_PLAY);
		int[] computerAttempts = { 0, 0, 0, 0, 0 };
		// 从题库中随机抽取5道题
		int[] questionsToAsk = shuffleIndices(questionBank.length,
				questionBank.length / 8);

		// questionBank.length / 8 is 41 / 8 = 5, which matches the five rows of shownQuestion;
		// changing the bank size changes this count.
		for (int i = 0; i < questionsToAsk.length; i++) {
			for (int j = 0; j < questionBank[questionsToAsk[i]].length; j++) {
				shownQuestion[i][j] = questionBank[questionsToAsk[i]][j];
			}
		}
		scrollStep = -4;
		Camera.setScroll(0, 0);
	}

	/**
	 * The clock bar is 158 pixels wide at 1200 frames, so level 2's 600 frames start it half full
	 * at 79.
	 */
	public void drawTimerBar(int x, int y) {
		SpriteRenderer.addImageEntry(46, x, y, 20, (byte) 0, 15);
		SpriteRenderer.addImageRegionEntry(47, x + 8, y + 300, 0, 0,
				158 * timeLeft / 1200, 15, 20, (byte) 0, 15);
	}

	/**
	 * Quiz frame: draws the clock, the scrolling question, the options and the highlight. After an
	 * answer it shows a tick or cross for 11 frames; then a wrong answer fails, and a right one
	 * moves to the next question or, after the fifth, to STATE_OVER.
	 */
	public void paintQuestion(Graphics g, int x, int y) {
		drawTimerBar(x, y);

		SpriteRenderer.addTextEntry((byte)4, shownQuestion[questionIndex][0],
				x + scrollX, y + 7, 20, 0xffffff, 20);
		SpriteRenderer.addImageEntry(9, 4, y + 45 + selected
				* 36, 20, (byte) 0, 20);
		
		// 问题文字从右向左滚动
		scrollX += scrollStep;
		// Approximates the question's width as one wide character times its length, and wraps the
		// text back to the right edge once it is fully off the left.
		int l = BasketballCanvas.defaultFont.charWidth('字') * (shownQuestion[questionIndex][0].length());
		if (scrollX < -l) {
			scrollX = Camera.viewWidth;
		} 

		for (int i = 0; i < 4; i++) {
			SpriteRenderer.addTextEntry((byte)4, ((i + 1) + "." + shownQuestion[questionIndex][i
					+ 1]), x + 0x000A, y + i * 35 + 50, 20, 0xffffff, 20);
		}
		// answerState 1 picks the mark at source x 0, and answerState 2 the one at 26.
		if (answerState > 0) {
			SpriteRenderer.addImageRegionEntry(57, 180,
					y + selected * 35 + 47, (answerState == 1 ? 0 : 20 + 6), 0,
					20 + 6, 25, 20, (byte) 0, 20);
			pauseTicks++;
			if (pauseTicks > 10) {
				if (answerState == 2) {
					setPhase(STATE_RESULT);
					return;
				} 
				else {
					pauseTicks = 0;
					answerState = 0;
					scrollX = Camera.viewWidth;
					selected = (byte) 0;
					// 第5题答对即完成
					if (questionIndex == 4) {
						setPhase(STATE_OVER);
					} else
						++questionIndex;
				}
			}
		}
		// The clock pauses while an answer is shown and otherwise drains by speed; at 0 the quiz
		// fails.
		if (answerState == 0) {
			if (timeLeft > 0) {
				timeLeft -= speed;
			} else {
				timeLeft = 0;
				setPhase(STATE_RESULT);
			}
		}

		System.out.println(Integer.parseInt(shownQuestion[questionIndex][5]) - 1);
	}

	/**
	 * Quiz input, ignored while an answer is being shown: up and down move the highlight within 0
	 * to 3, and fire compares it with the stored answer.
	 */
	public void handleKey(int key) {

		if (questionAnswered)
			return;
		if (answerState != 0)
			return;
		switch (key) {

		case -5:
		case Canvas.KEY_NUM5:

			// Column 5 holds the answer as "1" to "4", so subtracting 1 gives the option index.
			if (selected == Integer
					.parseInt(shownQuestion[questionIndex][5]) - 1) {
				answerState = 1;
				correctCount++;
			} else {
				answerState = 2;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			selected = (byte) Math.min(3, selected + 1);
			break;
		case -1:
		case Canvas.KEY_NUM2:
			selected = (byte) Math.max(0, selected - 1);
			break;

		}
	}

	/**
	 * Returns the first numberToSelect entries of a random permutation of 0 to count - 1, so the
	 * picks never repeat; numberToSelect must not exceed count.
	 */
	public int[] shuffleIndices(int count, int numberToSelect) {
		int[] indices = new int[count];
		for (int i = 0; i < count; i++) {
			indices[i] = i;
		}
		int randomNumber = (GameCanvas.random.nextInt() >>> 1) % count;
		for (int i = 0; i < indices.length; i++) {
			// nextInt() >>> 1 drops the sign bit, so the remainder is never negative.
			int ii = (GameCanvas.random.nextInt() >>> 1) % indices.length;
			int x = indices[i];
			indices[i] = indices[ii];
			indices[ii] = x;
		}
		int[] xx = new int[numberToSelect];
		for (int i = 0; i < xx.length; i++) {
			xx[i] = indices[i];
		}
		return xx;
	}

	/**
	 * Draws the button image and the same label twice, at y + 3 and y + 30.
	 */
	public void drawButton(int x, int y, String s) {
		SpriteRenderer.addImageEntry(6, x, y, 20, (byte) 0, 450);
		SpriteRenderer.addTextEntry((byte)4, s, x + 84, y + 3, 17, 0xffffff, 500);
		SpriteRenderer.addTextEntry((byte)4, s, x + 84, y + 30, 20, 0xffffff,
				500);
	}

	/**
	 * Here phase is the game index, while this.phase is the stage. During either end phase, the
	 * fire key only asks the canvas to skip the typed text and is not passed to the game.
	 */
	public void onKey(int key, int phase) {
		switch (key) {
		case -5:
		case Canvas.KEY_NUM5:
			// 结果显示时按确认键跳过
			if (this.phase != STATE_RESULT && this.phase != STATE_OVER) {
				break;
			}
			this.game.canvas.skipRequested = true;
			return;
		}
		// Other keys, and fire during play, go to the active game's handler.
		switch (phase) {
		case 0:
			handleKeyPlay(key);
			break;
		case 1:
			handleDirectionKey(key);
			break;
		case 2:
			tryInterception(key);
			break;
		case 3:
			handleFire(key);
			break;
		case 4:
			handleKey(key);
			break;
		case 5:
			updateTeam(key);
			break;
		}
	}

	/**
	 * Match input: passes the key to the active player. Once the clock is out and the world's
	 * stateTimer reaches 5, fire with state2 equal to 4 ends the game by score.
	 */
	public void updateTeam(int key) {
		BasketGame.players[BasketGame.activePlayer]
				.handleAction(key);

		// A result is decided only after the clock is out and stateTimer is at least 5. A tie gives
		// STATE_RESULT.
		if (BasketGame.timeLeft <= 0
				&& GameCanvas.world.stateTimer >= 5) {
			// Both -5 and -6 can trigger the end once the match is over.
			switch (key) {
			case -6:
			case -5:
				// 比赛结束后按比分决定结果
				if (BasketGame.state2 == 4) {
					if (BasketGame.homeScore > BasketGame.awayScore) {
						setPhase(STATE_OVER);
						return;
					} else {
						setPhase(STATE_RESULT);
						return;
					}
				}

				break;

			}
		}

	}

}
