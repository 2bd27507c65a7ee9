/**
 * Abstract base for game objects that holds position, box size, the state code with its stateTimer
 * and animation fields, plus the shared level and coordinate tables. A subclass supplies animate,
 * update, setState and onEvent. Projectile, for one, reads positions by level to aim its shots and
 * resets stateTimer in setState.
 */
public abstract class Sprite {
    /**
     * State codes; Projectile compares against the same numbers written as literals, such as -2,
     * 1, 2, 3, 19, 29 and 33.
     */
    public static final byte STATE_HALT = -2;
    public static final byte STATE_START = 0;
    public static final byte STATE_SHOOT = 1;
    public static final byte STATE_WAIT = 2;
    public static final byte STATE_MOVE = 3;
    public static final byte STATE_TURN = 4;
    public static final byte STATE_SLOW = 5;
    public static final byte STATE_FALL = 6;
    public static final byte STATE_LAND = 7;
    public static final byte STATE_HIT = 8;
    public static final byte STATE_DIE = 9;
    public static final byte STATE_PAUSE = 10;
    public static final byte STATE_SLIDE = 11;
    public static final byte STATE_SPIN = 12;
    public static final byte STATE_RISE = 13;
    public static final byte STATE_DROP = 14;
    public static final byte STATE_FLOAT = 15;
    public static final byte STATE_BOUNCE = 16;
    public static final byte STATE_HOLD = 17;
    public static final byte STATE_FLASH = 18;
    public static final byte STATE_RESTART = 19;
    public static final byte STATE_SINK = 20;
    public static final byte STATE_RETREAT = 21;
    public static final byte STATE_ADVANCE = 22;
    public static final byte STATE_SWING = 26;
    public static final byte STATE_CLIMB = 27;
    public static final byte STATE_SPRINT = 29;
    public static final byte STATE_CHARGE = 30;
    public static final byte STATE_DODGE = 31;
    public static final byte STATE_FIRE = 32;
    public static final byte STATE_EXPLODE = 33;
    public static final byte STATE_ROLL = 34;
    public static final byte STATE_BURST = 35;
    public static final byte STATE_SHAKE = 36;
    public static final byte STATE_FREEZE = 41;
    public static final byte FACING_LEFT = 0;
    public static final byte FACING_RIGHT = 1;
    public static final byte FACING_UP = 2;
    public static final byte FACING_DOWN = 3;
    public static final byte LAYER_TOP = 5;
    public static final byte KIND_NEW = 2;
    public static final byte KIND_NONE = 0;
    public byte character;
    /**
     * Projectile uses this as the percent for the second roll after a made shot.
     */
    public byte spriteFrame;
    public byte hitPoints;
    public byte animation;
    public byte velocityX;
    public byte velocityY;
    public byte gravity;
    public byte offsetX;
    public byte offsetY;
    public String label;
    public int radius;
    public byte state;
    public int x;
    public int y;
    public int drawX;
    public int drawY;
    public int boxWidth;
    public int boxHeight;
    public int reachBack;
    public int reachForward;
    public int depth;
    public int boxDepth;
    public int heightOffset;
    public boolean hasBall;
    public byte mode;
    public short startX;
    public short startY;
    public short difficulty;
    public short phase;
    public short lives;
    public short bonus;
    public boolean facingLeft;
    public int stateTimer; //setState时归零
    public byte frameIndex;
    public byte[] pixelsA;
    public byte[] pixelsB;
    public byte[] pixelsC;
    public byte[] pixelsD;
    /**
     * Projectile stores the animation byte from launch here and passes it to the shot, rebound and
     * score records; the value 2 moves its effect x from -20 to -12.
     */
    public byte kindIndex;
    /**
     * The AI command: [0] the action set by setPlayerAction, then its arguments. Each sprite gets its own.
     */
    public short[] command = new short[4];
    public int counter;
    /**
     * Projectile's hitZone returns only the ZONE_FAR and ZONE_MISS values, 2 and 3.
     */
    public static final byte ZONE_NEAR = 0;
    public static final byte ZONE_MID = 1;
    public static final byte ZONE_FAR = 2;
    public static final byte ZONE_MISS = 3;
    public byte flagA;
    /**
     * Projectile keeps the last argument of launch, aimShot or startMove here and passes it on to
     * the shot, rebound and score records.
     */
    public int extra;
    /**
     * Rows 0-3 are hoop points picked by level. Rows 4-5 are the ground spots under the left and
     * right hoop (level/2+4). Rows 6-11 and 12-17 are the six scatter points on each side used
     * after a miss.
     */
    public static final short[][] positions = {{30, 105}, {40, 40}, {415, 105}, {410, 40}, {30, 165},
            {410, 165}, {49, 127}, {90, 131}, {79, 156}, {117, 196}, {52, 216}, {74, 178}, {317, 127}, {364, 131}, {334, 156},
            {381, 196}, {398, 216}, {390, 178}
    };
    /**
     * Shared by all sprites; launch sets it, and update and animate read it to pick the hoop rows.
     */
    static int level;
    public int elapsed;
    public static final short[][] spawnPoints = {{27, 163}, {107, 163}, {250, 120}, {200, 210}, {250, 210}, {200, 120}, {400, 163}, {320, 163}};

    public abstract void animate();

    public abstract void update();

    public abstract void setState(byte state);

    public abstract void onEvent(byte data);
}
