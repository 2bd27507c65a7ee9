/*
 * Runs a two-on-two basketball match on a scrolling court. startMatch loads team and player
 * records, places four players and resets the score; after that the host calls tickGame for logic
 * and paintMatch for drawing on each frame. Control moves through state2, shared as a static:
 * setup (0), kickoff (1), play (2), the end-of-time pause (3) and the stats screen (4). Inside
 * updateTeam, choosePlayerAction turns the current ball holder into a numeric command for each
 * player, and that command is then run by its movement helper. The static score counters and
 * playerStats are filled by the record* methods and shown by the two stats screens.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Extends Sprite, so stateTimer, spawnPoints and the other fields used here without a declaration
 * come from that class; most of the match state is static.
 */
public class BasketGame extends Sprite
{
  /**
   * Indices 0 and 1 form one team and 2 and 3 the other; startMatch sets each player's extra to
   * its own index, and the code relies on that when it writes players[player.extra].
   */
  static Player2[] players = new Player2[4];

  /**
   * Team rows for the two header images on the match stats screen; each row there is 13 pixels
   * high.
   */
  static int choiceA = 0;
  static int choiceB = 1;
  /**
   * Starts as the shared canvas instance, and the constructor overwrites it.
   */
  static GameCanvas game = GameCanvas.instance;
  /**
   * One x/y pair for each of the 20 streaks in the starfield drawn while a player is busy.
   */
  public static short[][] starPositions;

  /**
   * Per-streak speed, which scrollStars also adds to the streak length.
   */
  public static int[] starSpeeds;

  static int[][] slotPairs = new int[4][2];

  static final byte STATE_IDLE = 0;
  static final byte STATE_KICKOFF = 1;
  static final byte STATE_PLAY = 2;
  static final byte STATE_SCORED = 3;
  static final byte STATE_HALF = 4;
  static final byte STATE_RESULT = 2;

  static int activePlayer;
  static byte state2;
  static byte homeSide = 0;

  static int holderIndex;
  static int previousHolder;

  static int pendingShots;
  static int pendingFouls;

  /**
   * Hoop positions for the two ends of the court; rollCloseChance uses the x value only.
   */
  static short[][] hoopCenters= {{30, 165}, {410, 165}};

  /**
   * Vertical lines at x 163 and x 285: side 0 means at or left of the first line, side 1 means at
   * or right of the second.
   */
  static final short[] sideLimits = {163, 285};
  /**
   * Seven open spots used by kindIndex 0 players; setPlayerAction picks one at random for action
   * 1.
   */
  static short[][] leftSpots= {{51, 128}, {88, 162}, { 51, 192 }, { 114, 121 }, { 85, 233 }, { 152, 155 }, { 119, 205 } };

  /**
   * The matching seven spots used by kindIndex 2 players.
   */
  static short[][] rightSpots= {{395, 128}, {360, 162}, { 395, 192 },{ 334, 121 },{ 363, 233 },{ 296, 155},{ 330, 205} };
  /**
   * A row per team read from team.dat with three bytes each; startMatch reads only the first two
   * as player record positions.
   */
  static byte[][] teamData;
  static String[] teamNames;
  boolean spareFlag;
  short[][] benchPositions= {{320, 110}, {390, 110 } };

  /**
   * Creates four placeholder players so the array is never null before a match; loadProperties
   * later swaps some or all of them for players built from property.dat.
   */
  public BasketGame(GameCanvas game) {
    this.game = game;
    for (int i = 0; i < 4; i++) {
      this.players[i] = new Player2(this.game, i, new StringBuffer().append("kbz").append(i).toString(), 50, 10, 25, 4, 10, 10, i ,
        i, i, i, 0, 0, 30);
      (players[i]).kindIndex = 2;
    }

  }

  /**
   * Keeps the selected teams for the stats headers; startMatch is given its team indices as
   * separate arguments.
   */
  public void setChoices(int teamA, int teamB)
  {
    this.choiceA = teamA;
    this.choiceB = teamB;
  }

  /**
   * Must run before tickGame or paintMatch. With vsComputer set, only the right team's two records
   * are loaded, into slots 2 and 3, and slots 0 and 1 keep whatever players they already hold.
   * Without it, all four slots are filled. After loading, the method resets roles, gives player 0
   * the ball, and zeroes the clock state and all statistics.
   */
  public void startMatch(int leftTeam, int rightTeam, boolean vsComputer)
  {
    shotPower = 0;

    finished = false;
    stateTimer = 0;
    // 2400 shows as 4:00 on drawTimer, which reads the value in tenths of a second.
    timeLeft = 2400;

    loadTeams();
    byte[] playerList = null;
    if (vsComputer)
    {
      playerList = new byte[2];
      for (int k = 0; k < 2; ++k)
        playerList[k] = teamData[rightTeam][k];
    }
    else {
      playerList = new byte[4];
      for (int k = 0; k < 2; ++k)
        playerList[k] = teamData[leftTeam][k];
      for (int k = 2; k < 4; ++k) {
        playerList[k] = teamData[rightTeam][(k - 2)];
      }
    }
    // Runs after playerList is built, because it swaps in new Player2 objects and the loops below
    // have to set fields on those new objects.
    loadProperties(playerList, vsComputer);
    // Players 0 and 1 get kindIndex 2 and players 2 and 3 get kindIndex 0. elapsed holds each
    // player's marked opponent (0 with 2, 1 with 3), which relationToHolder and command 3 then
    // use.
    for (int i = 0; i < 2; ++i) {
      (this.players[i]).radius = i;
      (this.players[i]).kindIndex = 2;
      (this.players[i]).extra = i;
      (this.players[i]).elapsed = (i + 2);
      (this.players[i]).state = 19;
      (this.players[i]).spareState = 19;
      (this.players[i]).stateTimer = 0;
      this.players[i].setState((byte)19);
      this.players[i].inputLocked = false;
    }
    for (int i = 2; i < 4; ++i) {
      (this.players[i]).kindIndex = 0;
      (this.players[i]).extra = i;
      (this.players[i]).elapsed = (i - 2);
      (this.players[i]).state = 19;
      (this.players[i]).spareState = 19;
      (this.players[i]).stateTimer = 0;
      this.players[i].setState((byte)19);
      (this.players[i]).inputLocked = false;
    }
    (this.players[0]).hasBall = true;
    (this.players[1]).hasBall = false;
    (this.players[2]).hasBall = false;
    (this.players[3]).hasBall = false;

    // The ball starts inactive in state 4 and the match starts in setup state 0, so
    // assignBallCarrier hands nothing out until the ball is made active.
    game.ball.active = false;

    game.ball.setState((byte)4);
    // Setting -1 here means the first updateTeam sees a holder change and assigns commands to
    // every player.
    this.holderIndex = -1;
    this.activePlayer = 0;
    // homeSide 2 makes player 0 the kickoff taker and places the formation at spawnPoints rows 0
    // to 3.
    this.homeSide = 2;
    setState((byte)0);
    initStars();

    homeScore = 0;
    awayScore = 0;
    homeTwoPoints = 0;
    awayTwoPoints = 0;
    homeCloseTwos = 0;
    awayCloseTwos = 0;
    homeThreePoints = 0;
    awayThreePoints = 0;
    homeCloseThrees = 0;
    awayCloseThrees = 0;
    homeRebounds = 0;
    awayRebounds = 0;
    homeSteals = 0;
    awaySteals = 0;
    homeAssists = 0;
    awayAssists = 0;

    // Two rows for players 0 and 1, with columns 0 points, 1 two-point shots, 2 close two-point
    // value, 3 three-point shots, 4 close three-point value, 5 rebounds, 6 steals, 7 assists.
    playerStats = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
  }

  /**
   * Passing 2 moves the kickoff to homeSide 0, and passing any other value moves it back to 2.
   * Each player is then given action 7 (walk to formation) unless its command is already 8.
   */
  public void switchSides(int side) {
    this.homeSide = (byte)((side == 2) ? 0 : 2);
    setState((byte)0);

    for (int i = 0; i < this.players.length; ++i)
      choosePlayerAction(this.players[i]);
  }

  public static void reservedHookA()
  {
  }

  public static void reservedHookB()
  {
  }

  /**
   * Writes a command for one player according to the match state; states 1, 3 and 4 leave the
   * command alone. Players with inputLocked set, as happens to everyone once time runs out, are
   * skipped.
   */
  public void choosePlayerAction(Player2 player)
  {
    if (player.inputLocked) return;
    switch (state2) {
    case 0:
      // Players already waiting at their formation spot (command 8) keep it, so isAllIdle can turn
      // true and kickoff can start.
      if ((player.command[0] != 8))
        setPlayerAction(player, 7);
      break;
    case 2:
      // The relation codes map to commands: no holder goes to the ball (0), marked opponent holds
      // means chase it (3), teammate holds means advance (2), player holds means move to a random
      // spot (1), and any other holder means retreat (6).
      switch (relationToHolder(player)) {
      case 0:
        setPlayerAction(player, 0);
        break;
      case 1:
        setPlayerAction(player, 6);
        break;
      case 2:
        setPlayerAction(player, 2); break;
      case 3:
        setPlayerAction(player, 3);
        break;
      case 4:
        setPlayerAction(player, 1);
      }
    }
  }

  /**
   * Example: chance 50 passes for draws 0 to 49 out of 0 to 99, so about half the time. A chance
   * of 0 or less never passes, and anything above 99 is capped so that one draw in a hundred still
   * fails.
   */
  public static boolean rollChance(int chance)
  {
    if (chance > 99) chance = 99;
    if (chance < 1) chance = 0;
    // The unsigned shift clears the sign bit, so the remainder is between 0 and 99.
    return (((GameCanvas.random.nextInt() >>> 1) % 100 < chance));
  }

  /**
   * hoopIdx 2 picks the hoop at x 410 and any other value the hoop at x 30. Example: shotX 300
   * against hoop 2 is 110 away, under 190, so the roll is 10 percent; outside that range it is 1
   * percent.
   */
  public boolean rollCloseChance(int shotX, int hoopIdx) {
    if (Math.abs(shotX - hoopCenters[((hoopIdx == 2) ? 1 : 0)][0]) < 190)
      return rollChance(10);
    return rollChance(1);
  }

  /**
   * True only when every player's command is 8, meaning all have reached their formation spot.
   */
  public boolean isAllIdle()
  {
    for (int i = 0; i < this.players.length; ++i) {
      if ((this.players[i]).command[0] != 8)
        return false;
    }
    return true;
  }

  /**
   * Runs the per-frame AI. It finds the ball holder, may switch the user's active player, starts
   * kickoff once everyone is in place, and re-plans all players when the holder changes. It then
   * runs each player's command and animates them.
   */
  public void updateTeam()
  {
    // Holder changes are spotted by comparing against the previous frame's value, so this line has
    // to come before the scan.
    this.previousHolder = this.holderIndex;
    this.holderIndex = -1;
    for (int i = 0; i < this.players.length; ++i)
    {
      // In states 3 and 4, a player counts as holder only during the first two ticks of its
      // current state.
      if (((state2 != 3) && (state2 != 4)) ||
        ((this.players[i]).stateTimer <= 1))
      {
        if ((this.players[i]).hasBall)
          this.holderIndex = i;
      }
    }
    // Switches the user to the teammate only when the current active player is off screen,
    // including a 10-pixel margin each side, and not holding the ball, and the teammate is on
    // screen; players 2 and 3 are never picked.
    if ((!SpriteRenderer.isOnScreen((this.players[this.activePlayer]).x - 10, (this.players[this.activePlayer]).y, (this.players[this.activePlayer]).boxWidth + 20, (this.players[this.activePlayer]).boxHeight, 36)) && (!(this.players[this.activePlayer]).hasBall))
    {
      if ((this.activePlayer == 0) && (SpriteRenderer.isOnScreen((this.players[1]).x, (this.players[1]).y, (this.players[1]).boxWidth, (this.players[1]).boxHeight, 36)))
      {
        this.activePlayer = 1; } else if ((this.activePlayer == 1) && (SpriteRenderer.isOnScreen((this.players[0]).x, (this.players[0]).y, (this.players[0]).boxWidth, (this.players[0]).boxHeight, 36)))
      {
        this.activePlayer = 0;
      }
    }if ((isAllIdle()) && (state2 == 0))
      setState((byte)1);
    for (int i = 0; i < this.players.length; ++i)
    {
      // The picked-spot list is cleared before each re-plan, so choices made in earlier frames do
      // not block any spot.
      if (this.holderIndex != this.previousHolder) {
        for (int k = 0; k < pickedIndices.length; ++k)
          pickedIndices[k] = -1;

        if (i < 2)
          choosePlayerAction(this.players[i]);
        else {
          choosePlayerAction(this.players[i]);
        }
      }

      // While any player is busy (see findBusyPlayer), no command runs. The user's active player
      // is driven by input except during setup, and commands run only from standing (19) or
      // walking (20).
      if ((findBusyPlayer() == -1) && ((this.activePlayer != i) || (state2 == 0)) && (((this.players[i]).state == 19) || ((this.players[i]).state == 20)))
        switch ((this.players[i]).command[0]) {
        case 0:
          goToBall(this.players[i]);
          break;
        case 1:
          moveAndReceive(this.players[i], (this.players[i]).command[1], (this.players[i]).command[2]);
          break;
        case 2:
          advanceToward(this.players[i]);
          break;
        case 3:
          chasePlayer(this.players[i], this.players[(this.players[i]).elapsed]);
          break;
        case 4:
          countdownAction(this.players[i]);
          break;
        case 5:
          playIdleAnim(this.players[i]);
          break;
        case 6:
          retreatToward(this.players[i]);
          break;
        case 7:
          moveToFormation(this.players[i]);
          break;
        case 8:
          playDribble(this.players[i]);
          break;
        case 9:
          passToNearest(this.players[i]);
        }

      // When a player is busy, that player alone keeps animating and the others freeze; its extra
      // equals its index.
      if ((((this.players[i]).extra == findBusyPlayer())) || (findBusyPlayer() == -1))
        this.players[i].animate();
    }
  }

  /**
   * Stores the action code in command[0] together with any arguments. Action 1 adds a random spot
   * as command[1..2], taken from leftSpots for kindIndex 0 and rightSpots for kindIndex 2; any
   * other kindIndex leaves the target at 0,0.
   */
  public void setPlayerAction(Player2 player, int action)
  {
    int targetX = 0; int targetY = 0; int cell = 0;

    switch (action) {
    case 1:
      cell = pickUniqueRandom(player.extra, leftSpots.length);
      switch (player.kindIndex) {
      case 0:
        targetX = leftSpots[cell][0];
        targetY = leftSpots[cell][1];
        break;
      case 2:
        targetX = rightSpots[cell][0];
        targetY = rightSpots[cell][1];
      }

      player.command[0] = (short)action;
      player.command[1] = (short)targetX;
      player.command[2] = (short)targetY;
      break;
    case 0:
    case 2:
    case 3:
      player.command[0] = (short)action;
      break;
    case 6:
    case 9:
      player.command[0] = (short)action;
      break;
    case 5:
      player.command[0] = (short)action;
      break;
    case 7:
    case 8:
      player.command[0] = (short)action;
      break;
    // Action 4 waits: command[1] is loaded from gravity and counted down by countdownAction.
    case 4:
      player.command[0] = (short)action;
      player.command[1] = (short)player.gravity;
    }
  }

  public void moveToFormation(Player2 player)
  {
    // Rows 0–3 of spawnPoints serve homeSide 2 and rows 4–7 the other side.
    int offset = this.homeSide == 2 ? 0 : 4;
    // The kickoff taker for the current homeSide goes for the ball until it has it; every other
    // player heads for its spawn point.
    if (((((player.extra == 0) && (this.homeSide == 2)) || ((player.extra == 2) && (this.homeSide == 0))) && (!(player.hasBall))))
    {
      goToBall(player);
    }
    else {
      moveToPoint(player, spawnPoints[(player.extra + offset)][0], spawnPoints[(player.extra + offset)][1]);
    }
  }

  /**
   * Arrival means the player's box overlaps a same-sized box placed at the destination, not an
   * exact match of coordinates.
   */
  public void moveToPoint(Player2 player, int destX, int destY)
  {
    if (SpriteRenderer.rectsOverlap(player.x, player.y, player.boxWidth, player.boxHeight, destX, destY, player.boxWidth, player.boxHeight))
    {
      player.setState((byte)19);
      // The kickoff taker for homeSide 2 faces right and the one for homeSide 0 faces left;
      // everyone else faces left when homeSide is 2.
      if ((player.extra == 0) && (this.homeSide == 2))
        this.players[player.extra].facingLeft = false;
      else if ((player.extra == 2) && (this.homeSide == 0))
        this.players[player.extra].facingLeft = true;
      else {
        this.players[player.extra].facingLeft = (this.homeSide == 2);
      }
      setPlayerAction(player, 8);
    } else {
      steerToward(player, destX, destY, player.boxWidth, player.boxHeight);
    }
  }

  /**
   * Command 8 waits at the formation spot, and only a player holding the ball acts.
   */
  public void playDribble(Player2 p) {
    if (p.hasBall)
      p.handleAction(49);
  }

  public void playIdleAnim(Player2 p) {
    if (p.state == 19)
      p.handleAction(53);
  }

  /**
   * Counts command[1] down once per run; at zero or below it asks choosePlayerAction for a new
   * command.
   */
  public void countdownAction(Player2 p) {
    if (p.state != 19)
      p.setState((byte)19);
    --p.command[1]; if (p.command[1] <= 0)
    choosePlayerAction(p);
  }

  /**
   * Reference points are box centers, where y is the bottom edge and so the center is y minus half
   * the height. Once the follower is within 40 pixels horizontally and within its own height
   * vertically, it stops and faces the target. Otherwise it walks to a spot beside the target on
   * the follower's own side.
   */
  public static void chasePlayer(Player2 follower, Player2 target)
  {
    int followerCenterX = follower.x + follower.boxWidth / 2;
    int followerCenterY = follower.y - follower.boxHeight / 2;
    int targetCenterX = target.x + target.boxWidth / 2;
    int targetCenterY = target.y - target.boxHeight / 2;

    if ((Math.abs(followerCenterX - targetCenterX) < 40) && (Math.abs(followerCenterY - targetCenterY) < follower.boxHeight))
    {
      // Event 3 turns or moves right and event 2 left, the same codes steerToward uses.
      if (followerCenterX < targetCenterX) {
        follower.onEvent((byte)3);
      }
      else
        follower.onEvent((byte)2);

      if (follower.state != 19)
        follower.setState((byte)19);
      else
        follower.handleAction(53);
    } else {
      // Example: follower center 300 and target center 200 give a gap of 100, capped to 35, so the
      // aim point is target.x + 35, between the two players.
      int dayLight = Math.min(Math.abs(followerCenterX - targetCenterX), 35);

      int offsetX = ((targetCenterX < followerCenterX) ? dayLight : -dayLight);
      int targetXCalc = target.x + offsetX;

      // Near the court edges (below 26 or above 400) the aim point flips to the target's other
      // side.
      if (targetXCalc < 26)
        targetXCalc = target.x + dayLight;
      else if (targetXCalc > 400) {
        targetXCalc = target.x - dayLight;
      }

      steerToward(follower, targetXCalc, target.y, target.boxWidth, target.boxHeight);
    }
  }

  /**
   * Command 9 follows the nearest player by Manhattan distance. kindIndex 2 players look at
   * indices 2 and 3, and any other kindIndex looks at 0 and 1; on a tie the lower index wins.
   */
  public void passToNearest(Player2 p) {
    int bestIndex = -1;
    int bestDist = 2000;
    for (int i = 0; i < this.players.length; ++i) {
      if (((p.kindIndex == 2) ? i >= 2 : i < 2)) {
        int dist = Math.abs(this.players[i].x - p.x) + Math.abs(this.players[i].y - p.y);
        if (dist < bestDist) {
          bestDist = dist;
          bestIndex = i;
        }
      }
    }
    chasePlayer(p, this.players[bestIndex]);
  }

  /**
   * Any side value other than 0 or 1 gives false.
   */
  public boolean isBeyondSide(Player2 p, int side) {
    switch (side) {
    case 0:
      return (p.x <= sideLimits[0]);
    case 1:
      return (p.x >= sideLimits[1]);
    }
    return false;
  }

  /**
   * Looks in the same index pair as passToNearest, keeps players with no cooldown that are past
   * the given side line, and returns the closest one or -1 if none qualify. At most two indices
   * can pass, so the two-slot array is enough.
   */
  public int findNearestFree(Player2 p, int side) {
    int[] candidates = new int[2];
    byte count = 0;
    for (int i = 0; i < this.players.length; ++i) {
      if (((p.kindIndex == 2) ? i >= 2 : i < 2)) {
        if ((this.players[i].cooldown <= 0) && (isBeyondSide(this.players[i], side)))
          candidates[(count++)] = i;
      }
    }
    int bestIndex = -1;
    if (count > 0) {
      int bestDist = 2000;
      for (int k = 0; k < count; ++k) {
        int dist = Math.abs(this.players[candidates[k]].x - p.x) + Math.abs(this.players[candidates[k]].y - p.y);
        if (dist < bestDist) {
          bestDist = dist;
          bestIndex = candidates[k];
        }
      }
    }
    return bestIndex;
  }

  public void advanceToward(Player2 player) {
    int goalSide = ((player.kindIndex == 2) ? 1 : 0);
    if (isBeyondSide(player, goalSide)) {
      int targetIdx = findNearestFree(player, goalSide);
      if (targetIdx == -1) {
        player.setState((byte)19);
      }
      else {
        Player2 target = this.players[targetIdx];
        chasePlayer(player, target);
      }
    } else { steerToward(player, sideLimits[goalSide], player.y, player.boxWidth, player.boxHeight);
    }
  }

  public void retreatToward(Player2 player) {
    int goalSide = ((player.kindIndex == 2) ? 0 : 1);
    if (isBeyondSide(player, goalSide)) {
      int targetIdx = findNearestFree(player, goalSide);
      if (targetIdx == -1) {
        player.setState((byte)19);
      }
      else {
        Player2 target = this.players[targetIdx];
        chasePlayer(player, target);
      }
    } else { steerToward(player, sideLimits[goalSide], player.y, player.boxWidth, player.boxHeight);
    }
  }

  /**
   * On reaching the spot, a ball holder switches to action 5 (idle animation) and any other player
   * to action 4 (a timed wait).
   */
  public void moveAndReceive(Player2 player, int destX, int destY)
  {
    if (SpriteRenderer.rectsOverlap(player.x, player.y, player.boxWidth, player.boxHeight, destX, destY, player.boxWidth, player.boxHeight))
    {
      player.setState((byte)19);
      if (player.hasBall) {
        setPlayerAction(player, 5);
      }
      else
        setPlayerAction(player, 4);
    }
    else {
      steerToward(player, destX, destY, player.boxWidth, player.boxHeight);
    }
  }

  /**
   * Returns the first player of the index pair with no cooldown whose box meets the ball's box.
   * That box is widened by 20 pixels each side and built around the ball's targetY.
   */
  public int findReceiverIndex(Player2 player) {
    int start = (player.kindIndex == 2) ? 2 : 0;
    for (int i = start; i < start + 2; ++i) {
      if ((this.players[i].cooldown <= 0) && (SpriteRenderer.rectsOverlap(this.players[i].x, this.players[i].y, this.players[i].boxWidth, this.players[i].boxHeight, game.ball.x - 20, game.ball.targetY + 10, game.ball.boxWidth + 40, game.ball.boxHeight + 20)))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * When no candidate is near the ball, the player walks to the ball's landing position (x,
   * targetY) and re-plans on arrival; when a candidate is near, it chases that candidate.
   */
  public void goToBall(Player2 player)
  {
    int receiverIndex = findReceiverIndex(player);
    if (receiverIndex == -1) {
      if (SpriteRenderer.rectsOverlap(player.x, player.y, player.boxWidth, player.boxHeight, game.ball.x, game.ball.targetY, game.ball.boxWidth, game.ball.boxHeight))
      {
        player.setState((byte)19);
        choosePlayerAction(player);
      }
      else {
        steerToward(player, game.ball.x, game.ball.targetY, game.ball.boxWidth, game.ball.boxHeight);
      }
    }
    else {
      Player2 receiver = this.players[receiverIndex];
      chasePlayer(player, receiver);
    }
  }

  /**
   * Sets walking state 20 and moves along the axis with the larger gap between centers; a tie goes
   * to the vertical axis. Example: walker center (100,200) and destination center (150,190) give
   * dx 50 and dy 10, so event 3, moving right. Events 1 and 0 move toward larger and smaller y.
   */
  public static void steerToward(Player2 walker, int destX, int destY, int targetWidth, int targetHeight)
  {
    int walkerCenterX = walker.x + walker.boxWidth / 2;
    int walkerCenterY = walker.y - walker.boxHeight / 2;
    int destCenterX = destX + targetWidth / 2;
    int destCenterY = destY - targetHeight / 2;

    // The check avoids calling setState again, since that could restart the walk state every
    // frame.
    if (walker.state != 20)
      walker.setState((byte)20);
    if (Math.abs(walkerCenterX - destCenterX) > Math.abs(walkerCenterY - destCenterY))
    {
      if (walkerCenterX < destCenterX)
        walker.onEvent((byte)3);
      else
        walker.onEvent((byte)2); 
    }
    else { if (walkerCenterY < destCenterY)
        walker.onEvent((byte)1);
      else
        walker.onEvent((byte)0);
    }
  }

  /**
   * Looks at the first ball holder found. The marked-opponent test comes before the self test, and
   * the same-kindIndex test comes last, so a player's own marked opponent gives 3 even though it
   * shares no team with the player.
   */
  public static byte relationToHolder(Player2 p) {
    for (int i = 0; i < players.length; ++i) {
      if (players[i].hasBall) {
        if (players[i].extra == p.elapsed)
          return 3;
        if (players[i].extra == p.extra)
          return 4;
        if (players[i].kindIndex == p.kindIndex) {
          return 2;
        }
        return 1;
      }
    }
    return 0;
  }

  /**
   * Draws values until one is not yet in pickedIndices and records it in the given slot, so
   * players with different slots get different spots. There are seven spots and six slots, so a
   * free value always exists.
   */
  public static int pickUniqueRandom(int slot, int range) {
    int val;
    do val = (GameCanvas.random.nextInt() >>> 1) % range;
    while (isPicked(val));
    pickedIndices[slot] = val;
    return val;
  }

  private static boolean isPicked(int val) {
    for (int k = 0; k < pickedIndices.length; ++k) {
      if (pickedIndices[k] == val)
        return true;
    }
    return false;
  }

  /**
   * Holds -1 in cleared slots; slots are indexed by player.extra.
   */
  static int[] pickedIndices = new int[6];

  /**
   * updateTeam dispatches command[0] by number: 0 goToBall, 1 moveAndReceive, 2 advanceToward, 3
   * chasePlayer, 4 countdownAction, 5 playIdleAnim, 6 retreatToward, 7 moveToFormation, 8
   * playDribble, 9 passToNearest.
   */
  public static final byte ACTION_HOME = 0;
  public static final byte ACTION_PASS = 1;
  public static final byte ACTION_SHOOT = 2;
  public static final byte ACTION_CHASE = 3;
  public static final byte ACTION_BLOCK = 4;
  public static final byte ACTION_WAIT = 5;
  public static final byte ACTION_GUARD = 6;
  public static final byte ACTION_DEFEND = 7;
  public static final byte ACTION_REBOUND = 8;
  public static final byte ACTION_INTERCEPT = 9;

  /**
   * These match the numbers relationToHolder returns, from 0 to 4.
   */
  public static final byte ROLE_DEFENDER = 0;
  public static final byte ROLE_FORWARD = 1;
  public static final byte ROLE_GUARD_SIDE = 2;
  public static final byte ROLE_CENTER = 3;
  public static final byte ROLE_EXTRA = 4;
  /**
   * Counted in tenths of a second, one per paintMatch call during play; startMatch sets it to
   * 2400.
   */
  static int timeLeft = 600;
  public static final int STAR_COUNT = 20;
  public static int starBaseLength = 8;
  byte defaultRange = 3;
  byte defaultLimit = 3;
  static int homeScore = 0;
  static int awayScore = 0;
  static int homeTwoPoints = 0;
  static int awayTwoPoints = 0;
  static int homeCloseTwos = 0;
  static int awayCloseTwos = 0;
  static int homeThreePoints = 0;
  static int awayThreePoints = 0;
  static int homeCloseThrees = 0;
  static int awayCloseThrees = 0;
  static int homeRebounds = 0;
  static int awayRebounds = 0;
  static int homeSteals = 0;
  static int awaySteals = 0;
  static int homeAssists = 0;
  static int awayAssists = 0;

  static int[][] playerStats = { { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };

  boolean finished;

  /**
   * One-digit scores start 4 pixels further right than longer ones so the numbers sit near the
   * middle of the box.
   */
  public static void drawScoreDisplay(int x, int y, int score)
  {
    SpriteRenderer.addImageEntry(58, x, y, 20, (byte)0, 500);
    int digit2X = (score < 10) ? x + 18 : x + 14;

    drawDigits((byte)36, score, digit2X, y + 4, 7, 17, 600);
  }

  /**
   * seconds is in tenths. Example: 2345 becomes 234, giving 3 minutes and 54 seconds, shown as 3,
   * the separator, then 54. At 1855 the remainder is 5, so a 0 is drawn before the 5.
   */
  public static void drawTimer(int x, int y, int seconds)
  {
    SpriteRenderer.addImageEntry(67, x, y, 17, (byte)0, 500);
    y += 3;
    x -= 20;
    drawDigits((byte)35, seconds / 10 / 60, x + 9, y, 6, 20, 600);
    // The -99999 value draws the separator glyph between minutes and seconds.
    drawDigits((byte)35, -99999, x + 16, y - 1, 6, 20, 600);
    // When the seconds are 0 this branch draws two zeros, because drawDigits would draw only one 0
    // for the value 0.
    if (seconds / 10 % 60 == 0) {
      drawDigits((byte)35, 0, x + 20, y, 6, 20, 600);
      drawDigits((byte)35, 0, x + 28, y, 6, 20, 600);
    } else if (seconds / 10 % 60 < 10) {
      drawDigits((byte)35, 0, x + 20, y, 6, 20, 600);
      drawDigits((byte)35, seconds / 10 % 60, x + 28, y, 6, 20, 600);
    } else {
      drawDigits((byte)35, seconds / 10 % 60, x + 20, y, 6, 20, 600);
    }
  }

  /**
   * Picks each glyph from a strip in the image, digitWidth pixels per digit, with the separator
   * after the ten digits.
   */
  public static void drawDigits(byte imageIndex, int digitValue, int startX, int startY, int digitWidth, int digitHeight, int depth)
  {
    // -99999 draws the separator glyph stored after the ten digits
    if (digitValue == -99999) {
      SpriteRenderer.addImageRegionEntry(imageIndex, startX, startY, digitWidth * 10, 0, digitWidth, 9, digitHeight, (byte)0, depth);
      return;
    }
    int xStep = 7;
    int digitCount = 0;
    int[] digits = new int[10];
    // The do-while loop makes 0 still produce one digit. Digits are gathered least significant
    // first; example: 305 gives [5,0,3].
    do {
      digits[digitCount] = (digitValue % 10);
      digitValue /= 10;
      ++digitCount;
    }
    while (digitValue > 0);

    // Draws from the most significant digit, at a fixed 7-pixel step whatever digitWidth is, so
    // 305 appears as 3, 0, 5.
    for (int i = 0; i < digitCount; ++i) {
      SpriteRenderer.addImageRegionEntry(imageIndex, startX + i * xStep, startY, digits[(digitCount - 1 - i)] * digitWidth, 0, digitWidth, 9, digitHeight, (byte)0, depth);
    }
  }

  /**
   * Returns the first player in a state above 29, the busy moves during which the starfield shows
   * and the others freeze. If that player is in state 30 or 41 and past 6 ticks, the result is -1
   * and later players are not checked.
   */
  public int findBusyPlayer()
  {
    for (int i = 0; i < this.players.length; ++i) {
      if ((this.players[i].state > 29)) {
        if (((this.players[i].state == 30) && (this.players[i].stateTimer > 6)) || ((this.players[i].state == 41) && (this.players[i].stateTimer > 6)))
        {
          return -1;
        }return i;
      }
    }

    return -1;
  }
  /**
   * Runs the game logic for one frame. During the end-of-match states 3 and 4, only updateTeam
   * runs.
   */
  public void tickGame() {
    updateTeam();
    // The ball does not move and is not handed out during the end-of-match states.
    if ((state2 == 3) || (state2 == 4))
      return;
    game.ball.animate();
    assignBallCarrier();

    // The camera follows the holder when there is one. Otherwise it follows the ball, using
    // targetY while the ball is in state 2.
    if (holderIndex == -1) {
      if (game.ball.state == 2)
        game.camera.centerOn(game.ball.x, game.ball.targetY);
      else {
        game.camera.centerOn(game.ball.x, game.ball.y);
      }
    }
    else game.camera.centerOn(this.players[this.holderIndex].x, this.players[this.holderIndex].drawY);

    game.checkCollisions();
  }
  int courtHeight = 320;

  int scrollOffset = 0;

  int shotPower;

  byte meterGain = 4;
  /**
   * Draws the frame and also moves the clock and the end-of-match sequence forward, so it must be
   * called once per frame.
   */
  public void paintMatch(Graphics g) {
    switch (state2) {
    // stateTimer keeps counting from the 50 reached in state 3, so the result switch below happens
    // 51 paints after state 4 begins.
    case 4:
      if (GameCanvas.state == 0)
        drawFinalStats(game.camera.scrollX, game.camera.scrollY - 30);
      else {
        drawMatchStats(game.camera.scrollX, game.camera.scrollY - 30);
      }
      ++this.stateTimer;
      if ((GameCanvas.state == 0) || (GameCanvas.state == 6))
      {
        // After 100 paints the canvas gets mode 24 for a home win and 23 otherwise, ties included.
        if (this.stateTimer > 100) {
          if (homeScore > awayScore) {
            game.canvas.setGameMode( 24);
            game.canvas.changeState((byte)10);
          } else {
            game.canvas.setGameMode( 23);
            game.canvas.changeState((byte)10);
          }
        }
      }

      break;
    // Shows the frozen scoreboard for 50 paints, then moves to the stats screen and clears all
    // effects.
    case 3:
      drawTimer(game.camera.scrollX + 120, game.camera.scrollY + 2, timeLeft);
      drawScoreDisplay(game.camera.scrollX + 120 - 63, game.camera.scrollY + 2, homeScore);
      drawScoreDisplay(game.camera.scrollX + 120 + 28, game.camera.scrollY + 2, awayScore);
      game.camera.update();

      ++this.stateTimer;
      if (this.stateTimer == 50) {
        setState((byte)4);
        game.effects.removeAllElements();
      }

      break;
    // Covers states 0, 1 and 2.
    default:
      if (timeLeft > 0) {
        // The clock does not run during setup or kickoff.
        if ((state2 != 0) && (state2 != 1))
          --timeLeft;
        drawTimer(game.camera.scrollX + 120, game.camera.scrollY + 2, timeLeft);
        drawScoreDisplay(game.camera.scrollX + 120 - 63, game.camera.scrollY + 2, homeScore);
        drawScoreDisplay(game.camera.scrollX + 120 + 28, game.camera.scrollY + 2, awayScore);
        for (int i = 0; i < this.players.length; ++i)
          this.players[i].update();
        // While a player is busy, the camera stops following. A scrolling starfield is drawn and
        // the scroll is set to a fixed position.
        if (findBusyPlayer() == -1)
          game.camera.update();
        else {
          scrollStars();
          drawStarfield(g, game.camera.scrollX, game.camera.scrollY);
          game.camera.setScroll(-10, 103 + 83);
        }
        game.ball.update();
        for (int i = 0; i < 3; ++i) {
          game.extraBalls[i].update();
        }

        drawActiveMarker();
      } else {
        // Locking input stops choosePlayerAction from handing out new commands.
        for (int i = 0; i < this.players.length; ++i) {
          (this.players[i]).inputLocked = true;
        }
        // After time runs out, play goes on only while the ball is active and not in state 19,
        // then the result state starts. The clock stays at 0 meanwhile.
        if ((game.ball.state != 19) && (game.ball.active)) {
          if ((state2 != 0) && (state2 != 1) && (timeLeft > 0))
            --timeLeft;
          drawTimer(game.camera.scrollX + 120, game.camera.scrollY + 2, timeLeft);
          drawScoreDisplay(game.camera.scrollX + 120 - 63, game.camera.scrollY + 2, homeScore);
          drawScoreDisplay(game.camera.scrollX + 120 + 28, game.camera.scrollY + 2, awayScore);
          for (int i = 0; i < this.players.length; ++i)
            this.players[i].update();
          if (findBusyPlayer() == -1)
            game.camera.update();
          else {
            scrollStars();
            drawStarfield(g, game.camera.scrollX, game.camera.scrollY);
            game.camera.setScroll(-10, 103 + 83);
          }
          game.ball.update();
          for (int i = 0; i < 3; ++i) {
            game.extraBalls[i].update();
          }

          drawActiveMarker();
        } else {
          // The two end poses go by team: when home is not ahead, players 0 and 1 get 13 and
          // players 2 and 3 get 14, and when home is ahead it is the other way round.
          setState((byte)3);
          if (homeScore <= awayScore) {
            for (int i = 0; i < this.players.length; ++i)
              if ((this.players[i].kindIndex == 2)) {
                this.players[i].setState((byte)13);
              }
              else
                this.players[i].setState((byte)14);
          }
          else {
            for (int i = 0; i < this.players.length; ++i) {
              if ((this.players[i]).extra < 2)
                this.players[i].setState((byte)14);
              else
                this.players[i].setState((byte)13);
            }
          }
        }

      }

      // The meter is updated and drawn on every play-state paint, including after time runs out.
      updateShotMeter();
      drawShotMeter(game.camera.scrollX, game.camera.scrollY + 320);
    }
  }

  /**
   * Draws the frame, then life segments 9 pixels apart starting 4 pixels in; a life of 0 or less
   * draws only the frame.
   */
  public void drawLifeBar(int x, int y, int life)
  {
    byte[] BARRIER = {0, 0, 43, 19};
    byte[] SEGMENT = {0, 19, 8, 7};
    byte[] JOINT = {9, 20, 37, 5};

    SpriteRenderer.addImageBytesEntry(25, x, y, BARRIER, 36, (byte)0, 900);

    for (int i = 1; i <= life; ++i)
      SpriteRenderer.addImageBytesEntry(25, x + 4 + (i - 1) * 9, y - 2, SEGMENT, 36, (byte)0, 900);
  }

  /**
   * Team 2 counts as home, and only home players get per-player stats, so playerIdx must be 0 or
   * 1.
   */
  public static void recordSteal(int team, int playerIdx)
  {
    if (team == 2) {
      game.world.homeSteals += 1;
      playerStats[playerIdx][6] += 1;
    } else {
      game.world.awaySteals += 1;
    }
  }

  public static void recordRebound(int team, int playerIdx) {
    if (team == 2) {
      homeRebounds += 1;
      playerStats[playerIdx][5] += 1;
    } else {
      awayRebounds += 1;
    }
  }

  /**
   * distance 2 counts as a two-point shot and any other value as a three-point shot; the player
   * index is also printed to standard output.
   */
  public static void recordShot(int team, int distance, int playerIdx) {
    System.out.println(new StringBuffer().append("roleno=").append(playerIdx).toString());
    if (team == 2) {
      if (distance == 2) {
        homeTwoPoints += 1;
        playerStats[playerIdx][1] += 1;
      } else {
        homeThreePoints += 1;
        playerStats[playerIdx][3] += 1;
      }
    } else if (distance == 2) {
      awayTwoPoints += 1;
    } else {
      awayThreePoints += 1;
    }
  }

  public static void recordAssist(int team, int playerIdx)
  {
    if (team == 2) {
      homeAssists += 1;
      playerStats[playerIdx][7] += 1;
    } else {
      awayAssists += 1;
    }
  }

  /**
   * Adds the points to the team score and, for team 2, to the player. Shots with distance under 10
   * also raise the close counters: the team counter goes up by 1 and the player column by the
   * points.
   */
  public void recordScore(int team, int points, int distance, int playerIdx) {
    if (team == 2) {
      homeScore += points;
      playerStats[playerIdx][0] += points;

      if (distance < 10) {
        if (points == 2) {
          homeCloseTwos += 1;
          playerStats[playerIdx][2] += points;
        } else {
          homeCloseThrees += 1;
          playerStats[playerIdx][4] += points;
        }
      }
    }
    else {
      awayScore += points;
      if (distance < 10) {
        if (points == 2)
          awayCloseTwos += 1;
        else
          awayCloseThrees += 1;
      }
    }
  }

  /**
   * Two columns, home at x+70 and away at x+120, with rows 20 pixels apart. The shot rows show the
   * close count, a separator, then the total count.
   */
  public void drawMatchStats(int x, int y) {
    String[] labels = { "得    分", "两分球", "三分球", "篮    板", "抢    断", "失    误" };
    game.canvas.drawSpinner(game.camera.scrollX, game.camera.scrollY, 800);
    // Team header images are picked by row, choiceA * 13, from a strip of 13-pixel rows.
    SpriteRenderer.addImageRegionEntry(66, x + 70 + 5, y + 45, 0, choiceA * 13, 51, 13, 17, (byte)0, 1001);

    SpriteRenderer.addImageRegionEntry(66, x + 120 + 10, y + 45, 0, choiceB * 13, 51, 13, 17, (byte)0, 1001);

    for (int row = 0; row < labels.length; ++row) {
      SpriteRenderer.addImageRegionEntry(65, x + 10, y + 65 + 20 * row, 0, row * 12, 34, 12, 20, (byte)0, 1001);
    }

    // Single values are moved 10 pixels right, and the three-part rows that follow start 10 pixels
    // further left.
    int px = -14 + 24;

    drawDigits((byte)37, homeScore, x + 70 + px, y + 65, 7, 17, 1001);
    drawDigits((byte)37, awayScore, x + 120 + px, y + 65, 7, 17, 1001);
    px = -14 + 14;
    drawDigits((byte)37, homeCloseTwos, x + 70 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 80 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, homeTwoPoints, x + 90 + px, y + 85, 7, 17, 1001);

    drawDigits((byte)37, awayCloseTwos, x + 120 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 130 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, awayTwoPoints, x + 140 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, homeCloseThrees, x + 70 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 80 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, homeThreePoints, x + 90 + px, y + 105, 7, 17, 1001);

    drawDigits((byte)37, awayCloseThrees, x + 120 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 130 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, awayThreePoints, x + 140 + px, y + 105, 7, 17, 1001);

    px = -14 + 24;
    drawDigits((byte)37, homeRebounds, x + 70 + px, y + 125, 7, 17, 1001);
    drawDigits((byte)37, awayRebounds, x + 120 + px, y + 125, 7, 17, 1001);
    drawDigits((byte)37, homeAssists, x + 70 + px, y + 145, 7, 17, 1001);
    drawDigits((byte)37, awayAssists, x + 120 + px, y + 145, 7, 17, 1001);
    drawDigits((byte)37, homeSteals, x + 70 + px, y + 165, 7, 17, 1001);
    drawDigits((byte)37, awaySteals, x + 120 + px, y + 165, 7, 17, 1001);
  }

  /**
   * Same layout as drawMatchStats, but each column shows one of players 0 and 1 from playerStats,
   * and a seventh row shows a combined total.
   */
  public void drawFinalStats(int x, int y) {
    String[] labels = { "得    分", "两分球", "三分球", "篮    板", "抢    断", "失    误", "综合" };

    game.canvas.drawSpinner(game.camera.scrollX, game.camera.scrollY, 800);

    SpriteRenderer.addImageRegionEntry(34, x + 70 + 5, y + 45, 0, 0, 51, 13, 17, (byte)0, 1001);

    SpriteRenderer.addImageRegionEntry(34, x + 120 + 10, y + 45, 0, 13, 51, 13, 17, (byte)0, 1001);

    for (int row = 0; row < labels.length; ++row) {
      SpriteRenderer.addImageRegionEntry(65, x + 10, y + 65 + 20 * row, 0, row * 12, 34, 12, 20, (byte)0, 1001);
    }

    int px = 10;

    drawDigits((byte)37, playerStats[0][0], x + 70 + px, y + 65, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][0], x + 120 + px, y + 65, 7, 17, 1001);

    px = 0;
    drawDigits((byte)37, playerStats[0][2], x + 70 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 80 + px, y + 85, 7, 17, 1001);

    drawDigits((byte)37, playerStats[0][1], x + 90 + px, y + 85, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][2], x + 120 + px, y + 85, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 130 + px, y + 85, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][1], x + 140 + px, y + 85, 7, 17, 1001);

    drawDigits((byte)37, playerStats[0][4], x + 70 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 80 + px, y + 105, 7, 17, 1001);

    drawDigits((byte)37, playerStats[0][3], x + 90 + px, y + 105, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][4], x + 120 + px, y + 105, 7, 17, 1001);
    drawDigits((byte)37, -99999, x + 130 + px, y + 105, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][3], x + 140 + px, y + 105, 7, 17, 1001);

    px = 10;
    drawDigits((byte)37, playerStats[0][5], x + 70 + px, y + 125, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][5], x + 120 + px, y + 125, 7, 17, 1001);

    drawDigits((byte)37, playerStats[0][7], x + 70 + px, y + 145, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][7], x + 120 + px, y + 145, 7, 17, 1001);

    drawDigits((byte)37, playerStats[0][6], x + 70 + px, y + 165, 7, 17, 1001);

    drawDigits((byte)37, playerStats[1][6], x + 120 + px, y + 165, 7, 17, 1001);

    // Weighted total: points + two-point shots + three-point shots ×2 + rebounds ×3 + assists ×3 +
    // steals ×4. Example: 10, 4, 1, 2, 1 and 0 give 10+4+2+6+3+0 = 25.
    int totalA = playerStats[0][0] + playerStats[0][1] + playerStats[0][3] * 2 + 
      playerStats[0][5] * 3 + playerStats[0][7] * 3 + playerStats[0][6] * 4;
    int totalB = playerStats[1][0] + playerStats[1][1] + playerStats[1][3] * 2 + 
      playerStats[1][5] * 3 + playerStats[1][7] * 3 + playerStats[1][6] * 4;
    drawDigits((byte)37, totalA, x + 70 + px, y + 185, 7, 17, 1001);
    drawDigits((byte)37, totalB, x + 120 + px, y + 185, 7, 17, 1001);
  }

  /**
   * Resets all 20 streaks inside a 240×320 view at the current camera scroll.
   */
  public static void initStars()
  {
    starPositions = new short[20][2];
    starSpeeds = new int[20];
    for (int i = 0; i < 20; ++i) {
      starPositions[i][0] = (short)(Math.abs(GameCanvas.random.nextInt()) % 240 + game.camera.scrollX); starPositions[i][1] = (short)(Math.abs(GameCanvas.random.nextInt()) % 320 + game.camera.scrollY);
      // Starting speeds are 1 to 3 plus starBaseLength, so 9 to 11 with the default of 8.
      starSpeeds[i] = (Math.abs(GameCanvas.random.nextInt()) % 3 + 1 + starBaseLength);
    }
  }

  public void scrollStars() {
    for (int i = 0; i < 20; ++i) {
      // Each call moves a streak left by its speed plus twice starBaseLength; example: speed 10
      // with base 8 moves it 26 pixels.
      starPositions[i][0] = (short)(starPositions[i][0] - (starSpeeds[i] + starBaseLength * 2));

      // Once a streak has fully left the view on the left, it comes back at the right edge at a
      // random height. The new speed is 1 to 3, without starBaseLength.
      if (starPositions[i][0] + starSpeeds[i] < 0) {
        starPositions[i][0] = (short)(240 + game.camera.scrollX);
        starPositions[i][1] = (short)(Math.abs(GameCanvas.random.nextInt()) % this.courtHeight + game.camera.scrollY);
        starSpeeds[i] = (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
      }
    }
  }

  /**
   * Clears a 240×320 black view and draws each streak as a blue line with a white part over its
   * first three quarters.
   */
  public void drawStarfield(Graphics g, int x, int y) {
    g.setColor(0, 0, 0);
    g.fillRect(x, y, 240, 320);
    // Half of scrollOffset moves every streak down by the same amount.
    int half = this.scrollOffset >> 1;
    for (int i = 0; i < 20; ++i) {
      int len = starSpeeds[i] - 1 + starBaseLength;
      g.setColor(0, 128, 255);
      g.drawLine(starPositions[i][0], starPositions[i][1] + half, starPositions[i][0] + len, starPositions[i][1] + half);
      if (len > 0) {
        g.setColor(255, 255, 255);
        // Example: len 12 gives 6 + 3 = 9 pixels of white.
        g.drawLine(starPositions[i][0], starPositions[i][1] + half, starPositions[i][0] + (len >> 1) + (len >> 2), starPositions[i][1] + half);
      }
    }
  }

  public void setState(byte newState)
  {
    state2 = newState;
  }

  /**
   * Gives the ball to the first player in index order who meets every test: the kickoff taker only
   * during setup, not already holding, ball in a catchable state, player standing or walking, and
   * both overlap tests passed. The first box reaches further on the side the player faces and is
   * tested against the ball's 13×13 position. The second is tested against the ball's landing box.
   */
  public void assignBallCarrier()
  {
    int i = 0;
    while (true) {
      // Also stops when the ball is inactive, which it is right after a pickup, so a ball cannot
      // be given out twice.
      if ((i >= this.players.length) || (!game.ball.active))
        return;
      if (((state2 != 0) || (((this.homeSide != 2) || (i == 0)) && ((this.homeSide != 0) || (i == 2))))
        && (!this.players[i].hasBall)
        && ((game.ball.state == 19) || (game.ball.state == 2) || (game.ball.state == 22) || (game.ball.state == 21) || (game.ball.state == 29))
        && ((this.players[i].state == 19) || (this.players[i].state == 18) || (this.players[i].state == 20))
        && (SpriteRenderer.rectsOverlap(this.players[i].x - (this.players[i].facingLeft ? this.players[i].reachForward : this.players[i].reachBack), this.players[i].y, this.players[i].boxWidth + this.players[i].reachForward + this.players[i].reachBack, 30, game.ball.x, game.ball.y, 13, 13))
        && (SpriteRenderer.rectsOverlap(this.players[i].drawX, this.players[i].drawY + this.players[i].heightOffset, this.players[i].boxWidth + this.players[i].reachForward + this.players[i].reachBack, this.players[i].boxHeight, game.ball.x, game.ball.targetY, game.ball.boxWidth, game.ball.boxHeight)))
        break;
      ++i;
    }

    // Ball state 29 is handled separately. Players 0 and 1 only become the active player and are
    // not given the ball. Players 2 and 3 have a 50 percent chance of going to state 26, and
    // otherwise take the ball and stand.
    if (game.ball.state == 29) {
      if (i < 2)
        this.activePlayer = i;
      else if (rollChance(50)) {
        this.players[i].setState((byte)26);
      } else {
        this.players[i].hasBall = true;
        game.ball.active = false;
        game.ball.setState((byte)4);
        this.players[i].setState((byte)19);
      }
      return;
    }
    // The ball goes inactive in state 4 while someone holds it. A walking player keeps walking,
    // and anyone else stands.
    this.players[i].hasBall = true;

    game.ball.active = false;
    game.ball.setState((byte)4);
    if (this.players[i].state != 20)
      this.players[i].setState((byte)19);
    if (i < 2)
      this.activePlayer = i;
  }

  /**
   * Marks players 0 and 1 only: the active one gets the left 32 pixels of image 53 and the partner
   * the right 32. The last argument is the player's y minus 1.
   */
  public void drawActiveMarker()
  {
    for (int i = 0; i < 2; ++i) {
      if (i == this.activePlayer)
        SpriteRenderer.addImageRegionEntry(53, this.players[i].x - 9, this.players[i].y + 7, 0, 0, 32, 16, 36, (byte)0, this.players[i].y - 1);
      else if (i == partnerIndex(this.activePlayer))
        SpriteRenderer.addImageRegionEntry(53, this.players[i].x - 10, this.players[i].y + 7, 32, 0, 32, 16, 36, (byte)0, this.players[i].y - 1);
    }
  }

  /**
   * Pairs 0 with 1 and 2 with 3; any other index gives 0.
   */
  public int partnerIndex(int index) {
    int partner = 0;
    switch (index) {
    case 0:
      partner = 1; break;
    case 1:
      partner = 0; break;
    case 2:
      partner = 3; break;
    case 3:
      partner = 2;
    }

    return partner;
  }

  public void onResize(int suggestedW)
  {
  }

  public void onSizeChanged(int w, int h, int oldW)
  {
  }

  /**
   * Puts every player at its spawn point for the given side, with both logical and draw
   * coordinates. The spawn rows are offset by 0 for side 2 and by 4 otherwise, and facing follows
   * the rule in moveToPoint.
   */
  public void resetFormation(int side) {
    for (int i = 0; i < 4; ++i) {
      this.players[i].x = spawnPoints[(i + ((side == 2) ? 0 : 4))][0];

      this.players[i].y = spawnPoints[(i + ((side == 2) ? 0 : 4))][1];

      this.players[i].drawX = spawnPoints[(i + ((side == 2) ? 0 : 4))][0];

      this.players[i].drawY = spawnPoints[(i + ((side == 2) ? 0 : 4))][1];

      if ((i == 0) && (side == 2))
        this.players[i].facingLeft = false;
      else if ((i == 2) && (side == 0))
        this.players[i].facingLeft = true;
      else {
        this.players[i].facingLeft = (side == 2);
      }
      this.players[i].setState((byte)19);
    }
  }

  /**
   * The meter fills only while the active player stands holding the ball during play, and drains
   * by 2 per call otherwise. Example: from 0 at the normal gain of 4, it takes 25 calls to reach
   * 100.
   */
  public void updateShotMeter()
  {
    if ((((this.players[this.activePlayer]).state == 19)) && ((this.players[this.activePlayer]).hasBall) && (state2 != 0) && (state2 != 1))
    {
      if (this.shotPower < 100) {
        // It grows only when the player is at or right of half the view width, and at half speed,
        // 2 per call, where hitZone returns 3.
        if ((this.players[this.activePlayer]).x >= game.camera.viewWidth / 2) {
          if (game.ball.hitZone((this.players[this.activePlayer]).kindIndex, (this.players[this.activePlayer]).x, (this.players[this.activePlayer]).y) == 3) {
            this.shotPower += (this.meterGain / 2);
          }
          else
            this.shotPower += this.meterGain;
        }
      }
      else this.shotPower = 100;

    }
    else if (this.shotPower > 0)
      this.shotPower -= 2;
    else
      this.shotPower = 0;
  }

  public void drawShotMeter(int x, int y)
  {
    SpriteRenderer.addImageRegionEntry(44, x + 1 + 36, y - 1, 0, 0, 51, 12, 36, (byte)0, 800);

    // The portrait comes from a 36-pixel column picked by which of players 0 and 1 is active.
    SpriteRenderer.addImageRegionEntry(68, x + 1, y - 1, (this.activePlayer == 0) ? 36 : 0, 0, 36, 43, 36, (byte)0, 800);

    // a full meter blinks
    if ((this.shotPower >= 100) && (GameCanvas.frameCount % 2 == 0))
      return;
    // The fill width scales with power; example: 50 gives 51 * 50 / 100 = 25 pixels.
    SpriteRenderer.addImageRegionEntry(44, x + 1 + 36, y - 1 - 1, 0, 12, 51 * this.shotPower / 100, 12, 36, (byte)0, 900);
  }

  public void drawMeterFill(int x, int y, int ignored)
  {
    SpriteRenderer.addImageRegionEntry(44, x + 3, y - 10 - 1, 0, 12, 51 * this.shotPower / 100, 12, 36, (byte)0, 900);
  }

  /**
   * Every key goes to the active player first. Once time has run out and stateTimer has reached 5,
   * keys -5 and -6 set finished. On the stats screen with canvas state 0, they also jump straight
   * to the result that paintMatch would reach after its wait.
   */
  public void handleKey(int key)
  {
    this.players[this.activePlayer].handleAction(key);
    if ((timeLeft <= 0) && (this.stateTimer >= 5)) {
      switch (key) {
      case -5:
      case -6:
        this.finished = true;
        if ((GameCanvas.state != 0) || (state2 != 4))
          break;
        if (homeScore > awayScore) {
          game.canvas.setGameMode( 24);
          game.canvas.changeState((byte)10);
        } else {
          game.canvas.setGameMode( 23);
          game.canvas.changeState((byte)10);
        }
      }
    }
  }

  /**
   * Needs both the clock at zero and a confirming key press from handleKey.
   */
  public boolean isMatchOver()
  {
    if ((timeLeft < 1) && (this.finished))
      return true;
    return false;
  }

  /**
   * team.dat starts with a short count. Each team then has a byte that is skipped, a
   * short-prefixed UTF-8 name and three data bytes. Any exception ends loading without an error,
   * leaving whatever was read so far.
   */
  public static void loadTeams() {
    try {
      // The resource is looked up on the classpath through String's class, with an absolute path.
      DataInputStream data = new DataInputStream("".getClass().getResourceAsStream("/team.dat"));

      short count = data.readShort();
      teamData = new byte[count][3];
      teamNames = new String[count];
      for (int ti = 0; ti < count; ++ti) {
        data.readByte();
        byte[] tmpb = new byte[data.readShort()];
        data.readFully(tmpb);
        teamNames[ti] = new String(tmpb, "UTF-8");

        for (int k = 0; k < 3; ++k)
        {
          teamData[ti][k] = data.readByte(); }
      }
      data.close();
    }
    catch (Exception exception)
    {
    }
  }

  /**
   * property.dat starts with a short count. Each record has a short id, a short-prefixed UTF-8
   * name and thirteen attribute bytes. A record is matched by its position in the file against
   * ids, not by its stored id, and a match replaces players[slot + offset].
   */
  public static void loadProperties(byte[] ids, boolean flag) {
    try {
      DataInputStream data = new DataInputStream("".getClass().getResourceAsStream("/property.dat"));

      short size = data.readShort();
      // An offset of 2 sends the two computer-side ids to slots 2 and 3.
      int offset = flag ? 2 : 0;
      for (int i = 0; i < size; ++i) {
        short id = data.readShort();
        byte[] nameBuffer = new byte[data.readShort()];
        data.readFully(nameBuffer);
        String name = new String(nameBuffer, "UTF-8");

        byte x = data.readByte();
        byte y = data.readByte();
        byte stamina = data.readByte();
        byte h = data.readByte();
        byte precision = data.readByte();
        byte force = data.readByte();
        byte att = data.readByte();
        byte def = data.readByte();
        byte range = data.readByte();
        byte height = data.readByte();
        byte reachB = data.readByte();
        byte reachF = data.readByte();
        byte speed = data.readByte();
        // indexOf returns the first match, so when ids contains a position twice, only the earlier
        // slot is filled from that record.
        int index = indexOf(i, ids);
        if (index != -1)
          players[(index + offset)] = new Player2(game, id, name, x, y, stamina, h, precision, force, att, def, range, height, reachB, reachF, speed);
      }
      data.close();
    }
    catch (Exception exception)
    {
    }
  }

  /**
   * Compares an int with signed bytes, so positions above 127 cannot match.
   */
  public static int indexOf(int value, byte[] teamIds) {
    for (int i = 0; i < teamIds.length; ++i) {
      if (value == teamIds[i]) {
        return i;
      }
    }
    return -1;
  }

  public void onEvent(byte type) {
  }

  public void update() {
  }

  public void animate() {
  }

  /**
   * Forwards to the active player only.
   */
  public void pressAction()
  {
    this.players[this.activePlayer].resumeIdle();
  }
}
