/**
 * Simulates a basketball's flight, fall and bounce frame by frame. One of launch, restartFlight,
 * startMove or startPath sets the position, the per-frame steps and the shadow line targetY.
 * update advances the shot-flight states (0, 31, 32, 33) and queues the ball and shadow images
 * with SpriteRenderer, while animate drives the rebound, falling, bouncing and sliding states. A
 * miss in state 0 passes through restartFlight to state 3, which ends in the bounce state 2 and
 * then rests in 19. hitZone and chance decide whether a shot scores, and Sprite's shared static
 * level and positions table fix the hoop and landing spots.
 */
public class Projectile extends Sprite {

    /**
     * Per-frame x movement; launch and restartFlight keep it within plus or minus 12 through
     * clampStepX.
     */
    int stepX;
    /**
     * Per-frame y movement; in the flight states it grows by 1 each frame, acting as gravity, and
     * in states 1 and 3 it stops growing once it reaches 8.
     */
    int stepY;
    int pending;
    /**
     * While false, update and animate return at once; state 31 clears it on arrival for any kind
     * other than 0.
     */
    boolean active;
    GameCanvas canvas;
    /**
     * Kind 0 picks the first 13-pixel row of image 5 and makes state 31 drop into the hoop; other
     * kinds use the second row.
     */
    int kind;
    /**
     * Ground line under the ball: the shadow is drawn here, and the falling states stop y when it
     * passes this line.
     */
    int targetY;
    /**
     * Per-frame change of targetY during flight; states 5 and 29 also add it to y.
     */
    int accelY;
    /**
     * Percent, passed to chance() when the flight ends.
     */
    int hitChance;
    /**
     * Shared by every projectile: the positions row chosen by the latest restartFlight.
     */
    static int startIndex;
    static final int MAX_STEP = 12;
    static final int MARGIN = 10;
    /**
     * Frames left in the current flight; state 31 keeps counting below zero to hold the ball at
     * the rim.
     */
    int frames;
    /**
     * 2 or 3, as returned by hitZone.
     */
    int zone;
    /**
     * Set when the ball reached state 1 through the state -2 rise, which changes when the zone 3
     * effects fire.
     */
    boolean settled;

    public Projectile(GameCanvas canvas, int kind) {  //构造该类的canvas
        this.canvas = canvas;
        // A 13 by 13 collision box with depth 6, the same size as the 13-pixel ball frames drawn
        // in update.
        boxWidth = 13;
        boxHeight = 13;
        this.kind = kind;
        boxDepth = 6;
    }

    public void launch(int level, int x, int y, int z, byte state, int p, byte base, byte animation, int miss, int nextState) { //设置关卡，出手位置，状态和投篮概率
        this.extra = nextState;
        Sprite.level = level;
        frames = computeFrames(x, Sprite.positions[Sprite.level][0]);   //从球出手地点到篮圈的帧数
        this.x = x;
        this.y = y;
        stepX = clampStepX(x, Sprite.positions[Sprite.level][0], frames);   //关卡和出手位置确定步跨度
        // With y=150, a hoop y of 105 and 15 frames, stepY starts at -10; adding -10 through 4
        // moves y by exactly -45, so the ball reaches hoop height as frames runs out.
        stepY = -computeStepY(y, Sprite.positions[Sprite.level][1], frames); //根据关卡和出手位置算出上升或下降的速度
        targetY = z;
        // The shadow moves from z to the ground spot under the hoop, row level/2+4 (4 for levels
        // 0-1, 5 for 2-3); z=200 toward 165 over 15 frames gives -2 per frame, and update snaps
        // targetY when the flight ends.
        accelY = -(z - Sprite.positions[Sprite.level / 2 + 4][1]) / frames;  //加速度
        this.state = state;
        active = true;
        settled = false;
        spriteFrame = base;
        this.kindIndex = animation;
        zone = hitZone(level, x, z);
        // Zone 3 shots start from the miss percent, other zones from p.
        miss = zone == 3 ? miss : p;
        // When this test fails, hitChance is the raw p whatever the zone.
        if (BasketballCanvas.screenState != 0 && (GameCanvas.state != 1)) {
            // Scales the chance by the horizontal distance from the shot point as a share of
            // Camera.mapWidth; 80 at half the width gives 40. Distances beyond the width give a
            // negative value, which chance() treats as 0.
            hitChance = (byte) (miss * (100 - (Math.abs(x - Sprite.positions[Sprite.level][0]) * 100 / Camera.mapWidth)) / 100);
        } else {
            hitChance = p;
        }
        BasketGame.recordShot(animation, zone, extra);
    }
    public void aimShot(int chance, int missChance, int x, int ball, int level, int direction) { //瞄准投球
        this.extra = direction;
        // Unlike launch, this only sets zone and hitChance: the ball does not move, the distance
        // scaling is always applied, and the given level is used rather than Sprite.level.
        zone = hitZone(level, x, ball);
        chance = (byte) ((zone == 3 ? missChance : chance) * (100 - (Math.abs(x - Sprite.positions[level][0]) * 100 / Camera.mapWidth)) / 100);
        this.hitChance = chance;
    }
    public void startMove(int xy, int ball, int dx, int dy, byte direction, int baseSpeed) { //xy是起始x坐标，ball是对准点的y坐标
        extra = baseSpeed;
        x = xy;
        y = ball - 10; //比对准点高10
        targetY = ball; //对准点
        stepX = dx; //步跨度x
        stepY = dy; //步跨度y
        // Copying dy into accelY makes the shadow follow the ball's vertical moves, so states 5
        // and 29 keep the 10-pixel gap until the bounds clamp one of them.
        accelY = stepY; //加速度
        state = direction;
        active = true;
    }
    public void startPath(int x1, int y1, int x2, int y2, byte direction) { //五个参数，x1,y1是起始坐标，x2,y2是目标坐标
        x = x1;
        y = y1 - 10; //比对准点高10
        targetY = y1; //对准点
        // Moves about 20 pixels per step along the longer axis: (0,0) to (100,40) gives 5 steps of
        // 20 and 8. When both distances are under 20, steps is forced to 1, so the division has a
        // nonzero divisor and the whole move is one step.
        int steps = Math.max(Math.abs(x2 - x1) / 20, Math.abs(y2 - y1) / 20);
        if (steps < 1) {
            steps = 1;
        }
        stepX = (x2 - x1) / steps;
        stepY = (y2 - y1) / steps;
        accelY = stepY = (y2 - y1) / steps;  //步跨度，又充当加速度
        state = direction;
        active = true;
    }
    public void restartFlight(int x, int y) { //从x,y出发飞向随机选取的位置
        hitChance = hitChance;
        this.x = x;
        this.y = y;
        // Picks one of six scatter points on the hoop's side: rows 6-11 for levels 0-1 and rows
        // 12-17 for levels 2-3. The >>>1 keeps the random value non-negative before %6.
        startIndex = (Sprite.level / 2 + 1) * 6 + ((GameCanvas.random.nextInt() >>> 1) % 6);
        frames = computeFrames(x, Sprite.positions[startIndex][0]);
        stepX = clampStepX(x, Sprite.positions[startIndex][0], frames);
        stepY = -computeStepY(y, Sprite.positions[startIndex][1], frames);
        // Because targetY is set to the landing point first, accelY works out to 0, and the shadow
        // waits there while state 3 carries the ball down to it.
        targetY = Sprite.positions[startIndex][1];
        accelY = -(targetY - Sprite.positions[startIndex][1]) / frames;
    }
    /*
    两个坐标的差距 y1,y2
     */
    public int computeFrames(int y1, int y2) { //差值/10小于12时固定为11帧
        int frames = 0;
        // The test divides before taking abs, so differences up to 119 give 11 frames; from 120 on
        // it is |diff|/12+1, so 170 gives 15 and stepX stays near 12.
        if (Math.abs((y2 - y1) / 10) < 12) {
            frames = 11;
        } else {
            frames = Math.abs(y2 - y1) / 12 + 1;
        }
        return frames;
    }
    /*
    牛顿迭代法开根号（结果放大1000倍）
     */
    public static final long isqrt(long num) {
        // Newton's method on num times 10^6, starting from 10^6: each pass averages the guess with
        // x/guess, and the loop stops once the guess no longer shrinks, returning the previous
        // value. For num=4 it settles at 2000. Zero or negative input gives 0.
        if (num > 0L) {
            long x = num * 1000000L, lastspeed;
            num = 1000000L;
            do {
                lastspeed = num;
                num = (x / num + num) >> 1;
            } while (num < lastspeed);
            return lastspeed;
        } else {
            return 0L;
        }
    }

    public int clampStepX(int y1, int y2, int frames) {  //保证步跨度x在-12到12之间
        // Integer division truncates toward zero, so 170 pixels over 15 frames gives 11.
        int x = (y2 - y1) / frames;
        if (x > MAX_STEP) {
            x = MAX_STEP;
        }
        if (x < -12) {
            x = -12;
        }
        return x;
    }
    public int computeStepY(int x1, int x2, int frames) {
        // Chosen so that frames steps of a speed rising by 1 each frame cover x2-x1. The caller
        // negates the result, which gives a start speed of about (x2-x1)/frames - frames/2.
        return (frames * frames - (x2 - x1) * 2) / (2 * frames);
    }

    /*各种投篮状态下的飞行位置等设置   属性的修改并不会自动更新图像，所以这里调用了drawSpriteAt方法手动更新图像
    * 其中坐标的设置，动作画面的迭代，封盖修正都是该方法的作用
    *
    * */
    public void update() {
        if (!active) {
            return;
        }
        switch (state) {
            case 0:
                frameIndex = (byte) (GameCanvas.frameCount % 3); //更新的图像和整个画面循环一致
                targetY += accelY;   //对准点跟着加速度变
                x += stepX;
                y += stepY;
                stepY ++;    //步跨度递增
                frames --;
                if (frames < 1) {
                    // On arrival x and the shadow are snapped to the ground spot under the hoop,
                    // so any truncation in stepX or accelY is dropped.
                    x = Sprite.positions[Sprite.level / 2 + 4][0]; //更新到篮筐位置坐标
                    targetY = Sprite.positions[Sprite.level / 2 + 4][1];
                    // The first roll on hitChance decides a make. On an even level a make gets a
                    // second roll on spriteFrame, which sends the ball up at speed -13 into state
                    // -2 instead of straight into state 1.
                    if (chance(hitChance)) {
                        if (chance(spriteFrame) && Sprite.level % 2 == 0) { //封盖修正
                            stepY = -13;
                            setState((byte) -2);
                            break;
                        }
                        setState((byte) 1); //进入到球落入篮筐状态
                        break;
                    }
                    // On a miss the ball flies off from the hoop toward a random scatter point.
                    setState((byte) 3); //进入投篮失败状态
                    restartFlight(x, y);
                }
                break;
            case 31:
                frameIndex = (byte) (GameCanvas.frameCount % 3);
                frames--;
                // On arrival the ball is pinned at the rim. For kind 0, frames keeps dropping on
                // each call, so the switch to state 1 and the effect come on the third call after
                // the one that reached 0.
                if (frames < 1) {
                    x = Sprite.positions[Sprite.level / 2 + 4][0];
                    targetY = Sprite.positions[Sprite.level / 2 + 4][1];
                    y = Sprite.positions[Sprite.level][1] - 1;
                    if (kind == 0) {
                        if (frames < -2) {
                            setState((byte) 1);
                            canvas.addEffect(Sprite.positions[Sprite.level / 2 + 4][0] - 5, Sprite.positions[Sprite.level][1] + 10, 6, 0, 0);
                        }
                        break;
                    }
                    active = false;
                    break;
                }
                x += stepX;
                y += stepY;
                stepY++;
                targetY += accelY;
                break;
            case 32: {
                // Six steps show frames 0,0,1,1,2,2 of image 63 while x shifts by the offsets, 5
                // pixels left in all; stateTimer, which setState resets, indexes all three tables.
                byte[][] rects = {{0, 0, 13, 13}, {14, 0, 17, 13}, {32, 0, 23, 13}}; //每帧图片的裁剪区域
                byte[] offsetsX = {0, 0, -2, 0, -3, 0};
                byte[] offsetsY = {0, 0, 0, 0, 0, 0};
                byte[] order = {0, 0, 1, 1, 2, 2};
                frameIndex = order[stateTimer];
                SpriteRenderer.addImageBytesEntry(63, x += offsetsX[stateTimer], y, rects[frameIndex], 36, (byte) 0, y + 10);
                // After the last step the ball is placed 10 above the hoop, and 10 further left on
                // levels 0-1, before state 33 starts.
                if (++stateTimer == order.length) {
                    setState((byte) 33);
                    x = Sprite.positions[Sprite.level][0] - (Sprite.level < 2 ? 10 : 0);
                    y = Sprite.positions[Sprite.level][1] - 10;
                }
                break;
            }
            case 33: {
                if (stateTimer == 0) {
                    if (GameCanvas.state == 0) {
                        canvas.camera.centerOn(x, y);
                    }
                }
                // Five steps show frames 0,2,1,3,4 of image 64, moving x by -6 and y by -14 in all
                // before the drop.
                byte[][] rects = {{0, 0, 14, 12}, {15, 0, 24, 21}, {40, 0, 24, 28}, {0, 21, 30, 15},
                        {33, 29, 28, 7}};
                byte[] offsetsX = {0, -4, 0, -3, 1};
                byte[] offsetsY = {0, 7, -7, -6, -8};
                byte[] order = {0, 2, 1, 3, 4};
                frameIndex = order[stateTimer];
                SpriteRenderer.addImageBytesEntry(64, x += offsetsX[stateTimer], y += offsetsY[stateTimer], rects[frameIndex], 36, (byte) 0, y + 10);
                if (++stateTimer == order.length) {
                    // Ends with a straight fall (stepX 0, starting speed 3) into state 1 toward
                    // the ground spot.
                    setState((byte) 1);
                    stepX = 0;
                    stepY = 3;
                    x += Sprite.level < 2 ? 5 : 7;
                    targetY = Sprite.positions[Sprite.level / 2 + 4][1];
                }
                break;
            }
            default:
                break;
        }
        SpriteRenderer.drawShadow(x, targetY, 13, 5, 5, targetY - 7); //在对准点画阴影
        // State 29 alternates the two 18-pixel frames of image 62 with stateTimer; states 32 and
        // 33 queued their own image above, and state 4 draws no ball.
        if (state == 29) {
            SpriteRenderer.addImageRegionEntry(62, x, y, stateTimer % 2 * 18, 0, 18, 8, 36, (byte) 0, targetY);
        } else if (state != 32 && state != 33 && state != 4) {
            SpriteRenderer.addImageRegionEntry(5, x, y, frameIndex * 13, kind == 0 ? 0 : 13, 13, 13, 36, (byte) 0, targetY);
        }
    }
    public static boolean chance(int v) {   //按百分比随机判定成功
        // Clamping to 0..99 means 99 or more still fails one time in 100, and 0 or less never
        // succeeds; >>>1 keeps the random value non-negative, so %100 spans 0..99.
        if (v < 0) {
            v = 0;
        } else if (v > 99) {
            v = 99;
        }
        return (GameCanvas.random.nextInt() >>> 1) % 100 < v;
    }
    public void setState(byte state) {
        // Every state change restarts stateTimer, which the animation tables and the effect timing
        // in animate count from.
        this.stateTimer = 0;
        this.state = state;
    }
    /*
    二次方程的解 {-b + sqrt(b * b - 4ac)} / 2a} ：为负时取另一个根
     */
    public long solveQuadratic(int a, int b, int c) {
        long result = 0;
        long v = b * b - a * 4 * c;
        v = isqrt(v);
        result = (-b + v) / (2 * a);
        if (result < 0) {
            result = (-b - v) / (2 * a);
        }
        return result;
    }

    public int hitZone(int level, int x, int y) {//关卡，x，y为球的位置
        int diameter = 89;
        int dy = 53;
        int z = 72;
        int rim = 174;
        // Anything strictly between x 151 and 297 counts as zone 3.
        if (x > 151 && x < 297) {
            return 3;
        }
        // Only y from 121 to 227 can be zone 2. The test then uses an ellipse at y=174 with foci
        // 72 either side of x=62 (levels 0-1) or x=385 (levels 2-3) and a distance sum of 178.
        if (y >= 121 && y <= 227) {
            if (level < 2) {
                int offset = -27;
                //到两个焦点的距离之和大于长轴，即在椭圆之外（isqrt结果放大了1000倍）
                if (isqrt((x - (diameter - z + offset)) * (x - (diameter - z + offset)) + (rim - y) * (rim - y))
                        + isqrt((x - (diameter + z + offset)) * (x - (diameter + z + offset)) + (rim - y) * (rim - y)) > 2 * diameter * 1000) {
                    return 3;
                }
            } else {
                int offset = 296;
                if (isqrt((x - (diameter - z + offset)) * (x - (diameter - z + offset)) + (rim - y) * (rim - y))
                        + isqrt((x - (diameter + z + offset)) * (x - (diameter + z + offset)) + (rim - y) * (rim - y)) > 2 * diameter * 1000) {
                    return 3;
                }
            }
            return 2;
        }
        return 3;
    }

    public void animate() { //处理各种状态下的移动
        if (!active) {
            return;
        }
        switch (state) {
            case -2: //球先上升再下落
                frameIndex = (byte) (GameCanvas.frameCount % 3);
                // Starting from -13, the speed runs -12 up to 0, lifting the ball 78 pixels; at 0,
                // the top, the rebound is recorded and the ball starts falling in state 1.
                stepY++;
                y += stepY;
                if (stepY == 0) {
                    BasketGame.recordRebound(this.kindIndex, this.extra);
                    setState((byte) 1);
                    settled = true;
                }
                break;
            case 1:
                // In zone 3, effect 7 fires once at the first step of a straight fall, or at steps
                // 3 and 12 after a rebound.
                if (zone == 3) {
                    if (settled && (stateTimer == 3 || stateTimer == 12)) {
                        canvas.addEffect(x + (kindIndex == 2 ? -12 : -20), y, 7, 0, kindIndex);
                    } else if (!settled && stateTimer == 0) {
                        canvas.addEffect(x + (kindIndex == 2 ? -12 : -20), y, 7, 0, kindIndex);
                    }
                }
                // The score is recorded once, on the third step of the fall.
                if (stateTimer == 2) {
                    GameCanvas.world.recordScore(kindIndex, zone, stateTimer, extra);
                }
                frameIndex = (byte) (GameCanvas.frameCount % 3);
                if (stepY < 8) {
                    stepY++;  //下落速度上限为8
                }
                y += stepY;
                // Passing the ground line snaps y onto it and starts the bounce.
                if (y > targetY) {
                    y = targetY;
                    setState((byte) 2);
                }
                stateTimer++;
                break;
            case 2:
                frameIndex = (byte) (GameCanvas.frameCount % 3);
                // The 32 offsets sum to zero and shrink from 5 pixels to 1, so each bounce is
                // lower; y is still snapped to targetY at the end.
                byte[] delta = {-5, -5, -5, -5, 5, 5, 5, 5, -4, -4, -4, 4, 4, 4, -4, -4, 4, 4, -3, -3, 3, 3, -2, -2, 2, 2, -1, 1, -1, 1, -1, 1}; //y方向抖动
                y += delta[stateTimer];
                stateTimer++;
                if (stateTimer == delta.length) { //抖动播放结束
                    y = targetY;
                    setState((byte) 19);
                }
                break;
            case 3: //投篮未命中
                frameIndex = (byte) (GameCanvas.frameCount % 3);
                targetY += accelY;
                x += stepX;
                y += stepY;
                if (stepY < 8) {
                    stepY++;
                }
                // Unlike state 0 there is no hit roll: when frames runs out, the ball drops to the
                // ground line and bounces.
                frames--;
                if (frames < 1) {
                    y = targetY;
                    setState((byte) 2);
                }
                break;
            case 5:
                active = true;
                x += stepX;
                y += accelY;
                targetY += accelY;
                stateTimer++;
                // Five steps of drift, then rest in state 19.
                if (stateTimer == 5) {
                    setState((byte) 19);
                }
                // Clamps x to 26..Camera.mapWidth-39, and y and targetY to 113..Camera.mapHeight-5.
                x = (short) Math.max(26, x);  //限制在屏幕范围内
                x = (short) Math.min(x, Camera.mapWidth - 39);
                targetY = (short) Math.max(103 + 10, targetY);
                targetY = (short) Math.min(targetY, Camera.mapHeight - 5);
                y = (short) Math.max(103 + 10, y);
                y = (short) Math.min(y, Camera.mapHeight - 5);
                break;
            case 19:
                active = true;
                // At rest: only holds the frame fixed and keeps the position inside the bounds.
                frameIndex = 0;
                x = (short) Math.max(26, x);
                x = (short) Math.min(x, Camera.mapWidth - 39);
                targetY = (short) Math.max(103 + 10, targetY);
                targetY = (short) Math.min(targetY, Camera.mapHeight - 5);
                y = (short) Math.max(103 + 10, y);
                y = (short) Math.min(y, Camera.mapHeight - 5);
                break;
            case 22:
                active = true;
                // Has no exit of its own; y moves by stepY and the shadow by accelY.
                x += stepX;
                y += stepY;
                targetY += accelY;
                frameIndex = (byte) (GameCanvas.frameCount % 3);

                x = (short) Math.max(26, x);
                // State 22 allows x up to Camera.mapWidth-26, wider than the other states.
                x = (short) Math.min(x, Camera.mapWidth - 26);
                targetY = (short) Math.max(103 + 10, targetY);
                targetY = (short) Math.min(targetY, Camera.mapHeight - 5);
                y = (short) Math.max(103 + 10, y);
                y = (short) Math.min(y, Camera.mapHeight - 5);
                break;
            case 29:
                active = true;
                x += stepX;
                y += accelY;
                targetY += accelY;

                stateTimer++;

                x = (short) Math.max(26, x);   //限制在屏幕范围内
                x = (short) Math.min(x, Camera.mapWidth - 39);
                targetY = (short) Math.max(103 + 10, targetY);
                targetY = (short) Math.min(targetY, Camera.mapHeight - 5);
                y = (short) Math.max(103 + 10, y);
                y = (short) Math.min(y, Camera.mapHeight - 5);

                // The clamp sets x exactly to a bound, so comparing with the bound detects a wall
                // hit; the ball then drops to the ground line and bounces.
                if (x == 26 || x == Camera.mapWidth - 39) {  //碰到左右边界
                    setState((byte) 2);
                    y = targetY;
                }
                break;
            default:
                break;
        }
    }

    public void onEvent(byte event) {
    }
}
