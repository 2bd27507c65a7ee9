/*
 * Runs one court player as a per-tick state machine. Each tick, animate advances the current
 * state: it picks frameIndex from small per-state tables, sets heightOffset, moves the sprite
 * through move, and hands the ball to the shared canvas.ball. It then rebuilds drawX and drawY and
 * writes x and y into the sprite's row of BasketGame.slotPairs. handleAction turns key codes into
 * state changes. Players that are not active, or that get blocked, fall back to chooseAction or
 * the world's action choice, while pickAction maps the active player's shotPower to a shot state.
 * setState resets stateTimer and records stats for some states. update and drawSprite queue draw
 * entries from the drawX and drawY last computed by animate.
 */
import java.util.Vector;

public final class Player2
extends Sprite {
    /**
     * Static, so it is shared by every instance; each constructor overwrites it with its own game.
     */
    static GameCanvas canvas;
    Vector items;
    byte spareState;
    byte sparePhase;
    byte spareStep;
    /**
     * Ticks of protection from takeHit and startAction. animate lowers it by one each tick, and
     * the knockdown states 11, 12, 17, 26 and 27 set it again every tick they run.
     */
    byte cooldown;
    /**
     * Four clip-column indices read by drawBodyParts: index 0 picks a 31-px column of image 21,
     * and indices 1 to 3 pick 14-px columns of image 22.
     */
    byte[] bodyParts;
    /**
     * drawFrame reads this table whenever radius is neither 0 nor 1, so it needs assigning before
     * such a sprite draws.
     */
    static byte[][] frameParts = null;
    byte[][] partRows;
    /**
     * Holds 0 or 1. move flips or sets it to choose which side to sidestep first when a step is
     * blocked.
     */
    public byte slideDirection;
    /**
     * Set to 1 at the start of each collision-checked move and zeroed when an axis step succeeds
     * or no step is asked. If it is still above zero at the end, the sprite counts as stuck.
     */
    public int blockedMoves;
    /**
     * The jump fields work as a set: a per-tick x step, a vertical speed added to heightOffset,
     * the number of ticks left, and a per-tick y step along the floor.
     */
    int jumpStepX;
    int jumpVelocity;
    int jumpSteps;
    int jumpStepY;
    /**
     * Three rows of four shorts; placeMarkers writes only rows 0 and 1.
     */
    static short[][] markers = new short[3][4];
    /**
     * When set, state 21 launches the ball with kindIndex + 1 instead of kindIndex. It is cleared
     * right after that launch and by clearPending.
     */
    boolean powerShot;
    /**
     * Start point recorded when state 35 hands over to the dunk flight of state 36.
     */
    int jumpStartX;
    int jumpStartY;
    /**
     * While true, handleAction ignores every key.
     */
    boolean inputLocked;
    boolean spareFlag;
    /**
     * Side the sprite is shoved toward in knockback states 11 and 26.
     */
    boolean knockedLeft;
    /**
     * Doubles the per-tick shove in state 26 from 10 to 20 px.
     */
    boolean heavyHit;
    boolean spareSwitch = false;
    /**
     * Advanced by each drawSweat call and used modulo 5 to step through its frames.
     */
    int sweatTick;

    /**
     * Copies the parameters into inherited fields, narrowing each to a byte, so sums above 127
     * wrap negative. Some values are derived: velocityY is velocityX - 1, gravity is coachEnergy +
     * 5, and offsetX is shotAccuracy + 40. For example, startPosition 3 gives 3 px horizontal and
     * 2 px vertical run steps, and shotAccuracy 20 gives offsetX 60, the percent chance
     * chooseAction uses.
     */
    public Player2(GameCanvas game, int kindIndex, String label, int maxHealth, int ballIndex, int difficulty, int startPosition, int coachEnergy, int shotAccuracy, int defenseSkill, int paintBonus, int reboundSkill, int skinTone, int hairStyle, int outfitId, int extra) {
        this.items = new Vector();
        this.bodyParts = new byte[4];
        this.powerShot = false;
        this.slideDirection = 0;
        this.blockedMoves = 0;
        canvas = game;
        this.radius = kindIndex;
        this.label = label;
        this.hitPoints = (byte)maxHealth;
        this.spriteFrame = (byte)ballIndex;
        this.animation = (byte)difficulty;
        this.velocityX = (byte)startPosition;
        this.velocityY = (byte)(this.velocityX - 1);
        this.gravity = (byte)(coachEnergy + 5);
        this.offsetX = (byte)(shotAccuracy + 40);
        this.bodyParts = new byte[]{(byte)defenseSkill, (byte)paintBonus, (byte)reboundSkill, (byte)skinTone};
        this.character = (byte)extra;
        // Starts idle with stateTimer at 0. State 19 records no stat in setState.
        this.setState((byte)19);
        this.lives = 10;
        this.cooldown = 0;
        this.boxDepth = 10;
        this.heightOffset = 0;
        // Makes sure a new player does not start with a power shot pending.
        this.clearPending();
    }

    /**
     * Forces idle state 19 and restarts its timer.
     */
    void resetToIdle() {
        this.setState((byte)19);
    }

    /**
     * Tries to shift the sprite by nX and nY through the camera's collision test, one axis at a
     * time. When an axis is blocked, it sidesteps on the other axis. If the sprite ends stuck, the
     * world picks its next action. On screen state 7 it finally clamps the result to the court.
     */
    public void move(int nX, int nY) {
        // Sets boxWidth before the collision tests and clamp below read it. It also runs when the
        // screen state makes the move a no-op.
        this.setLargeBounds(this.frameIndex);
        if (BasketballCanvas.screenState != 7 && BasketballCanvas.screenState != 0) {
            return;
        }
        // With state2 at 0 the move skips all collision tests and the stuck handling, and returns
        // before the court clamp.
        if (BasketGame.state2 == 0) {
            this.x += nX;
            this.y += nY;
            return;
        }
        ++this.blockedMoves;
        if (nX != 0) {
            if (canvas.camera.isInBounds(this.x + nX, this.y, this.boxWidth, this.boxDepth, this)) {
                this.x += nX;
                this.slideDirection = 0;
                this.blockedMoves = 0;
            } else if (this.slideDirection == 0 && !this.facingLeft || this.slideDirection == 1 && this.facingLeft) {
                if (canvas.camera.isInBounds(this.x, this.y - 1, this.boxWidth, this.boxDepth, this)) {
                    --this.y;
                } else if (canvas.camera.isInBounds(this.x, this.y + 1, this.boxWidth, this.boxDepth, this)) {
                    ++this.y;
                    this.slideDirection = (byte)(1 - this.slideDirection);
                }
            } else if (canvas.camera.isInBounds(this.x, this.y + 1, this.boxWidth, this.boxDepth, this)) {
                ++this.y;
            } else if (canvas.camera.isInBounds(this.x, this.y - 1, this.boxWidth, this.boxDepth, this)) {
                --this.y;
                this.slideDirection = (byte)(1 - this.slideDirection);
            }
        }
        if (nY != 0) {
            if (canvas.camera.isInBounds(this.x, this.y + nY, this.boxWidth, this.boxDepth, this)) {
                this.y += nY;
                this.slideDirection = 0;
                this.blockedMoves = 0;
            } else if (this.slideDirection == 0) {
                if (canvas.camera.isInBounds(this.x + this.velocityX, this.y, this.boxWidth, this.boxDepth, this) && !this.facingLeft) {
                    this.x += this.velocityX;
                    this.slideDirection = 0;
                } else if (canvas.camera.isInBounds(this.x - this.velocityX, this.y, this.boxWidth, this.boxDepth, this) && this.facingLeft) {
                    this.x -= this.velocityX;
                    this.slideDirection = 1;
                }
            } else if (canvas.camera.isInBounds(this.x - this.velocityX, this.y, this.boxWidth, this.boxDepth, this) && this.facingLeft) {
                this.x -= this.velocityX;
                this.slideDirection = 0;
            } else if (canvas.camera.isInBounds(this.x + this.velocityX, this.y, this.boxWidth, this.boxDepth, this) && !this.facingLeft) {
                this.x += this.velocityX;
                this.slideDirection = 1;
            }
        }
        // A zero-length call never counts as stuck, which lets animate call move(0, 0) just to
        // refresh bounds and apply the clamp.
        if (nX == 0 && nY == 0) {
            this.blockedMoves = 0;
        }
        // Stuck: the ball carrier first rolls rollCloseChance from x and kindIndex. On success the
        // world sets action 5, and a sprite that is not the active player returns to idle. Every
        // other stuck case asks the world to choose an action.
        if (this.blockedMoves > 0) {
            this.blockedMoves = 0;
            if (this.hasBall) {
                if (GameCanvas.world.rollCloseChance(this.x, this.kindIndex)) {
                    GameCanvas.world.setPlayerAction(this, 5);
                    if (BasketGame.activePlayer != this.extra) {
                        this.setState((byte)19);
                    }
                } else {
                    GameCanvas.world.choosePlayerAction(this);
                }
            } else {
                GameCanvas.world.choosePlayerAction(this);
            }
        }
        // Keeps the sprite inside the court on screen state 7: x stays in 26..mapWidth - boxWidth -
        // 26 and y in 113..mapHeight - 5.
        if (BasketballCanvas.screenState == 7) {
            this.x = (short)Math.max(26, this.x);
            this.x = (short)Math.min(this.x, Camera.mapWidth - this.boxWidth - 26);
            this.y = (short)Math.max(103 + 10, this.y);
            this.y = (short)Math.min(this.y, Camera.mapHeight - 5);
        }
    }

    /**
     * Publishes the current x into column 0 and y into column 1 of the shared slot table.
     */
    public void savePosition() {
        // extra must be a valid row of slotPairs; it is written every tick from animate.
        BasketGame.slotPairs[this.extra][0] = this.x;
        BasketGame.slotPairs[this.extra][1] = this.y;
    }

    public void onLeave() {
    }

    /**
     * Queues this sprite's draw entries, with a shadow only when kindIndex is 0. Frames below 27
     * go through drawFrame, and frames 27 to 29 use one rect from a small table in image 49 or 51.
     * For the active player, it also queues pointer image 52 at the screen edge when the sprite is
     * more than 10 px past scrollX + 240 or more than 30 px left of scrollX.
     */
    public void update() {
        if (this.kindIndex == 0) {
            SpriteRenderer.drawShadow(this.x, this.y + 4, 16, this.boxDepth, this.heightOffset, this.y);
        }
        if (this.frameIndex < 27) {
            this.drawFrame(this.drawX, this.drawY + this.heightOffset, this.frameIndex, this.facingLeft);
        } else if (this.frameIndex < 30) {
            // Frame 27 maps to row 0, 28 to row 1 and 29 to row 2. Each row is the four bytes
            // handed to addImageBytesEntry, and the flip flag is 1 when facing left.
            byte[][] byArray = new byte[][]{{0, 25, 40, 44}, {0, 0, 42, 24}, {42, 0, 47, 24}};
            SpriteRenderer.addImageBytesEntry(this.kindIndex == 0 ? 49 : 51, this.drawX, this.drawY + this.heightOffset, byArray[this.frameIndex - 27], 36, !this.facingLeft ? (byte)0 : 1, this.y);
        }
        if (this.extra == BasketGame.activePlayer) {
            // Example: scrollX 100 and x 360 exceed 350, so the pointer sits at x 327 with flag 0.
            if (this.x > Camera.scrollX + 240 + 10) {
                SpriteRenderer.addImageEntry(52, Camera.scrollX + 240 - 13, this.drawY, 20, (byte)0, 500);
            } else if (this.x < Camera.scrollX - 30) {
                SpriteRenderer.addImageEntry(52, Camera.scrollX, this.drawY, 20, (byte)1, 500);
            }
        }
    }

    /**
     * Same frame drawing as update, but with an unconditional shadow and no edge pointer. States
     * 13 and 14 draw nothing here, since their effects are added by animate.
     */
    public void drawSprite() {
        if (this.state == 14 || this.state == 13) {
            return;
        }
        SpriteRenderer.drawShadow(this.x, this.y + 4, 16, this.boxDepth, this.heightOffset, this.y);
        if (this.frameIndex < 27) {
            this.drawFrame(this.drawX, this.drawY + this.heightOffset, this.frameIndex, this.facingLeft);
        } else if (this.frameIndex < 30) {
            byte[][] byArray = new byte[][]{{0, 25, 40, 44}, {0, 0, 42, 24}, {42, 0, 47, 24}};
            SpriteRenderer.addImageBytesEntry(this.kindIndex == 0 ? 49 : 51, this.drawX, this.drawY + this.heightOffset, byArray[this.frameIndex - 27], 36, !this.facingLeft ? (byte)0 : 1, this.y);
        }
    }

    /**
     * Prepares a jump toward target, and states 8 and 9 then consume the fields it sets. It stores
     * target in the shared Sprite.level and gets the per-tick x step and vertical speed from the
     * ball helpers, negating the latter. The floor step aims at positions row level / 2 + 4. For
     * example, floorY 150, a row y of 160 and 5 steps give -(150 - 160) / 5 = 2 px per tick. It
     * also records a shot for this player's slot.
     */
    public void startJump(int target, int fromX, int fromY, int floorY, int steps) {
        Sprite.level = target;
        this.jumpSteps = steps;
        this.jumpStepX = canvas.ball.clampStepX(fromX, Sprite.positions[Sprite.level][0], this.jumpSteps);
        this.jumpVelocity = -canvas.ball.computeStepY(fromY, Sprite.positions[Sprite.level][1], this.jumpSteps);
        this.jumpStepY = -(floorY - Sprite.positions[Sprite.level / 2 + 4][1]) / this.jumpSteps;
        BasketGame.recordShot(target, 2, this.extra);
    }

    /**
     * With mode 2, rows 0 and 1 take players 0 and 1. Otherwise both rows copy players[2].x and
     * players[3].y. Column 2 holds the distance below scrollY divided by 10 with integer division,
     * so 57 px stores 5.
     */
    public void placeMarkers(int mode, int value, Player2 other) {
        if (mode == 2) {
            for (int index = 0; index < 2; index++) {
                markers[index][0] = (short)BasketGame.players[index].x;
                markers[index][1] = (short)Camera.scrollY;
                markers[index][2] = (short)((BasketGame.players[index].y - Camera.scrollY) / 10);
                markers[index][3] = (short)value;
            }
            return;
        }
        for (int index = 0; index < 2; index++) {
            markers[index][0] = (short)BasketGame.players[2].x;
            markers[index][1] = (short)Camera.scrollY;
            markers[index][2] = (short)((BasketGame.players[3].y - Camera.scrollY) / 10);
            markers[index][3] = (short)value;
        }
    }

    /**
     * radius 0 and 1 draw packed sprites from roleFrames, and radius 1 is offset by 27 entries.
     * Those two branches index by the field frameIndex, while the part table branch uses the
     * argument n.
     */
    public void drawFrame(int nX, int nY, int n, boolean bl) {
        if (this.radius == 0) {
            SpriteRenderer.drawPackedSprites((byte)50, nX, nY, bl, GameCanvas.spriteRects, canvas.roleFrames[this.frameIndex], nY);
            return;
        }
        if (this.radius == 1) {
            SpriteRenderer.drawPackedSprites((byte)50, nX, nY, bl, GameCanvas.spriteRects, canvas.roleFrames[this.frameIndex + 27], nY);
            return;
        }
        // each part takes five bytes: clip, x, y, mirrored x, flip flag
        byte[] byArray = frameParts[n];
        int n2 = 0;
        while (n2 < byArray.length) {
            // Part id 20 is the layered body, drawn 5 px further right when not mirrored. Any
            // other id is looked up in roleClips as an unsigned index, and its flip byte is XORed
            // with 1 when mirrored.
            if (byArray[n2] == 20) {
                this.drawBodyParts(nX + byArray[n2 + (bl ? 3 : 1)] + (bl ? 0 : 5), nY + byArray[n2 + 2], this.bodyParts, bl, this.y);
            } else {
                SpriteRenderer.addImageRegionEntry(48, nX + byArray[n2 + (bl ? 3 : 1)], nY + byArray[n2 + 2], Player2.toUnsigned(canvas.roleClips[Player2.toUnsigned(byArray[n2])][0]), Player2.toUnsigned(canvas.roleClips[Player2.toUnsigned(byArray[n2])][1]), Player2.toUnsigned(canvas.roleClips[Player2.toUnsigned(byArray[n2])][2]), Player2.toUnsigned(canvas.roleClips[Player2.toUnsigned(byArray[n2])][3]), 36, bl ? (byte)(byArray[n2 + 4] ^ 1) : byArray[n2 + 4], nY);
            }
            n2 += 5;
        }
    }

    /**
     * Reads a byte as 0 to 255; for example, -1 becomes 255 and -56 becomes 200.
     */
    static int toUnsigned(byte by) {
        int n = by;
        if (by < 0) {
            n += 256;
        }
        return n;
    }

    /**
     * Advances one tick of the state machine. The states hand off among themselves by setState,
     * and each ends in idle 19 or waits for outside code, as states 13 and 14 do. After the switch
     * it finalises drawX and drawY, saves the position and reloads the frame bounds.
     */
    public void animate() {
        int n;
        // While the ball is inactive it follows this sprite's position.
        if (!canvas.ball.active) {
            canvas.ball.x = this.x;
            canvas.ball.y = this.y;
        }
        // drawX and drawY are rebuilt every tick from zero plus the state's offset. x and y are
        // added after the switch, then the facing-dependent frame offset is subtracted.
        this.drawX = 0;
        this.drawY = 0;
        // The per-tick tables are dropped here. Each state that needs them allocates fresh arrays
        // below, so no state sees another state's tables.
        this.pixelsA = null;
        this.pixelsB = null;
        this.pixelsC = null;
        this.pixelsD = null;
        // Lowered before the switch, so a knockdown state that sets it again keeps it at its value
        // after the tick.
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // heightOffset carries over ticks only in the jump and dunk states. Every other
        // state starts each tick at ground level.
        if (this.state != 8 && this.state != 9 && this.state != 10 && this.state != 34 && this.state != 35 && this.state != 36) {
            this.heightOffset = 0;
        }
        switch (this.state) {
            case 18: {
                // Frame 1 is held while waiting to catch a pass.
                this.frameIndex = 1;
                ++this.stateTimer;
                // Holds while the ball is still in pass state 22, then returns to state 19.
                if (canvas.ball.state != 22) {
                    this.setState((byte)19);
                    break;
                }
                break;
            }
            case 29: {
                // Throw: the ball is started once on tick 0 with a horizontal step of 10 toward
                // the facing side. The 6-entry table gives one frame of 0 and five of 1, then the
                // sprite returns to idle.
                this.pixelsA = new byte[]{0, 1, 1, 1, 1, 1};
                if (this.stateTimer == 0) {
                    this.hasBall = false;
                    canvas.ball.active = true;
                    canvas.ball.setState((byte)29);
                    canvas.ball.startMove(this.x, this.y, this.facingLeft ? -10 : 10, 0, (byte)29, this.extra);
                }
                n = this.pixelsA.length;
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                ++this.stateTimer;
                if (this.stateTimer == this.pixelsA.length) {
                    this.setState((byte)19);
                    break;
                }
                break;
            }
            case 31: {
                // Triple shot lasting 31 ticks. kindIndex 2 turns to face right and any other
                // kindIndex turns left before effect 5 is added.
                this.pixelsA = new byte[]{0, 0, 0, 0, 0, 0, 0, 10, 10, 10, 11, 11, 11, 11, 11, 11, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                n = this.pixelsA.length;
                if (this.stateTimer == 0) {
                    if (this.kindIndex == 2) {
                        if (this.facingLeft) {
                            this.facingLeft = false;
                        }
                    } else if (!this.facingLeft) {
                        this.facingLeft = true;
                    }
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 15, 5, 0, 0);
                }
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                // move(0, 0) changes no position here. It reloads the large bounds and, on screen
                // state 7, clamps x and y to the court.
                this.move(0, 0);
                this.pixelsD = new byte[]{0, 0, 0, 0, 0, 0, 0, -7, -12, -17, -22, -29, -29, -29, -29, -17, -12, -7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                // State 31 is not in the carry-over list, so heightOffset was zeroed above and
                // this sets it straight from the table. For example, tick 11 gives -29.
                this.heightOffset += this.pixelsD[this.stateTimer % n];
                if (this.frameIndex == 10) {
                    // Frame 10 covers ticks 7 to 9, the only ticks the ball is drawn in hand. Its
                    // animation frame cycles with stateTimer % 3.
                    this.drawBall(this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[this.stateTimer % n] - 29, this.stateTimer % 3, this.y);
                }
                // Release height at tick 10 is y + (-22) - 29, which is y - 51.
                if (this.stateTimer == 10) {
                    this.hasBall = false;
                    // The ball leaves the hand at tick 10, so this sprite no longer holds it.
                    canvas.ball.launch(this.kindIndex + 1, this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[this.stateTimer % n] - 29, this.y, (byte)31, this.hitPoints, this.spriteFrame, this.kindIndex, this.character, this.extra);
                }
                if (this.stateTimer == 11 || this.stateTimer == 12 || this.stateTimer == 13) {
                    // Ticks 11, 12 and 13 launch extra balls 0, 1 and 2, since 11 - 6 - 5 = 0. They use
                    // the height from tick 10 so all share the release point.
                    canvas.extraBalls[this.stateTimer - 6 - 5].launch(this.kindIndex + 1, this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[10] - 29, this.y, (byte)31, this.hitPoints, this.spriteFrame, this.kindIndex, this.character, this.extra);
                }
                ++this.stateTimer;
                if (this.stateTimer != this.pixelsA.length) break;
                // After 31 ticks the shot ends in idle.
                this.setState((byte)19);
                break;
            }
            case 32: {
                // Lob shot: the ball is placed by setting its fields directly instead of calling
                // launch. It goes to x - 15 or x + 18 and y + (-29) - 35, which is y - 64, and
                // Sprite.level is set to kindIndex + 1.
                this.pixelsA = new byte[]{0, 0, 0, 0, 0, 0, 10, 10, 10, 10, 11, 11, 11, 11, 11};
                n = this.pixelsA.length;
                if (this.stateTimer == 0) {
                    if (this.kindIndex == 2) {
                        if (this.facingLeft) {
                            this.facingLeft = false;
                        }
                    } else if (!this.facingLeft) {
                        this.facingLeft = true;
                    }
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 15, 5, 0, 0);
                }
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                this.move(0, 0);
                this.pixelsD = new byte[]{0, 0, 0, 0, 0, 0, -7, -12, -17, -22, -29, -29, -17, -12, -7};
                this.heightOffset += this.pixelsD[this.stateTimer % n];
                if (this.frameIndex == 10) {
                    // stateTimer stays below 15 in this state, so indexing pixelsD without a
                    // modulo stays inside its 15 entries.
                    this.drawBall(this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[this.stateTimer] - 29, this.stateTimer % 3, this.y);
                }
                if (this.stateTimer == 10) {
                    this.hasBall = false;
                    canvas.ball.active = true;
                    canvas.ball.kindIndex = this.kindIndex;
                    canvas.ball.x = this.x + (this.facingLeft ? -15 : 18);
                    canvas.ball.y = this.y + this.pixelsD[this.stateTimer] - 35;
                    Sprite.level = this.kindIndex + 1;
                    canvas.ball.setState((byte)32);
                }
                ++this.stateTimer;
                if (this.stateTimer != this.pixelsA.length) break;
                // After the 15-tick shot, state 33 holds frame 0 for 10 ticks before idle.
                this.setState((byte)33);
                break;
            }
            case 33: {
                this.frameIndex = 0;
                ++this.stateTimer;
                if (this.stateTimer == 10) {
                    this.setState((byte)19);
                    break;
                }
                break;
            }
            case 30: {
                if (this.stateTimer == 0) {
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 15, 5, 0, 0);
                }
                // Fifteen-tick move without the ball, with frames 16 to 22 and then 0. It adds
                // effect 5 on tick 0 and touches neither the ball nor the position.
                this.pixelsA = new byte[]{16, 16, 16, 16, 16, 16, 16, 18, 20, 22, 0, 0, 0, 0, 0};
                n = this.pixelsA.length;
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                ++this.stateTimer;
                if (this.stateTimer != this.pixelsA.length) break;
                this.setState((byte)19);
                break;
            }
            case 34: {
                // Dunk windup: the sprite faces as in state 31, adds effect 5 on tick 0 and effect
                // 8 on tick 6, and holds frame 0.
                if (this.stateTimer == 0) {
                    if (this.kindIndex == 2) {
                        if (this.facingLeft) {
                            this.facingLeft = false;
                        }
                    } else if (!this.facingLeft) {
                        this.facingLeft = true;
                    }
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 15, 5, 0, 0);
                }
                if (this.stateTimer == 6) {
                    canvas.addEffect(this.x, this.y, 8, 0, 0);
                }
                this.frameIndex = 0;
                ++this.stateTimer;
                if (this.stateTimer == 12) {
                    this.setState((byte)35);
                    // After 12 ticks the sprite jumps to 120 px in front of its basket. heightOffset is
                    // set so it is drawn at scrollY + 40.
                    this.x = this.kindIndex == 2 ? Sprite.positions[this.kindIndex][0] - 120 : Sprite.positions[this.kindIndex][0] + 120;
                    this.y = Sprite.positions[(int)(this.kindIndex / 2) + 4][1];
                    this.heightOffset = Camera.scrollY + 40 - this.y;
                    break;
                }
                break;
            }
            case 35: {
                // Hangs for 10 ticks on frame 13, drawing the ball and the icon at the raised
                // height left by state 34.
                this.drawBall(this.x + (this.kindIndex == 2 ? 15 : -13), this.y + this.heightOffset - 13, this.stateTimer % 3, this.y + 30);
                this.frameIndex = 13;
                ++this.stateTimer;
                if (this.stateTimer == 10) {
                    this.setState((byte)36);
                    // Sets up a 6-tick flight. If x is still where state 34 put it, kindIndex 0
                    // gets (px - (px + 120 - 20)) / 6 = -16 per tick, and kindIndex 2 gets (px -
                    // (px - 120 + 10)) / 6 = 18, where px is the basket x. Because y +
                    // heightOffset equals scrollY + 40, the vertical speed is (basket y - scrollY
                    // - 20) / 6.
                    this.jumpStepX = (Sprite.positions[this.kindIndex][0] - (this.x + (this.kindIndex == 2 ? 10 : -20))) / 6;
                    this.jumpVelocity = Sprite.positions[this.kindIndex][1] - (this.y + this.heightOffset) + 20;
                    this.jumpVelocity /= 6;
                    this.jumpStepY = (Sprite.positions[(int)(this.kindIndex / 2) + 4][1] - this.y) / 6;
                    this.jumpStartX = this.x;
                    this.jumpStartY = this.y;
                }
                // setState has already reset stateTimer on the hand-over tick, so the icon uses
                // frame 0 then.
                this.drawIcon(this.x + (this.kindIndex == 2 ? 0 : -15), this.y + this.heightOffset, this.stateTimer % 2, this.kindIndex, this.y + 30);
                break;
            }
            case 36: {
                // The flight runs six ticks of fixed steps, then hangs on the rim in state 9 with
                // effect 6 at the rim.
                this.heightOffset += this.jumpVelocity;
                this.x += this.jumpStepX;
                this.y += this.jumpStepY;
                this.drawBall(this.x + (this.kindIndex == 2 ? 15 : -13), this.y + this.heightOffset - 20, this.stateTimer % 3, this.y - 20);
                ++this.stateTimer;
                if (this.stateTimer == 6) {
                    this.setState((byte)9);
                    canvas.addEffect(Sprite.positions[(int)(this.kindIndex / 2) + 4][0] - 5, Sprite.positions[this.kindIndex][1] + 10, 6, 0, 0);
                }
                this.drawIcon(this.x + (this.kindIndex == 2 ? -10 : -15), this.y + this.heightOffset, this.stateTimer % 2, this.kindIndex, this.y + 20);
                break;
            }
            case 17: {
                // Stunned for 8 ticks, alternating frames 30 and 31, and protected by cooldown; it
                // then falls into knockdown state 26. State 12 does the same with frames 32 and
                // 33.
                this.cooldown = 4;
                this.frameIndex = (byte)(this.stateTimer % 2 + 30);
                ++this.stateTimer;
                if (this.stateTimer == 8) {
                    this.setState((byte)26);
                    break;
                }
                break;
            }
            case 12: {
                this.cooldown = 4;
                this.frameIndex = (byte)(this.stateTimer % 2 + 32);
                ++this.stateTimer;
                if (this.stateTimer == 8) {
                    this.setState((byte)26);
                    break;
                }
                break;
            }
            case 9: {
                this.frameIndex = 12;
                // Pinned beside the basket at a fixed height of -32. kindIndex 2 hangs boxWidth +
                // 5 px to the left of the basket x, and others hang 15 px to the right.
                this.x = Sprite.positions[this.kindIndex][0] + (this.kindIndex == 2 ? -(this.boxWidth + 5) : 15);
                this.y = Sprite.positions[(int)(this.kindIndex / 2) + 4][1];
                this.heightOffset = -32;
                // The ball drops through on tick 1 with stepY 3 and a 20-tick shake. When the
                // sprite arrives from state 8, stateTimer is already 1 on its first tick here,
                // because case 8 increments it after setState. When it arrives from state 36 the
                // drop comes one tick later.
                if (this.stateTimer == 1) {
                    this.hasBall = false;
                    canvas.ball.active = true;
                    canvas.ball.setState((byte)1);
                    canvas.ball.launch(this.kindIndex, Sprite.positions[this.kindIndex][0] + (this.kindIndex == 2 ? 0 : -2), this.y + this.heightOffset - 25, this.y, (byte)1, this.hitPoints, this.spriteFrame, this.kindIndex, this.character, this.extra);
                    canvas.ball.stepY = 3;
                    GameCanvas.shakeTicks = 20;
                }
                ++this.stateTimer;
                if (this.stateTimer == 20) {
                    this.setState((byte)10);
                    break;
                }
                break;
            }
            case 10: {
                this.frameIndex = 12;
                // Comes down 8 px per tick: from -32 it passes -24, -16, -8 and 0, and the next
                // tick sets idle.
                if (this.heightOffset < 0) {
                    this.heightOffset += 8;
                    break;
                }
                this.heightOffset = 0;
                this.setState((byte)19);
                break;
            }
            case 8: {
                if (this.stateTimer == 0) {
                    if (this.kindIndex == 2) {
                        if (this.facingLeft) {
                            this.facingLeft = false;
                        }
                    } else if (!this.facingLeft) {
                        this.facingLeft = true;
                    }
                }
                // Frame 5 is shown while rising and frame 13 while falling. The speed grows by 2
                // each tick, so the arc turns over partway through.
                if (this.jumpVelocity < 0) {
                    this.frameIndex = 5;
                } else {
                    this.frameIndex = 13;
                }
                // heightOffset is the height above the moving floor point. Subtracting jumpStepY keeps
                // the arc independent of the ground travel along y.
                this.jumpVelocity += 2;
                this.heightOffset += this.jumpVelocity - this.jumpStepY;
                this.x += this.jumpStepX;
                this.y += this.jumpStepY;
                --this.jumpSteps;
                // On the landing tick the ball is drawn with depth y - 10 instead of y. Before
                // switching, state 9 takes over with stateTimer left at 1.
                if (this.jumpSteps < 1) {
                    this.setState((byte)9);
                    this.drawBall(this.x + (this.kindIndex == 2 ? 15 : -13), this.y + this.heightOffset - 13, this.stateTimer % 3, this.y - 10);
                } else {
                    this.drawBall(this.x + (this.kindIndex == 2 ? 15 : -13), this.y + this.heightOffset - 13, this.stateTimer % 3, this.y);
                }
                ++this.stateTimer;
                break;
            }
            case 11: {
                // Light knockback over 5 ticks. A carried ball is knocked loose with a random
                // stepX of -5 to 4 and stepY of -4 to 3, and the ball goes to state 5. The sprite
                // is pushed 4 px per tick toward knockedLeft's side.
                this.cooldown = 3;
                if (this.stateTimer == 0) {
                    if (this.hasBall) {
                        this.hasBall = false;
                        canvas.ball.x = this.x;
                        canvas.ball.y = this.y - 1;
                        canvas.ball.targetY = this.y;
                        canvas.ball.stepX = Math.abs(GameCanvas.random.nextInt()) % 10 - 5;
                        canvas.ball.accelY = canvas.ball.stepY = Math.abs(GameCanvas.random.nextInt()) % 8 - 4;
                        canvas.ball.active = true;
                        canvas.ball.setState((byte)5);
                    }
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 10, 0, this.facingLeft ? 1 : 0, this.kindIndex);
                }
                if (this.knockedLeft) {
                    this.move(-4, 0);
                } else {
                    this.move(4, 0);
                }
                this.pixelsD = new byte[]{-5, -10, -12, -5, 0};
                this.heightOffset = this.pixelsD[this.stateTimer % 5];
                this.frameIndex = 27;
                ++this.stateTimer;
                if (this.stateTimer == 5) {
                    this.setState((byte)19);
                    break;
                }
                break;
            }
            case 13: {
                if (this.stateTimer == 0) {
                    // States 13 and 14 only count ticks after adding their effect; they have no
                    // exit here and stay until other code calls setState.
                    canvas.addEffect(this.x, this.y, 10, 0, this.kindIndex);
                }
                ++this.stateTimer;
                break;
            }
            case 14: {
                if (this.stateTimer == 0) {
                    this.hasBall = false;
                    canvas.addEffect(this.x, this.y, 9, 0, this.kindIndex);
                }
                ++this.stateTimer;
                break;
            }
            case 26: {
                this.cooldown = 3;
                // Knockdown over 7 ticks: a carried ball is knocked loose as in state 11. Ticks 1
                // to 4 shove 10 px each, or 20 with heavyHit, so up to 40 or 80 px when nothing
                // blocks, and then state 27 follows.
                this.pixelsA = new byte[]{0, 27, 27, 27, 27, 28, 29};
                n = this.pixelsA.length;
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                this.pixelsD = new byte[]{0, -5, -10, -12, -5, 1, 1};
                this.pixelsB = this.heavyHit ? new byte[]{0, 20, 20, 20, 20, 0, 0} : new byte[]{0, 10, 10, 10, 10, 0, 0};
                this.heightOffset = this.pixelsD[this.stateTimer % n];
                if (this.stateTimer == 0) {
                    if (this.hasBall) {
                        this.hasBall = false;
                        canvas.ball.x = this.x;
                        canvas.ball.y = this.y;
                        canvas.ball.targetY = this.y;
                        canvas.ball.stepX = Math.abs(GameCanvas.random.nextInt()) % 10 - 5;
                        canvas.ball.accelY = canvas.ball.stepY = Math.abs(GameCanvas.random.nextInt()) % 8 - 4;
                        canvas.ball.active = true;
                        canvas.ball.setState((byte)5);
                    }
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 10, 0, this.facingLeft ? 1 : 0, this.kindIndex);
                }
                if (this.knockedLeft) {
                    this.move(-this.pixelsB[this.stateTimer % n], 0);
                } else {
                    this.move(this.pixelsB[this.stateTimer % n], 0);
                }
                ++this.stateTimer;
                if (this.stateTimer != this.pixelsA.length) break;
                this.setState((byte)27);
                break;
            }
            case 27: {
                this.cooldown = 3;
                // Lies on frame 29 until stateTimer equals animation, the difficulty value from
                // the constructor. For example, difficulty 15 keeps the sprite down for 15 ticks.
                this.frameIndex = 29;
                ++this.stateTimer;
                if (this.stateTimer != this.animation) break;
                this.setState((byte)19);
                break;
            }
            case 6: {
                // Five-frame move without the ball, using odd frames for kindIndex 2 and even
                // frames otherwise. The active player then returns to idle, and others wait in
                // state 7 for animation ticks.
                this.pixelsA = this.kindIndex == 2 ? new byte[]{0, 16, 18, 20, 22} : new byte[]{0, 15, 17, 19, 21};
                n = this.pixelsA.length;
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                ++this.stateTimer;
                if (this.stateTimer == this.pixelsA.length) {
                    if (this.extra == BasketGame.activePlayer) {
                        this.setState((byte)19);
                        break;
                    }
                    this.setState((byte)7);
                    break;
                }
                break;
            }
            case 7: {
                this.frameIndex = 0;
                ++this.stateTimer;
                if (this.stateTimer != this.animation) break;
                this.setState((byte)19);
                break;
            }
            case 19: {
                // Idle without the ball holds frame 0. With the ball it alternates frames 25 and
                // 26 and bounces the ball between y - 5 and y beside the facing hand.
                if (!this.hasBall) {
                    this.frameIndex = 0;
                    ++this.stateTimer;
                    break;
                }
                this.pixelsA = new byte[]{25, 26};
                this.frameIndex = this.pixelsA[this.stateTimer % 2];
                this.move(0, 0);
                this.pixelsD = new byte[]{-5, 0};
                if (this.facingLeft) {
                    this.drawBall(this.x - 13, this.y + this.pixelsD[this.stateTimer % 2], this.stateTimer % 3, this.y);
                } else {
                    this.drawBall(this.x + 14, this.y + this.pixelsD[this.stateTimer % 2], this.stateTimer % 3, this.y);
                }
                ++this.stateTimer;
                break;
            }
            case 20: {
                // Running step: mode 0 moves up and mode 1 moves down by velocityY, mode 2 moves
                // left and mode 3 moves right by velocityX. The 6-frame cycle differs with and
                // without the ball.
                if (!this.hasBall) {
                    this.pixelsA = new byte[]{2, 3, 0, 4, 5, 0};
                    this.pixelsD = new byte[]{0, -3, 0, 0, -2, 0};
                } else {
                    this.pixelsA = new byte[]{26, 6, 7, 26, 8, 9};
                    this.pixelsD = new byte[]{0, 0, -3, 0, 0, -2};
                }
                this.frameIndex = this.pixelsA[this.stateTimer % 6];
                this.heightOffset += this.pixelsD[this.stateTimer % 6];
                if (this.mode == 0) {
                    this.move(0, -this.velocityY);
                } else if (this.mode == 1) {
                    this.move(0, this.velocityY);
                } else if (this.mode == 2) {
                    this.move(-this.velocityX, 0);
                } else {
                    this.move(this.velocityX, 0);
                }
                if (this.hasBall) {
                    this.pixelsD = new byte[]{0, -5, -8, 0, -5, -8};
                    if (this.facingLeft) {
                        this.drawBall(this.x - 13, this.y + this.pixelsD[this.stateTimer % 6], this.stateTimer % 3, this.y + this.pixelsD[this.stateTimer % 6]);
                    } else {
                        this.drawBall(this.x + 14, this.y + this.pixelsD[this.stateTimer % 6], this.stateTimer % 3, this.y + this.pixelsD[this.stateTimer % 6]);
                    }
                }
                ++this.stateTimer;
                break;
            }
            case 21: {
                // Jump shot over 9 ticks, facing as in state 31. The release on tick 4 is at y +
                // (-29) - 29, which is y - 58.
                this.pixelsA = new byte[]{10, 10, 10, 10, 11, 11, 11, 11, 11};
                n = this.pixelsA.length;
                if (this.stateTimer == 0) {
                    if (this.kindIndex == 2) {
                        if (this.facingLeft) {
                            this.facingLeft = false;
                        }
                    } else if (!this.facingLeft) {
                        this.facingLeft = true;
                    }
                }
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                this.move(0, 0);
                this.pixelsD = new byte[]{-7, -12, -17, -22, -29, -29, -17, -12, -7};
                this.heightOffset += this.pixelsD[this.stateTimer % n];
                if (this.frameIndex == 10) {
                    this.drawBall(this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[this.stateTimer % n] - 29, this.stateTimer % 3, this.y);
                }
                if (this.stateTimer == 4) {
                    this.hasBall = false;
                    canvas.ball.active = true;
                    canvas.ball.setState((byte)0);
                    canvas.ball.launch(this.powerShot ? this.kindIndex + 1 : (int)this.kindIndex, this.x + (this.facingLeft ? -5 : 8), this.y + this.pixelsD[this.stateTimer % n] - 29, this.y, (byte)0, this.hitPoints, this.spriteFrame, this.kindIndex, this.character, this.extra);
                    this.powerShot = false;
                }
                ++this.stateTimer;
                if (this.stateTimer != this.pixelsA.length) break;
                this.setState((byte)19);
                break;
            }
            case 22: {
                // Pass: the partner is put into catch state 18 and the ball follows a path to a
                // point beside the partner. The offset of -7 or +8 depends on the passer's facing.
                this.pixelsA = new byte[]{0, 1, 1, 1, 1, 1};
                if (this.stateTimer == 0) {
                    this.hasBall = false;
                    canvas.ball.active = true;
                    canvas.ball.setState((byte)22);
                    int partner = GameCanvas.world.partnerIndex(this.extra);
                    BasketGame.players[partner].setState((byte)18);
                    canvas.ball.startPath(this.x, this.y, BasketGame.players[partner].x + (this.facingLeft ? -7 : 8), BasketGame.players[partner].y, (byte)22);
                    // Turns the two players toward each other through onEvent. When the passer is
                    // to the right, it gets mode 2 and faces left, and the partner gets mode 3 and
                    // faces right.
                    if (this.x > BasketGame.players[partner].x) {
                        this.onEvent((byte)2);
                        BasketGame.players[partner].onEvent((byte)3);
                    } else {
                        this.onEvent((byte)3);
                        BasketGame.players[partner].onEvent((byte)2);
                    }
                }
                n = this.pixelsA.length;
                this.frameIndex = this.pixelsA[this.stateTimer % n];
                ++this.stateTimer;
                if (this.stateTimer == this.pixelsA.length) {
                    this.setState((byte)19);
                    break;
                }
                break;
            }
            case 41: {
                // Dash over 12 ticks: it holds frame 0 for ticks 0 to 5, then moves 10 px per tick
                // on frame 23 toward the facing side for ticks 6 to 11, up to 60 px. The
                // heightOffset table adds a small hop.
                if (this.stateTimer == 0) {
                    canvas.addEffect(this.x + this.boxWidth / 2, this.y - 15, 5, 0, 0);
                }
                this.frameIndex = 23;
                if (this.stateTimer > 5) {
                    if (this.facingLeft) {
                        this.move(-10, 0);
                    } else {
                        this.move(10, 0);
                    }
                } else {
                    this.frameIndex = 0;
                }
                this.pixelsD = new byte[]{0, 0, 0, 0, 0, 0, -8, -15, -20, -15, -8, 0};
                this.heightOffset = this.pixelsD[this.stateTimer % 12];
                ++this.stateTimer;
                if (this.stateTimer != 12) break;
                this.setState((byte)19);
            }
        }
        this.drawX += this.x;
        this.drawY += this.y;
        this.savePosition();
        // radius 0 and 1 use the small bounds table; any other radius uses the large one.
        if (this.radius < 2) {
            this.setSmallBounds(this.frameIndex);
        } else {
            this.setLargeBounds(this.frameIndex);
        }
        // reachBack and reachForward come from the bounds table for the current frame; which one is
        // used depends on facing.
        this.drawX += this.facingLeft ? -this.reachForward : -this.reachBack;
    }

    /**
     * Key dispatch: 49 to 56 are the character codes of digits 1 to 8, each paired here with a
     * negative code. While state2 is 1, only 49 gets through. The direction keys act only from
     * idle or running, and re-entering state 20 restarts its timer.
     */
    public void handleAction(int n) {
        if (this.inputLocked) {
            return;
        }
        if (BasketGame.state2 == 1 && n != 49) {
            return;
        }
        switch (n) {
            case 53: 
            case -5: {
                // A sprite that is not the active player lets chooseAction decide when it is idle.
                // The active player shoots through pickAction when holding the ball, and otherwise
                // makes a 10% roll for state 30 or falls back to state 6.
                if (this.extra != BasketGame.activePlayer) {
                    if (this.state == 19) {
                        this.chooseAction();
                    }
                    break;
                }
                if (this.state == 19) {
                    if (this.hasBall) {
                        this.pickAction(GameCanvas.world.shotPower);
                        break;
                    }
                    if (BasketGame.rollChance(10)) {
                        this.setState((byte)30);
                        break;
                    }
                    this.setState((byte)6);
                }
                break;
            }
            case 54: 
            case -4: {
                if (this.state != 19 && this.state != 20) break;
                this.setState((byte)20);
                this.mode = 3;
                this.facingLeft = false;
                break;
            }
            case 52: 
            case -3: {
                if (this.state != 19 && this.state != 20) break;
                this.setState((byte)20);
                this.mode = 2;
                this.facingLeft = true;
                break;
            }
            case 56: 
            case -2: {
                // Up and down keep the current facing; only left and right change it.
                if (this.state != 19 && this.state != 20) break;
                this.setState((byte)20);
                this.mode = 1;
                break;
            }
            case 50: 
            case -1: {
                if (this.state != 19 && this.state != 20) break;
                this.setState((byte)20);
                this.mode = 0;
                break;
            }
            case 51: {
                if (this.state != 19) break;
                if (this.hasBall) {
                    this.setState((byte)29);
                    break;
                }
                break;
            }
            case 49: {
                if (this.state != 19) break;
                // With the ball, key 49 passes and sets the world state to 2. Without it, control
                // moves to the partner, so this sprite stops being the active player.
                if (this.hasBall) {
                    this.setState((byte)22);
                    GameCanvas.world.setState((byte)2);
                    break;
                }
                BasketGame.activePlayer = GameCanvas.world.partnerIndex(BasketGame.activePlayer);
            }
        }
    }

    /**
     * Only running state 20 is turned back into idle; every other state is left untouched.
     */
    public void resumeIdle() {
        if (this.state == 20) {
            this.setState((byte)19);
        }
    }

    /**
     * The box is fixed at 16 by 30, and only the two reach values vary with the frame. The 34 rows
     * cover frames 0 to 33, and only the first two bytes of a row are read. For example, frame 14
     * gives reach 11 and 17, so animate shifts drawX left by 17 when facing left and by 11 when
     * facing right.
     */
    public void setLargeBounds(int n) {
        byte[][] byArray = new byte[][]{{2, 2, 0, 0}, {2, 5, 0, 0}, {2, 2, 0, 0}, {6, 2, 1, 0}, {4, 4, 0, 0}, {7, 4, 1, 0}, {2, 8, 0, 0}, {6, 9, 1, 0}, {4, 8, 0, 0}, {7, 9, 1, 0}, {1, 6, 12, 0}, {2, 9, 14, 0}, {5, 10, 8, 0}, {8, 10, 14, 0}, {11, 17, 3, 0}, {22, 8, 22, 0}, {41, 8, 20, 0}, {23, 13, 6, 0}, {33, 13, 1, 0}, {8, 34, 4, 0}, {8, 47, 1, 0}, {8, 11, 15, 0}, {8, 23, 14, 0}, {8, 11, 7, 0}, {8, 7, 12, 0}, {2, 8}, {2, 7}, {27, -2}, {33, -3}, {35, -3}, {28, 9}, {28, 9}, {5, 5}, {5, 5}};
        this.boxWidth = 16;
        this.boxHeight = 30;
        this.reachBack = byArray[this.frameIndex][0];
        this.reachForward = byArray[this.frameIndex][1];
    }

    /**
     * Same layout as setLargeBounds with different reach values. A negative reach shifts the
     * sprite right: frame 15 facing left subtracts -19, so drawX moves 19 px right.
     */
    public void setSmallBounds(int n) {
        byte[][] byArray = new byte[][]{{0, 6, 6, 0}, {2, 5, 6, 0}, {-1, 7, 6, 0}, {5, 5, 6, -2}, {5, 3, 6, 0}, {6, 5, 7, -2}, {0, 10, 6, 0}, {6, 10, 7, -3}, {3, 9, 6, 0}, {5, 11, 7, -2}, {1, 6, 10, 0}, {2, 9, 8, 0}, {11, 4, 17, -7}, {11, 8, 12, -7}, {4, 1, 0, -7}, {24, -19, 79, -86}, {38, 9, 23, 0}, {4, 1, -3, -4}, {32, 14, 7, 1}, {3, 2, 1, -8}, {2, 52, 7, 0}, {29, -24, 22, -29}, {2, 29, 19, 0}, {7, 12, 9, -4}, {6, 9, 10, 0}, {1, 8, 6, 0}, {1, 8, 6, 0}, {27, -2}, {33, -3}, {35, -3}, {28, 9}, {28, 9}, {5, 5}, {5, 5}};
        this.boxWidth = 16;
        this.boxHeight = 30;
        this.reachBack = byArray[this.frameIndex][0];
        this.reachForward = byArray[this.frameIndex][1];
    }

    /**
     * Every call restarts stateTimer, even for the current state. Entering 30, 41, 31 or 32
     * records an assist and entering 8 records a steal, both for this sprite's kindIndex and slot.
     */
    public void setState(byte by) {
        this.state = by;
        this.stateTimer = 0;
        if (by == 30 || by == 41 || by == 31 || by == 32) {
            BasketGame.recordAssist(this.kindIndex, this.extra);
        }
        if (by == 8) {
            BasketGame.recordSteal(this.kindIndex, this.extra);
        }
    }

    /**
     * Ignored while cooldown is above zero. Otherwise startX, the value drawHealthBars shows,
     * drops by damage and knockdown state 26 starts. Because states 26 and 27 keep setting
     * cooldown to 3, further hits are ignored until about three ticks after the sprite is back to
     * idle.
     */
    public void takeHit(int damage, boolean heavy, boolean fromLeft) {
        if (this.cooldown != 0) {
            return;
        }
        this.startX -= damage;
        this.setState((byte)26);
        this.knockedLeft = fromLeft;
        this.heavyHit = heavy;
    }

    /**
     * Enters any state with a knock direction, subject to the same cooldown gate as takeHit.
     */
    public void startAction(byte by, boolean bl) {
        if (this.cooldown != 0) {
            return;
        }
        this.setState(by);
        this.knockedLeft = bl;
    }

    /**
     * Draws a 40 by 5 backing bar at scrollY + 200 with an overlay of width 40 * startX /
     * difficulty. For example, startX 30 of 60 gives 20 px; difficulty must be nonzero.
     */
    public static final void drawHealthBars(Sprite sprite) {
        SpriteRenderer.addFilledRectEntry((byte)1, Camera.scrollX, Camera.scrollY + 200, 40, 5, true, 36, 16711680, 1000);
        SpriteRenderer.addFilledRectEntry((byte)1, Camera.scrollX, Camera.scrollY + 200, 40 * sprite.startX / sprite.difficulty, 5, true, 36, 16776960, 1000);
    }

    /**
     * Layers four parts from the top of the body upward: slots 3, 2 and 1 at nY, nY - 6 and nY -
     * 10, then slot 0 from image 21 at nX - 9, nY - 4. Each slot's value picks the source column,
     * so value 2 in slot 3 reads from x 28.
     */
    public void drawBodyParts(int nX, int nY, byte[] byArray, boolean bl, int n) {
        SpriteRenderer.addImageRegionEntry(22, nX, nY, 14 * byArray[3], 11, 14, 6, 36, bl ? (byte)1 : 0, n);
        SpriteRenderer.addImageRegionEntry(22, nX, nY - 6, 14 * byArray[2], 6, 14, 4, 36, bl ? (byte)1 : 0, n);
        SpriteRenderer.addImageRegionEntry(22, nX, nY - 10, 14 * byArray[1], 0, 14, 5, 36, bl ? (byte)1 : 0, n);
        SpriteRenderer.addImageRegionEntry(21, nX - 9, nY - 4, 31 * byArray[0], 0, 31, 22, 36, bl ? (byte)1 : 0, n);
    }

    /**
     * Skipped on screen state 14. The frame picks a 13-px column, and the depth key is one above
     * n2.
     */
    public void drawBall(int nX, int nY, int n, int n2) {
        if (BasketballCanvas.screenState == 14) {
            return;
        }
        SpriteRenderer.addImageRegionEntry(5, nX, nY, n * 13, 0, 13, 13, 36, (byte)0, n2 + 1);
    }

    /**
     * Frame 1 is the larger icon and is pulled left by 13 px for kindIndex 2 or by 4 px otherwise.
     * The icon is flipped unless n4 is 2.
     */
    public void drawIcon(int n, int n2, int n3, int n4, int n5) {
        byte[][] byArray = new byte[][]{{0, 0, 39, 37}, {39, 0, 57, 51}};
        int n6 = n;
        if (n3 == 1) {
            n6 = n4 == 2 ? n6 - 13 : n6 - 4;
        }
        SpriteRenderer.addImageBytesEntry(61, n6, n2, byArray[n3], 36, n4 == 2 ? (byte)0 : 1, n5 + 1);
    }

    /**
     * Any value is stored as mode; only 2 and 3 change the facing, to left and right.
     */
    public void onEvent(byte by) {
        this.mode = by;
        if (by == 2) {
            this.facingLeft = true;
        } else if (by == 3) {
            this.facingLeft = false;
        }
    }

    /**
     * Checks the close-shot zone near each basket: x 345 to 390 for kindIndex 2 and 55 to 100
     * otherwise, with y 105 to 210, all inclusive. For example, (360, 150) with kind 2 is inside.
     */
    public boolean inBounds(int nX, int nY, int nKind) {
        if (nKind == 2) {
            if (nX < 345 || nX > 390 || nY < 105 || nY > 210) {
                return false;
            }
        } else if (nX < 55 || nX > 100 || nY < 105 || nY > 210) {
            return false;
        }
        return true;
    }

    /**
     * The counter is advanced before use, so the first call shows step 1. The x offsets differ
     * with bl, and the drop moves 36 px upward over the five steps.
     */
    public void drawSweat(int nX, int nY, boolean bl) {
        ++this.sweatTick;
        byte[][] byArray = new byte[][]{{0, 0, 5, 5}, {5, 0, 7, 7}, {12, 0, 10, 9}};
        byte[] byArray2 = new byte[]{0, 1, 2, 1, 0};
        byte[] byArray3 = new byte[]{0, 0, 0, 10, 18};
        byte[] byArray4 = new byte[]{0, -3, -5, -12, -18};
        byte[] byArray5 = new byte[]{0, -8, -17, -28, -36};
        SpriteRenderer.addImageBytesEntry(23, nX + (bl ? byArray4[this.sweatTick % 5] : byArray3[this.sweatTick % 5]), nY + byArray5[this.sweatTick % 5], byArray[byArray2[this.sweatTick % 5]], 36, (byte)0, nY);
    }

    /**
     * Decides an action for a sprite not under player control. Without the ball it makes an
     * offsetX / 3 percent roll to attack, splitting evenly between states 30 and 41, and otherwise
     * goes to state 6. With the ball, an offsetX percent roll picks a close play, and failing that
     * it takes jump shot 21. For example, offsetX 60 gives a 20% attack roll without the ball.
     */
    public void chooseAction() {
        if (!this.hasBall) {
            if (BasketGame.rollChance(this.offsetX / 3)) {
                if (BasketGame.rollChance(50)) {
                    this.setState((byte)30);
                } else {
                    this.setState((byte)41);
                }
            } else {
                this.setState((byte)6);
            }
        } else if (BasketGame.rollChance(this.offsetX)) {
            if (this.inBounds(this.x, this.y, this.kindIndex)) {
                // Inside the zone, startJump fills the jump fields that state 8 then uses for a
                // 5-tick flight.
                this.startJump(this.kindIndex, this.x + (this.kindIndex == 2 ? 23 : -13), this.y, this.y, 5);
                this.setState((byte)8);
            } else {
                // The unsigned shift keeps the value non-negative, so n lands in 0 to 99: below 30
                // gives state 31, below 60 gives 32, and the rest gives dunk 34.
                int n = GameCanvas.random.nextInt() >>> 1;
                n %= 100;
                if (n < 30) {
                    this.setState((byte)31);
                } else if (n < 60) {
                    this.setState((byte)32);
                } else {
                    this.setState((byte)34);
                }
            }
        } else {
            this.setState((byte)21);
            // Only slots above 1 can roll a power shot, with spriteFrame as the percent chance.
            if (this.extra > 1 && BasketGame.rollChance(this.spriteFrame)) {
                this.powerShot = true;
            }
        }
    }

    /**
     * Maps shotPower to a shot. Below 64 gives jump shot 21; 64 to 84 jumps in when inside the
     * zone and otherwise shoots. 85 to 99 gives a power jump shot, and 100 or more gives state 31
     * for radius 0 or state 32 otherwise. powerShot is set after setState, which leaves it
     * untouched.
     */
    public void pickAction(int shotPower) {
        if (shotPower < 64) {
            this.setState((byte)21);
        } else if (shotPower < 85) {
            if (this.inBounds(this.x, this.y, this.kindIndex)) {
                this.startJump(this.kindIndex, this.x + (this.kindIndex == 2 ? 23 : -13), this.y, this.y, 5);
                this.setState((byte)8);
            } else {
                this.setState((byte)21);
            }
        } else if (shotPower < 100) {
            this.setState((byte)21);
            this.powerShot = true;
        } else if (this.radius == 0) {
            this.setState((byte)31);
        } else {
            this.setState((byte)32);
        }
    }

    /**
     * Drops any pending power shot so the next state 21 launch uses plain kindIndex.
     */
    public void clearPending() {
        this.powerShot = false;
    }
}
