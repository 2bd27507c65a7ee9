/*
 * Holds the ball, camera, two Player2 entries, the quiz-screen stage and a static BasketGame
 * world, and sends each frame's update, key, logic and render calls to one of them based on the
 * static state. State 0 goes to the world's match, and states 1 to 6 go to stage slot state minus
 * 1. render shifts the graphics origin by the camera scroll, paints the current state, then draws
 * and advances queued effects from the shared effects Vector, which addEffect fills. handleCommand
 * reacts to numbered commands such as resets, image clearing, initLevel and saving, and
 * loadResources reads byte tables from bundled resources.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas {
    /**
     * Taken from BasketballCanvas.instance during construction; used to clear the screen in state
     * 5 and to save on command 15.
     */
    BasketballCanvas canvas;

    /**
     * Built with type 0; commands 3 and 16 deactivate it and put it in state 4.
     */
    Projectile ball;

    Camera camera;

    Player2 playerA;

    Player2 playerB;

    /**
     * Static, so all instances share it; update, handleKey, render, logicUpdate and initLevel
     * branch on it, and values they don't list do nothing there.
     */
    static int state;

    /**
     * This class only clears it, on command 12.
     */
    static boolean paused;

    static final byte LIMIT = 10;

    /**
     * Assigned in the constructor, so the most recently built GameCanvas wins; drawEffects and
     * handleCommand reach the effects list and world through it.
     */
    static GameCanvas instance;

    /**
     * Incremented once per render call, before anything is drawn.
     */
    static int frameCount;

    byte phase;

    /**
     * Remaining shake steps, counted down by shakeScreen and zeroed by command 3.
     */
    static byte shakeTicks;

    boolean ready;

    public static final byte STATE_MENU = 0;

    public static final byte STATE_INTRO = 1;

    public static final byte STATE_LEVEL_1 = 3;

    public static final byte STATE_LEVEL_2 = 4;

    public static final byte STATE_LEVEL_3 = 5;

    public static final byte STATE_LEVEL_4 = 6;

    public static final byte STATE_LEVEL_5 = 7;

    public static final byte STATE_LEVEL_6 = 8;

    public static final byte STATE_END = 9;

    public static final byte STATE_BONUS = 10;

    /**
     * instance is assigned before the players, world, camera and stage are created with this, and
     * both players end with kindIndex 2, differing in the second argument, starting x (0 versus
     * 100) and the last argument.
     */
    public GameCanvas() {
        this.ball = new Projectile(this, (byte)0);
        this.ready = false;
        this.scrollLimitX = 100;
        this.scrollLimitY = 100;
        instance = this;
        this.playerA = new Player2(this, (byte)0, "kbz", (short)0, (short)0, (byte)3, (byte)5, (byte)3, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0);
        this.playerB = new Player2(this, (byte)2, "kbz", (short)100, (short)0, (byte)3, (byte)5, (byte)3, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)100);
        this.playerA.kindIndex = 2;
        this.playerB.kindIndex = 2;
        world = new BasketGame(this);
        // BasketballCanvas.instance must already be set when this constructor runs, or canvas stays
        // null.
        this.canvas = BasketballCanvas.instance;
        // The camera is given a 240 by 320 size.
        this.camera = new Camera(this, 240, 320);
        this.stage = new BasketballQuizScreen(this);
    }

    /**
     * States 0 and 6 press the world's action, state 2 resets stage input and state 3 triggers
     * defense; other states do nothing here.
     */
    public void update() {
        switch (state) {
            case 0:
            case 6:
                world.pressAction();
                break;
            case 2:
                this.stage.resetInput();
                break;
            case 3:
                this.stage.triggerDefense();
                break;
        }
    }

    /**
     * Key 35 is the MIDP pound key and 42 the star key; pound prints the active player's position,
     * camera scroll, match state and time left, and star toggles the frame delay, where any value
     * other than 100 becomes 100.
     */
    public void handleDebugKey(int key) {
        switch (key) {
            case 35:
                System.out.println("x="+world.players[world.activePlayer].x+"  y=" + world.players[world.activePlayer].y + "     setoffX=" + Camera.scrollX + "       setoffY=" + Camera.scrollY + "    match=" + world.state2 + "     matchtime=" + world.timeLeft);
                break;
            case 42:
                if (GameMIDlet.frameDelay == 100) {
                    GameMIDlet.frameDelay = 1000;
                } else {
                    GameMIDlet.frameDelay = 100;
                }
                break;
        }
    }

    /**
     * State 0 goes to the world, and states 1 to 6 go to the stage with slot state minus 1, so
     * state 4 calls onKey with slot 3.
     */
    public void handleKey(int key) {
        switch (state) {
            case 0:
                world.handleKey(key);
                break;
            case 1:
                this.stage.onKey(key, (byte)0);
                break;
            case 2:
                this.stage.onKey(key, (byte)1);
                break;
            case 3:
                this.stage.onKey(key, (byte)2);
                break;
            case 4:
                this.stage.onKey(key, (byte)3);
                break;
            case 5:
                this.stage.onKey(key, (byte)4);
                break;
            case 6:
                this.stage.onKey(key, (byte)5);
                break;
        }
    }

    /**
     * States 2 and 4 re-clamp the viewport after painting, using scroll plus margins, and state 5
     * clears the screen before its slot paints; effects are drawn for every state value, even
     * unlisted ones.
     */
    public void render(Graphics g) {
        frameCount++;
        // Negative scroll maps world coordinates to the screen; this translation is applied to g
        // and not undone here.
        g.translate(-Camera.scrollX, -Camera.scrollY);
        switch (state) {
            case 0:
                world.paintMatch(g);
                break;
            case 1:
                this.stage.paintState((byte)0, g);
                break;
            case 2:
                this.stage.paintState((byte)1, g);
                this.camera.clampViewport(Camera.scrollX + Camera.leftMargin, Camera.scrollY + Camera.topMargin);
                break;
            case 3:
                this.stage.paintState((byte)2, g);
                break;
            case 4:
                this.stage.paintState((byte)3, g);
                this.camera.clampViewport(Camera.scrollX + Camera.leftMargin, Camera.scrollY + Camera.topMargin);
                break;
            case 5:
                this.canvas.clearScreen(g, 0);
                this.stage.paintState((byte)4, g);
                break;
            case 6:
                this.stage.paintState((byte)5, g);
                break;
        }
        drawEffects(g);
    }

    /**
     * Acts only while the canvas screen state is 7: state 1 moves to canvas state 15 when the
     * stage reports time up, and state 5 does so once the question is answered.
     */
    public void checkWin() {
        if (BasketballCanvas.screenState != 7)
            return;
        switch (state) {
            case 1:
                if (this.stage.isTimeUp())
                    BasketballCanvas.changeState((byte)15);
                break;
            case 5:
                if (this.stage.questionAnswered)
                    BasketballCanvas.changeState((byte)15);
                break;
        }
    }

    /**
     * checkWin runs before the tick, so a state change can be requested on the same frame; only
     * state 6 also runs the strike collision checks.
     */
    public void logicUpdate() {
        checkWin();
        switch (state) {
            case 0:
                world.tickGame();
                break;
            case 6:
                world.tickGame();
                checkCollisions();
                break;
        }
    }

    /**
     * The step alternates by parity of the decremented count; starting at 3 it goes 2 (+2), 1
     * (-2), 0 (+2), a net +2 before clamping.
     */
    public void shakeScreen() {
        if (shakeTicks > 0) {
            shakeTicks = (byte)(shakeTicks - 1);
            Camera.scrollY = (short)((shakeTicks % 2 == 0) ? (Camera.scrollY + 2) : (Camera.scrollY - 2));
        }
        // The clamp runs on every call, even with no shake, keeping scrollY within 0..mapHeight - viewHeight.
        Camera.scrollY = (short)Math.max(Camera.scrollY, 0);
        // The min applies after the max, so if mapHeight is smaller than viewHeight the result
        // ends negative.
        Camera.scrollY = (short)Math.min(Camera.scrollY, Camera.mapHeight - Camera.viewHeight);
    }

    /**
     * Each player in frame 19 or 23, or in frame 20 with a box moved 25 down and 50 tall, is
     * tested against every player of a different kindIndex, so no player hits itself or a
     * teammate. Box width is boxWidth plus both reaches. The victim takes 5 with the attacker's
     * facing, and world.onResize gets 5 or 10 when the attacker's kindIndex is 2, otherwise 2 or
     * 4.
     */
    public void checkCollisions() {
        for (int i = 0; i < world.players.length; i++) {
            switch (world.players[i].frameIndex) {
                case 19:
                case 23:
                    for (int k = 0; k < world.players.length; k++) {
                        if (world.players[i].kindIndex != world.players[k].kindIndex && SpriteRenderer.rectsOverlap(world.players[i].drawX, world.players[i].y, world.players[i].boxWidth + world.players[i].reachBack + world.players[i].reachForward, world.players[i].boxDepth, world.players[k].drawX, world.players[k].y, world.players[k].boxWidth + world.players[k].reachBack + world.players[k].reachForward, world.players[k].boxDepth)) {
                            world.players[k].takeHit(5, false, world.players[i].facingLeft);
                            if (world.players[i].kindIndex == 2) {
                                world.onResize((byte)5);
                                // continue skips the onResize call meant for other kinds, so only
                                // one value is sent per hit.
                                continue;
                            }
                            world.onResize((byte)2);
                        }
                    }
                    break;
                case 20:
                    for (int k = 0; k < world.players.length; k++) {
                        if (world.players[i].kindIndex != world.players[k].kindIndex && SpriteRenderer.rectsOverlap(world.players[i].drawX, world.players[i].y + 25, world.players[i].boxWidth + world.players[i].reachBack + world.players[i].reachForward, 50, world.players[k].drawX, world.players[k].y, world.players[k].boxWidth + world.players[k].reachBack + world.players[k].reachForward, world.players[k].boxDepth)) {
                            // Frame 20 passes true to takeHit, where frames 19 and 23 pass false.
                            world.players[k].takeHit(5, true, world.players[i].facingLeft);
                            if (world.players[i].kindIndex == 2) {
                                world.onResize((byte)10);
                                continue;
                            }
                            world.onResize((byte)4);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Two bands must both overlap: one at y+2 with heights w1b and w2b, and one at y plus ty1 or
     * ty2 with heights h1 and h2; x and widths are shared by both.
     */
    public boolean rectsOverlap(int x1, int y1, int w1, int h1, int w1b, int ty1, int x2, int y2, int w2, int h2, int w2b, int ty2) {
        return (SpriteRenderer.rectsOverlap(x1, y1 + 2, w1, w1b, x2, y2 + 2, w2, w2b) && SpriteRenderer.rectsOverlap(x1, y1 + ty1, w1, h1, x2, y2 + ty2, w2, h2));
    }

    /**
     * Only acts when the hitboxes overlap. sideX takes priority over sideY. a is pushed out with a
     * 1-pixel gap, horizontally by boxWidth and vertically by a fixed 4. With both sides 0 it returns
     * false even while overlapping.
     */
    public boolean snapToSide(Sprite a, Sprite b, byte sideX, byte sideY) {
        if (SpriteRenderer.hitboxesOverlap(a, b)) {
            if (sideX < 0) {
                a.x = b.x + b.boxWidth + 1;
                return true;
            }
            if (sideX > 0) {
                a.x = b.x - a.boxWidth - 1;
                return true;
            }
            if (sideY < 0) {
                a.y = b.y + 4 + 1;
                return true;
            }
            if (sideY > 0) {
                a.y = b.y - 4 - 1;
                return true;
            }
        }
        return false;
    }

    public void checkIdle() {
        if (this.playerA.spareStep == 0);
    }

    final void drawPlaceholder(Graphics g, int x, int y) {}

    /**
     * Returns true only for command 16; every other value, handled or not, returns false.
     */
    public boolean handleCommand(int cmd) {
        switch (cmd) {
            case 2:
                System.gc();
                break;
            case 3:
                // Command 3 stops the shake, clears the canvas action flag, parks the ball in
                // state 4 and puts every player into state 19 with spareSwitch off.
                shakeTicks = 0;
                BasketballCanvas.lastActionFlag = false;
                this.ball.active = false;
                this.ball.setState((byte)4);
                // world is static, so instance.world is the same object as world.
                for (int n = 0; n < instance.world.players.length; n++) {
                    instance.world.players[n].setState((byte)19);
                    instance.world.players[n].spareSwitch = false;
                }
                System.gc();
                break;
            case 4:
                // Command 4 drops objects, empties the effects queue and the image cache, resets
                // playedCount, then loads image 24 again, the image effect type 0 draws with.
                this.objects = null;
                effects.removeAllElements();
                SpriteRenderer.clearAllImages();
                BasketballCanvas.playedCount = 0;
                SpriteRenderer.getImage(24);
                break;
            case 5:
                initLevel();
                break;
            case 7:
                // Command 7 sets up the camera for the current state, loads image 25 and moves
                // scrollLimitX to playerA's start x.
                this.camera.setState(state);
                SpriteRenderer.getImage(25);
                this.scrollLimitX = this.playerA.startX;
                System.gc();
                break;
            case 9:
                for (int k = 0; k < world.players.length; k++)
                    world.players[k].resetToIdle();
                break;
            case 12:
                paused = false;
                System.gc();
                break;
            case 15:
                try {
                    // Any exception from saving is caught and only printed, so the command still
                    // returns false normally.
                    this.canvas.saveGame();
                } catch (Exception ex) {
                    System.out.println("writeDB error");
                }
                break;
            case 16:
                this.ball.active = false;
                this.ball.setState((byte)4);
                return true;
        }
        return false;
    }

    public void initLevel() {
        // States 0, 3 and 6 build three fresh extra balls, replacing any earlier ones. States 1 to 6
        // enter stage slot state minus 1 with its stored slot state.
        switch (state) {
            case 0:
                // State 0 starts the match with the world's stored choices before the extra balls
                // exist, then resets the formation with 2.
                world.startMatch(world.choiceA, world.choiceB, true);
                this.extraBalls = new Projectile[3];
                for (int n = 0; n < 3; n++)
                    this.extraBalls[n] = new Projectile(this, (byte)1);
                world.resetFormation((byte)2);
                break;
            case 1:
                // Row 0 of slotState is the only row read here.
                this.stage.enterState((byte)0, this.stage.slotState[0][0]);
                break;
            case 2:
                this.stage.enterState((byte)1, this.stage.slotState[0][1]);
                break;
            case 3:
                this.extraBalls = new Projectile[3];
                for (int n = 0; n < 3; n++)
                    this.extraBalls[n] = new Projectile(this, (byte)1);
                this.stage.enterState((byte)2, this.stage.slotState[0][2]);
                break;
            case 4:
                this.stage.enterState((byte)3, this.stage.slotState[0][3]);
                break;
            case 5:
                this.stage.enterState((byte)4, this.stage.slotState[0][4]);
                break;
            case 6:
                this.extraBalls = new Projectile[3];
                for (int n = 0; n < 3; n++)
                    this.extraBalls[n] = new Projectile(this, (byte)1);
                this.stage.enterState((byte)5, this.stage.slotState[0][5]);
                world.resetFormation((byte)2);
                break;
        }
    }

    // Each effect entry is {x, y, frame, type, dir, variant}
    public void drawEffects(Graphics g) {
        // Iterates backward so removeElementAt(n) cannot skip the next entry; fx[2] is the
        // per-entry frame counter, advanced once per call.
        for (int n = instance.effects.size() - 1; n >= 0; n--) {
            int[] fx = (int[])instance.effects.elementAt(n);
            int img = -1;
            byte[] keys = null;
            short[][] frames = null;
            byte[] dx1 = null;
            byte[] dx2 = null;
            byte[] dy1 = null;
            switch (fx[3]) {
                // Types 0, 3 and 6 fill tables for the shared draw at the end of the loop, and the
                // other listed types draw and advance inline, then continue.
                case 0:
                    frames = new short[][] { { 0, 0, 25, 34 }, { 25, 0, 23, 34 }, { 48, 0, 24, 34 } };
                    img = 24;
                    keys = new byte[] { 0, 1 };
                    dx1 = new byte[] { 0, 2 };
                    dx2 = new byte[] { 0, 3 };
                    dy1 = new byte[] { 0, -3 };
                    break;
                case 1:
                    {
                        frames = new short[][]{{0, 0, 7, 7}, {7, 0, 25, 25}, {32, 0, 37, 37}, {69, 0, 43, 44}, {0, 37, 41, 41}, {41, 43, 29, 29}};
                        int imgId = 17;
                        byte[] frameId = new byte[]{0, 1, 2, 3, 4, 5};
                        // Types 1 and 5 draw centred (anchor 3 is HCENTER|VCENTER) without moving
                        // and are removed after six calls; type 5 plays frames 0, 1, 2 twice.
                        SpriteRenderer.addImageShortsEntry(imgId, fx[0], fx[1], frames[frameId[fx[2]]], 3, (byte)0, fx[1] + 10);
                        if (++fx[2] >= frameId.length)
                            instance.effects.removeElementAt(n);
                    }
                    continue;
                case 3:
                    frames = new short[][] { { 0, 0, 15, 27 }, { 16, 0, 19, 27 }, { 36, 0, 21, 23 }, { 57, 0, 21, 18 } };
                    keys = new byte[] { 0, 1, 2, 3 };
                    dx1 = new byte[] { 0, -1, -2, 1 };
                    dx2 = new byte[] { 0, -3, 0, -1 };
                    dy1 = new byte[] { 0, -2, -7, -8 };
                    break;
                case 5:
                    {
                        frames = new short[][]{{0, 0, 100, 99}, {100, 0, 62, 58}, {107, 63, 35, 34}};
                        int imgId = 60;
                        byte[] frameId = new byte[]{0, 1, 2, 0, 1, 2};
                        SpriteRenderer.addImageShortsEntry(imgId, fx[0], fx[1], frames[frameId[fx[2]]], 3, (byte)0, fx[1] + 10);
                        if (++fx[2] >= frameId.length)
                            instance.effects.removeElementAt(n);
                    }
                    continue;
                case 6:
                    frames = new short[][] { { 0, 0, 26, 8 }, { 0, 8, 37, 20 }, { 0, 29, 46, 35 }, { 47, 0, 42, 44 }, { 47, 45, 42, 36 }, { 3, 67, 36, 16 } };
                    dx1 = new byte[] { 0, -5, -5, 2, 0, 3 };
                    dx2 = new byte[] { 0, -5, -5, 2, 0, 3 };
                    dy1 = new byte[] { 0, 0, 0, 0, -6, -22 };
                    keys = new byte[] { 0, 1, 2, 3, 4, 5 };
                    img = 20;
                    break;
                case 7:
                    {
                        frames = new short[][]{{0, 0, 53, 42}, {55, 0, 49, 35}, {0, 42, 55, 30}, {55, 34, 48, 28}, {0, 72, 38, 27}, {55, 66, 44, 26}};
                        byte[] frameId = new byte[]{0, 1, 2, 3, 4, 5};
                        byte[] dy = new byte[]{0, 5, 6, 0, 12, 12};
                        if (++fx[2] >= frameId.length)
                            instance.effects.removeElementAt(n);
                    }
                    continue;
                case 8:
                    {
                        frames = new short[][]{{0, 0, 14, 12}, {15, 0, 24, 21}, {40, 0, 24, 28}, {0, 21, 30, 15}, {33, 29, 28, 7}};
                        // Despite its name, this array holds per-frame x steps; with dy they move
                        // the effect cumulatively, and frames play in order 0, 2, 1, 3, 4.
                        byte[] frameId = new byte[]{0, -4, 0, -3, 1};
                        byte[] dy = new byte[]{0, 7, -7, -6, -8};
                        byte[] frameIds = new byte[]{0, 2, 1, 3, 4};
                        SpriteRenderer.addImageShortsEntry(64, fx[0] += frameId[fx[2]], fx[1] += dy[fx[2]], frames[frameIds[fx[2]]], 36, (byte)0, fx[1] + 10);
                        // Uses == rather than >=, so the entry is removed exactly when the counter
                        // reaches 5.
                        if (++fx[2] == frameIds.length)
                            instance.effects.removeElementAt(n);
                    }
                    continue;
                case 9:
                    {
                        frames = new short[][]{{0, 69, 28, 43}, {29, 69, 26, 42}};
                        // Types 9 and 10 are never removed here; they keep cycling until effects
                        // is cleared, as command 4 does. Variant 0 selects image 49, anything else
                        // 51.
                        SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0], fx[1], frames[fx[2] % 2], 36, (byte)0, fx[1] + 10);
                        fx[2] = fx[2] + 1;
                    }
                    continue;
                case 10:
                    {
                        frames = new short[][]{{40, 25, 30, 35}, {70, 25, 23, 34}, {55, 60, 23, 35}};
                        SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0], fx[1], frames[0], 36, (byte)0, fx[1] + 10);
                        // Type 10 draws a centre piece plus two side pieces, the right one with
                        // flag 1, switching between frames 1 and 2 and between y-1 and y+1 on even
                        // and odd counts.
                        if (fx[2] % 2 == 0) {
                            SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0] - 14, fx[1] - 1, frames[1], 36, (byte)0, fx[1] + 10);
                            SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0] + 21, fx[1] - 1, frames[1], 36, (byte)1, fx[1] + 10);
                        } else {
                            SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0] - 14, fx[1] + 1, frames[2], 36, (byte)0, fx[1] + 10);
                            SpriteRenderer.addImageShortsEntry((fx[5] == 0) ? 49 : 51, fx[0] + 21, fx[1] + 1, frames[2], 36, (byte)1, fx[1] + 10);
                        }
                        fx[2] = fx[2] + 1;
                    }
                    continue;
                default:
                    break;
            }
            // The += updates the stored position before drawing, so offsets accumulate; type 0
            // with dir 0 draws frames[0] at the start, then frames[1] at x+2, y-3, and the entry
            // goes away when the counter reaches 2. Anchor 32|4 is BOTTOM|LEFT.
            SpriteRenderer.addImageShortsEntry(img, fx[0] += (fx[4] == 0) ? dx1[fx[2]] : dx2[fx[2]], fx[1] += dy1[fx[2]], frames[keys[fx[2]]], 32 | 4, (fx[4] == 0) ? (byte)0 : (byte)1, 210);
            if (++fx[2] >= keys.length)
                instance.effects.removeElementAt(n);
        }
    }

    /**
     * New entries start at frame 0; picAdd becomes the variant that types 9 and 10 use to choose
     * their image.
     */
    public void addEffect(int x, int y, int type, int dir, int picAdd) {
        instance.effects.addElement(new int[] { x, y, 0, type, dir, picAdd });
    }

    static Random random = new Random();

    BasketballQuizScreen stage;

    /**
     * Rebuilt as three type-1 projectiles by initLevel in states 0, 3 and 6.
     */
    Projectile[] extraBalls;

    short[][] tiles;

    /**
     * Set to null by command 4.
     */
    Player2[] objects;

    /**
     * Starts at 100 and becomes playerA's start x on command 7.
     */
    short scrollLimitX;

    byte[][] roleFrames;

    short scrollLimitY;

    /**
     * Static queue of int[6] effect entries, shared by every instance and emptied by command 4.
     */
    public static Vector effects = new Vector();

    static BasketGame world;

    static short[][] spriteRects = new short[][]{
            {0, 0, 21, 23}, {0, 23, 24, 25}, {21, 0, 18, 19}, {39, 0, 23, 19}, {62, 0, 18, 19}, {80, 0, 24, 18}, {104, 0, 18, 19}, {122, 0, 22, 18}, {24, 20, 19, 14}, {43, 19, 25, 20}, {68, 19, 28, 20}, {96, 19, 31, 20}, {127, 19, 22, 18}, {24, 39, 13, 13}, {0, 48, 18, 18},
            {19, 53, 13, 10}, {37, 40, 14, 20}, {52, 39, 16, 5}, {52, 45, 16, 3}, {52, 49, 16, 7}, {69, 40, 9, 10}, {79, 39, 9, 9}, {89, 39, 6, 7}, {96, 39, 11, 9}, {107, 39, 11, 9}, {118, 39, 9, 8}, {127, 39, 10, 8}, {138, 39, 9, 6}, {69, 50, 10, 11}, {79, 49, 6, 8},
            {86, 48, 10, 10}, {96, 49, 12, 9}, {109, 48, 14, 10}, {124, 47, 10, 12}, {135, 47, 3, 8}, {139, 47, 7, 5}, {0, 67, 10, 19}, {11, 67, 9, 19}, {20, 67, 12, 15}, {33, 61, 10, 13}, {44, 61, 8, 14}, {52, 61, 18, 30}, {70, 61, 41, 20}, {111, 61, 23, 24}, {134, 59, 15, 23},
            {149, 0, 17, 26}};


    byte[][] roleClips;

    /**
     * readByteArrays returns its table wrapped in a one-slot Object array, so [0] is cast back; if
     * reading fails that slot is null and so is the field.
     */
    public void loadResources() {
        this.roleClips = readByteQuads("roleclip.dat");
        Player2.frameParts = (byte[][])instance.readByteArrays("roleframe.dat")[0];

        this.roleFrames = (byte[][])instance.readByteArrays("role3frame.dat")[0];
    }

    /**
     * Format is a big-endian short count followed by four signed bytes per record, so a count of 2
     * reads 8 more bytes. On IOException it returns what was filled so far, or null if the count
     * was never read, and leaves the stream open.
     */
    public byte[][] readByteQuads(String fileName) {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(fileName));
        byte[][] result = null;
        int index = 0;
        try {
            short counter = dis.readShort();
            result = new byte[counter][4];
            for (int n = 0; n < counter; n++) {
                result[n][0] = dis.readByte();
                result[n][1] = dis.readByte();
                result[n][2] = dis.readByte();
                result[n][3] = dis.readByte();
            }
            dis.close();
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return result;
        }
    }

    /**
     * A signed byte gives the number of arrays, then each array has a byte length multiplied by 5;
     * a length byte of 3 reads 15 bytes. A negative length throws, the catch prints it, and the
     * wrapper keeps a null slot.
     */
    public Object[] readByteArrays(String fileName) {
        InputStream in = getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(in);
        Object[] wrapper = new Object[1];
        try {
            int n = 0;
            byte[][] result = new byte[dis.readByte()][];
            for (int i = 0; i < result.length; i++) {
                result[i] = new byte[dis.readByte() * 5];
                for (int j = 0; j < result[i].length; j++)
                    result[i][j] = dis.readByte();
            }
            wrapper[0] = result;
            dis.close();
            return wrapper;
        } catch (Exception exception) {
            exception.printStackTrace();
            return wrapper;
        }
    }

    /**
     * Same layout as readByteQuads but with two bytes per record, so a count of 3 reads 6 more
     * bytes; it has the same partial or null result on IOException.
     */
    public byte[][] readBytePairs(String fileName) {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(fileName));
        byte[][] result = null;
        Object o = null;
        int index = 0;
        try {
            short counter = dis.readShort();
            result = new byte[counter][2];
            for (int n = 0; n < counter; n++) {
                result[n][0] = dis.readByte();
                result[n][1] = dis.readByte();
            }
            dis.close();
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return result;
        }
    }

}
