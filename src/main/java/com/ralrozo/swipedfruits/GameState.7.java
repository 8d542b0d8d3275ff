/*
 * Holds the whole match state in static fields and drives the 8x8 fruit board. When a selection is
 * committed, its cells are cleared, scored and counted toward the bonus targets, and the remaining
 * cells get fall targets. Cells sit on a 40-pixel grid whose top row is at y=80, so cell (row,
 * col) has its home at (col*40, row*40+80). While chainActive is set, the commit goes through
 * activateCell instead, which for a gem (slot 15) or bomb (slot 21) launches a row-and-column or
 * 3x3 fly-out that drawBoard animates frame by frame before calling dropCells again. Points
 * accumulate in score2, and animateCells ends the level and reports the score for the current
 * mode.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class GameState {
	public static int gameState;
	public static int gameMode;

	public static int bonusLevel;
	/**
	 * Row and column of the cell whose slot commitSelection hands to activateCell while
	 * chainActive is set; every commit resets both to 0.
	 */
	static int boardOriginX;
	static int boardOriginY;
	public static int score2;
	
	static int backgroundIndex;
	static int[] backgroundIds = new int[9];
	static Bitmap background = null;
	
	public static long currentTime;
	public static long lastSpawnTime; 
	public static long elapsedTime = 0;

	public static float centerX;
	public static float centerY;
	public static float boardWidth;
	public static float boardHeight;
	
	public static int bonusScore;
	private static int clearColor;
	static float cellScaleX;
	static float cellScaleY;
	static float cellOffsetX;
	static float cellOffsetY;
	static float cellAlpha;
	static int level;
	public static int difficulty;
	/**
	 * In game mode 7 reportScore picks the leaderboard and achievement from this value: 60, 300,
	 * 600 or 1800, with anything else going to the 30-minute board.
	 */
	static int timeLimit;// in seconds
	static int timer;
	static int bonusTimer;
	private static String pendingKey;
	private static String pendingMessage;
	public static int bombCount;
	public static int bonusCounter;
	public static int[][] bonusPositions; // [tile type, count]
	static int levelIndex;
	static int levelIndex2;
	public static int[][] hintPositions;// row, col
	/**
	 * Indexed like bonusPositions; an entry is stamped with currentTime whenever a cleared type
	 * matches that target's tile type.
	 */
	public static long[] bonusTimes;
	static int[] tileTypes;
	public static int[] collected;// fruit collected per tile type
	public static boolean soundEnabled;
	public static int hintTimer;
	public static boolean animating;
	public static long animStartTime;
	public static long lastMoveTime;
	public static boolean animating3;
	public static long endTime2;

	public static int dragStartRow;
	/**
	 * Frame index of the effect sprite drawn by drawBoard, held at 7 while the cells fly and
	 * capped at 16; each gem or bomb resets it to 0.
	 */
	public static int dragStep;
	public static boolean chainActive;
	/**
	 * Set once dragStep reaches 7, so the sprite pauses while the launched cells fly; cleared
	 * again when no such cell is left.
	 */
	public static boolean bounceDone;
	/**
	 * Makes the pause at frame 7 happen once per effect; drawBoard clears it when the effect ends.
	 */
	public static boolean adReady;
	static boolean effectsRunning;
	public static boolean comboReady;
	public static int comboBonus;
	private static boolean cellsMoving;
	public static boolean levelOver;
	public static int levelBonus;
	public static int cascadeCounter;
	public static boolean endingLevel;
	public static int cellsCleared;
	public static int levelScore;
	/**
	 * lastBombTime and bombStartTime use System.currentTimeMillis, not the currentTime frame clock
	 * used elsewhere.
	 */
	public static long lastBombTime;
	public static boolean bombActive;
	public static long bombStartTime;
	/**
	 * Holds System.currentTimeMillis()/1000, in whole seconds, and is shared by every bomb cell in
	 * animateBombs.
	 */
	public static long lastRewardMillis;
	
	/**
	 * Eight multipliers chosen by chain length: index 0 for 2 cells, 1 for 3, then 4-5, 6-7, 8-9,
	 * 10-11, 12-14, and index 7 above 14.
	 */
	static float[] comboMultipliers;
	/**
	 * FruitSprite fields as used here: scale/alpha hold the home x/y, spin/gravity the target x/y,
	 * posX/posY the current position, touchStartY the home-to-target distance, and slot the tile
	 * type, which is -1 once cleared.
	 */
	static FruitSprite[][] cells;// board cells
	/**
	 * animateCells walks exactly 300 entries, so the array must hold at least that many.
	 */
	static TouchState[] particles;
	static int[] spriteIds;
	public static int selectedCount;
	public static SpriteRenderer renderer;
	static Context appContext;
	public static int bestScore;
	static boolean cheatMode;
	/**
	 * Latch for the shared bomb hold in animateBombs: when true, the next bomb to reach frame 6
	 * starts a new one-second wait.
	 */
	public static boolean canDrop;
	
	/**
	 * Set by gem and bomb activation; drawBoard plays sound 2 and clears it only when soundEnabled
	 * and comboReady are both true, so otherwise it stays pending.
	 */
	public static boolean pendingSound;
	
	
	/**
	 * Puts every cell's home at its grid position; for example, row 2, col 3 gets scale 120 and
	 * alpha 160. All 64 cells must exist.
	 */
	static void resetPositions(){
		//resets board cell positions
		lastSpawnTime = currentTime;
		for(int row=0;row<8;row++){
			for(int col=0;col<8;col++){
				cells[row][col].scale = col * 40;
				cells[row][col].alpha = row * 40 + 80;
			}
		}
		
	}

	/**
	 * Returns false as soon as a selected position has a negative row or column, after the earlier
	 * ones are already cleared. On the normal path each selected cell keeps its type in hitCount,
	 * is marked empty with slot -1, and then the chain is scored and the board set to fall. With
	 * chainActive set, it delegates to activateCell using the saved origin, read as row and
	 * column, and clears the flag.
	 */
	static boolean commitSelection() {
		//clears the selected cells, updates the collected counts and scores the selection
		int prevOriginX = boardOriginX;
		int prevOriginY = boardOriginY;
		boardOriginX = 0;
		boardOriginY=0;
		if(!chainActive){
			int newSlot = -1;// type of the last cleared cell
			for(int n = 0; n < selectedCount; n++) {
				int checkRow = hintPositions[n][0];
				int checkCol = hintPositions[n][1];
				if(checkRow < 0 || checkCol < 0) {
					return false;
				}
				int currentSlot = cells[checkRow][checkCol].slot;
				newSlot = currentSlot;
				cells[checkRow][checkCol].hitCount = cells[checkRow][checkCol].slot;
				cells[checkRow][checkCol].slot = -1;
				dragStartRow++;	
			}
			
			
			// Records the pixel position of the last selected cell; for example, row 3, col 2
			// gives boardWidth 80, boardHeight 200 and bonusLevel 160.
			boardWidth = hintPositions[selectedCount - 1][1] * 40;
			boardHeight = hintPositions[selectedCount - 1][0] * 40 + 80;
			bonusLevel=(int)(boardHeight-40);
			bonusScore = selectedCount;
			if(newSlot != -1) {
				// the bonus targets are only checked for the first matching tile type
				int startIndex = 0;
				// Every tile type matching the cleared type gets the full selectedCount; a target
				// adds to bonusCounter while the collected count is below its required count plus
				// 5.
				for(int m = 0; m < 8; m++) {
					if(newSlot == tileTypes[m]){
						collected[m] += selectedCount;
										for(;startIndex<5;startIndex++){
											if(newSlot==bonusPositions[startIndex][0] && bonusPositions[startIndex][1]>0 && collected[m]<bonusPositions[startIndex][1]+5){
												bonusCounter+=selectedCount;
											}
										}
						
					}
				}
				// Stamps every bonus target of this type, including ones already met.
				for(int n = 0; n < 5; n++) {
					if(newSlot == bonusPositions[n][0]) {
						bonusTimes[n] = currentTime;
					}
				}
			}
			
			// Scoring comes first, then dropCells sets fall targets, then beginDrop runs;
			// dropCells needs the slots already set to -1 above.
			addComboScore(selectedCount);
			dropCells();
			beginDrop();
		}else{
			bonusScore = selectedCount;
			activateCell(cells[prevOriginX][prevOriginY].slot,prevOriginX,prevOriginY);
			chainActive=false;
		}
		return true;
	}
	
	/**
	 * Only cells with a type from 0 to 14 record newSlot and hitCount, while every cleared cell
	 * adds to basePoints and bonusScore. Expects the selection in hitPositions-style pairs in
	 * hintPositions[0..selectedCount) and returns at the first negative entry, after the earlier
	 * ones are cleared.
	 */
	static void activateCell(int type, int startRow, int startCol){
		//clears the selected cells and triggers the gem or bomb at (startRow, startCol)
		int newSlot=-1;
		int basePoints=0;
		int activeCount=0;
		for(int n = 0; n < selectedCount; n++) {
			int checkRow = hintPositions[n][0];
			int checkCol = hintPositions[n][1];
			if(checkRow < 0 || checkCol < 0) {
				return;
			}
			// Selected cells in the gem's row or column are left alone here because the sweep
			// below sends that whole row and column flying.
			if(cells[startRow][startCol].slot==15 &&(checkRow==startRow || checkCol==startCol)){//gem rotation
				//no hit count
				
			}else {
				boolean ignore=false;
				if(cells[startRow][startCol].slot==21){//skip the tiles around the bomb
					// The 3x3 block around the bomb is skipped for the same reason: the blast
					// below launches it.
					for(int sr = startRow - 1; sr <= startRow + 1; sr++) {
						for(int sc = startCol- 1; sc <= startCol + 1; sc++) {
							if(checkRow==sr && checkCol==sc){
								ignore=true;
							}
						}
					}
					
				}
				
				if(ignore==true){
					continue;
				}
				if(cells[checkRow][checkCol].slot>=0 && cells[checkRow][checkCol].slot < 15) {
					newSlot = cells[checkRow][checkCol].slot;
					cells[checkRow][checkCol].hitCount = cells[checkRow][checkCol].slot;					
				}	
				cells[checkRow][checkCol].slot = -1;
				dragStartRow++;
				// activeCount becomes selectedCount once any cell is cleared, and stays 0 if every
				// selected cell was skipped.
				activeCount=selectedCount;
				basePoints++;
				bonusScore++;
			}
		}
		if(newSlot != -1) {
			// the bonus targets are only checked for the first matching tile type
			int startIndex = 0;
			for(int m = 0; m < 8; m++) {
				if(newSlot == tileTypes[m]){
					// Adds basePoints, the cells actually cleared here, to collected, while
					// bonusCounter still grows by the whole selectedCount.
					collected[m] += basePoints;
									for(;startIndex<5;startIndex++){
										if(newSlot==bonusPositions[startIndex][0] && bonusPositions[startIndex][1]>0 && collected[m]<bonusPositions[startIndex][1]+5){
											bonusCounter+=selectedCount;
										}
									}
					
				}
			}
		}
		boolean gem=false;
		if(type==15){//gem rotation implementation(orthogonal)
			// The effect is centred on the gem's pixel position and the frame clock restarts; for
			// example, a gem at row 2, col 5 gives centerX 200 and centerY 160.
			dragStep = 0;
			centerX = startCol * 40;
			centerY = startRow * 40 + 80;
			boardWidth=centerX;
			boardHeight=centerY;
			bonusLevel=(int)(boardHeight-40);
			cheatMode=true;
			cellScaleX=centerX;
			cellScaleY=centerY;
			pendingSound=true;
			cellOffsetX=0;
			cellOffsetY=0;
			cellAlpha=0;
			endingLevel=true;
			endTime2=currentTime;
			if(cells[startRow][startCol].slot>=0 && cells[startRow][startCol].slot<15) {
				cells[startRow][startCol].hitCount = cells[startRow][startCol].slot;
				
			}
			cells[startRow][startCol].slot = -1;
			cellsCleared++;
			int destinationX=0;
			int destinationY=0;

			if(endingLevel==true){
				//send the cells of the row and the column flying out from the gem
				for(int i=0;i<16;i++){
					// The first 8 passes walk the gem's row and the next 8 its column, so the gem
					// cell is visited twice and counted twice in dragStartRow and bonusScore.
					if(i<8){
						destinationX = i;
						destinationY =startRow;
					}else{
						destinationX =startCol;
						destinationY=i-8;
					}
					// The target is 15 pixels past the gem's corner; the position restarts at home
					// so touchStartY matches the path the animation measures against.
					cells[destinationY][destinationX].spin = centerX + 15;
					cells[destinationY][destinationX].gravity = centerY +15;
					effectsRunning = true;
					cells[destinationY][destinationX].active=false;
					cells[destinationY][destinationX].ready=false;
					cells[destinationY][destinationX].exploding=true;
					cells[destinationY][destinationX].hidden=false;
					cells[destinationY][destinationX].scale = (destinationX) * 40;
					cells[destinationY][destinationX].alpha = (destinationY) * 40 + 80;
					
					cells[destinationY][destinationX].posX = (destinationX) * 40;
					cells[destinationY][destinationX].posY =(destinationY) * 40 + 80;
					
					float x1 = cells[destinationY][destinationX].spin;
					float y1 = cells[destinationY][destinationX].gravity;
					float x2 = cells[destinationY][destinationX].posX;
					float y2 = cells[destinationY][destinationX].posY;
					float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
					cells[destinationY][destinationX].touchStartY = dis;	
					dragStartRow++;
					bonusScore++;
					
				}
			}			
			gem=true;
			// activeCount, not basePoints, sets the chain size for the gem score.
			addGemScore(activeCount,15);
		}
		
		if(type==21 && gem==false){//bomb implementation
			cells[startRow][startCol].hitCount = cells[startRow][startCol].slot;
			cells[startRow][startCol].slot = -1;
			cells[startRow][startCol].targetIndex=0;
			dragStep = 0;
			centerX = startCol * 40;
			centerY = startRow * 40 + 80;
			bombCount++;
			boardWidth=centerX;
			boardHeight=centerY;
			bonusLevel=(int)(boardHeight-40);
			lastBombTime=System.currentTimeMillis();
			bombStartTime=System.currentTimeMillis();
			// Only in-bounds neighbours are launched, so a corner bomb launches 4 cells and an
			// inner one 9; each flies toward a point 20 pixels past the bomb's corner.
			for(int sr = startRow - 1; sr <= startRow + 1; sr++) {
				for(int sc = startCol - 1; sc <= startCol + 1; sc++) {
					if(sr < 0 || sr > 7 || sc < 0 || sc > 7) {
						continue;
					}								
					cells[sr][sc].active=false;
					cells[sr][sc].ready=false;
					cells[sr][sc].exploding=true;
					cells[sr][sc].hidden=false;
					cells[sr][sc].scale = (sc) * 40;
					cells[sr][sc].alpha = (sr) * 40 + 80;
					
					cells[sr][sc].posX = (sc) * 40;
					cells[sr][sc].posY =(sr) * 40 + 80;
					cells[sr][sc].spin = centerX + 20;
					cells[sr][sc].gravity = centerY +20;
					float x1 = cells[sr][sc].spin;
					float y1 = cells[sr][sc].gravity;
					float x2 = cells[sr][sc].posX;
					float y2 = cells[sr][sc].posY;
					float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
					cells[sr][sc].touchStartY = dis;	
					dragStartRow++;
					bonusScore++;
				}
			}
			bombActive=true;	
			pendingSound=true;
			addGemScore(activeCount,21);
		}
	}
		
	
	static void dropCells() {
		//sets the fall target of each remaining cell below the gaps in its column
		for(int col = 0; col < 8; col++) {
			// gap counts the empty cells below, scanning bottom-up. With rows 7 and 5 empty, the
			// cell at row 6 targets row 7 (y 360) and the one at row 4 targets row 6 (y 320). Only
			// targets are set; slots stay where they are.
			int gap = 0;
			for(int row = 7; row >=0; row--) {
				if(cells[row][col].slot < 0) {
					gap++;
				} else {
					cells[row][col].spin = (col*40);
					cells[row][col].gravity = ((row + gap) * 40 + 80);
					cells[row][col].bombHit=true;
				}
			}
		}
	}
	
	/**
	 * Moves exploding cells toward their targets and draws every cell. Ends the level once no cell
	 * is exploding while animating is set, or 2500 after lastMoveTime.
	 */
	static void animateCells() {
		cellsMoving=true;
		// Step per frame: an elapsed 40 gives 2*3.5 = 7, and anything past about 57 is capped at
		// 10.
		float elapsed = (currentTime - animStartTime)/20f;
		elapsed*=3.5;
		if(elapsed > 10) {
			elapsed = 10f;
		}
		
		float speed=elapsed;
		float spin;
		
		for(int i=0;i<300;i++){
			if(particles[i].ready){
				particles[i].ready=false;
				
			}
		}
		boolean check = true;		
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
				
						if(cells[row][col].exploding) {
							if(row >= 0 && col >= 0 && row<= 7 && col<=7) {
								float x1 = cells[row][col].spin;
								float y1 = cells[row][col].gravity;
								float x2 = cells[row][col].posX;
								float y2 = cells[row][col].posY;
								float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
								// Here spin is the distance already travelled: the start distance
								// minus the distance still left.
								spin=cells[row][col].touchStartY-dis;
							float gx = cells[row][col].spin;
							float gy = cells[row][col].gravity;
							float g2x = cells[row][col].scale;
							float g2y = cells[row][col].alpha;
							float gdis = (float)Math.sqrt((g2x - gx) * (g2x - gx) + (g2y - gy) * (g2y - gy));
							float gdx = cells[row][col].spin-cells[row][col].scale;
							float gdy = cells[row][col].gravity-cells[row][col].alpha;
							
							// Moves along the fixed home-to-target direction rather than the
							// current one, so the path is a straight line from home.
							cells[row][col].posX += (float)(gdx/gdis) * speed;
							cells[row][col].posY += (float)(gdy/gdis) * speed;
							// The drawn size is 40*sin of 90 degrees times the remaining fraction
							// of the path: 40 at home, about 28 halfway, and 0 once below 2.
							float cos=(float) Math.sin((90*dis)/gdis * (3.14f/180));
							cos *= 40;
							if(cos<2){
								cos =0;
							}
							cells[row][col].radius=(int)cos;
							// Within 10 pixels of the full distance the cell counts as arrived and
							// is hidden.
							if(spin > cells[row][col].touchStartY-10 ) {
								cells[row][col].radius=0;
								cells[row][col].exploding = false;
							}
							// Any cell still exploding keeps check false and holds off the level
							// end.
							check = false;
							
							}else{
								check = false;
								continue;
							}//end check to see if cell location is valid
							}//end exploding for one cell
					// A slot outside 0-15, such as -1 for a cleared cell, draws the old type kept
					// in hitCount; gems and bombs always draw their slot.
					int cellType=cells[row][col].slot;
					if(cellType!=21 && cellType!=15){
						if( cellType>=0 && cellType<16) {
								drawSprite(cells[row][col].slot, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
						}else{
								drawSprite(cells[row][col].hitCount, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
						}
					}else{
						drawSprite(cells[row][col].slot, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
					}
				}//end for cells per row
		}//end for rows
		
		
		// && binds tighter than ||, so the 2500 idle timeout ends the level whether or not
		// animating is set.
		if(animating==true && check==true || ((currentTime -lastMoveTime)>2500)) {
			if(difficulty<=0){
				startBonus(6);
			}else{
				startBonus(5);
			}
			levelOver=true;
			animating = false;
			// For example, cascadeCounter 3 at level 2 adds 600 to score2 before the score is
			// reported.
			levelBonus= (cascadeCounter*100)*level;
			score2+=levelBonus;
			reportScore();
		}
		
		lastSpawnTime = currentTime;	
		}
	
	/**
	 * Submits only for gameMode 4 to 7. Mode 6 submits bestScore and the rest score2. In mode 7
	 * the board follows timeLimit, and the matching achievement unlocks at 25000, 100000, 200000
	 * or 500000 points.
	 */
	static void reportScore(){
		if(gameMode == 4){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Classic), score2);
		}else if(gameMode == 5){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.GemMania), score2);
		}else if(gameMode == 6){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.ScorePanic), bestScore);
		}else if(gameMode == 7){
			switch(timeLimit){
				case 60:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min1), score2);
					if(score2>=25000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_1minmaster),false,0);
					}
					break;
				case 300:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min5), score2);
					if(score2>=100000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_5minmaster),false,0);
					}
					break;
				case 600:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min10), score2);
					if(score2>=200000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_10minmaster),false,0);
					}
					break;
				case 1800:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min30), score2);
					if(score2>=500000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_30minmaster),false,0);
					}
					break;
				// Any other time limit still goes to the 30-minute board, with no achievement.
				default:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min30), score2);
					break;
			}
		}
	}
	
	/**
	 * count is the chain length without the activating cell, so newCount adds it back. Unlike
	 * addComboScore, a chain of 2 uses a fixed multiplier of 1, and any multiplier below 1 counts
	 * as 1, including the 0 left for newCount 1.
	 */
	static void addGemScore(int count, int type){
		int newCount=count+1;
		int combo=level-1;
		if(combo>14){
		}
		float multi=0;
		float pts=0;
		
		if( newCount == 2) {
			multi=1;
		}
		if(newCount == 3) {
			multi=comboMultipliers[1];
		}
		if(newCount == 4 || newCount == 5) {
			multi=comboMultipliers[2];
		}
		if(newCount == 6 || newCount == 7) {
			multi=comboMultipliers[3];
		}
		if(newCount == 8 || newCount == 9) {
			multi=comboMultipliers[4];
		}

		if(newCount == 10 || newCount == 11) {
			multi=comboMultipliers[5];
		}

		if(newCount >= 12 && newCount <= 14) {
			multi=comboMultipliers[6];
		}

		if(newCount > 14) {
			multi=comboMultipliers[7];
		}
		
		
		if(multi<1){
			pts=1;
		}else{
			pts=multi;
		}
		// For example, count 0 with comboBonus 10 gives newCount 1 and pts 1*10*1 = 10; a gem then
		// truncates and adds 1500 for 1510, and a bomb adds 1000 for 1010.
		pts*=(comboBonus*newCount);
		if(type==15){//gem rotation
			pts=(int)pts + 1500;
		}else if(type==21){
			pts=(int)pts + 1000;
		}
		
		// The compound assignment truncates the float sum to int. A total below zero is clamped to
		// 0 except in mode 6.
		score2 +=pts;
		if(gameMode!=6 && score2<0){
			score2=0;
		}
		levelScore=score2-hintTimer;
		clearColor = Color.YELLOW;
		// The popup shows the points in yellow with no multiplier text.
		pendingKey =  "" + (int)pts;
		pendingMessage =  "";

	}
	
	/**
	 * Chains of 0 or 1 leave multi at 0 and score nothing, though the popup is still set.
	 */
	static void addComboScore(int count) {
		int combo=level-1;
		if(combo>14){
		}
		float multi=0;
		if( count == 2) {
			multi=comboMultipliers[0];
		}
		if(count == 3) {
			multi=comboMultipliers[1];
		}
		if(count == 4 || count == 5) {
			multi=comboMultipliers[2];
		}
		if(count == 6 || count == 7) {
			multi=comboMultipliers[3];
		}
		if(count == 8 || count == 9) {
			multi=comboMultipliers[4];
		}

		if(count == 10 || count == 11) {
			multi=comboMultipliers[5];
		}

		if(count >= 12 && count <= 14) {
			multi=comboMultipliers[6];
		}

		if(count > 14) {
			multi=comboMultipliers[7];
		}
		// For example, a 3-cell chain with comboBonus 10 and comboMultipliers[1] of 1.5 scores
		// 10*3*1.5 = 45.
		float pts=comboBonus*count;
		pts*=multi;
				// A negative multiplier shows the popup in red and can lower the score.
				if(multi>=0){
					clearColor = Color.YELLOW;
					pendingKey =  "" + (int)pts;
					pendingMessage =  "" + multi + "x";
				}else{
					clearColor = Color.RED;
					pendingKey =  "" + (int)pts;
					pendingMessage =  "" + multi + "x";
				}
		
		score2+=pts;
		if(gameMode!=6 && score2<0){
			score2=0;
		}
		levelScore=score2-hintTimer;

	}
	
	/**
	 * Runs one frame of a gem or bomb effect. It plays the 16-frame effect sprite at the centre
	 * and pauses it at frame 7 while the launched cells fly in, then resumes. Once the frames
	 * reach 15 with no cell still flying, the launched cells are cleared and the board falls.
	 */
	static void drawBoard() {
		float animSeconds = currentTime - animStartTime;
		
		if(dragStep <= 16) {
			float adTop = 0;
			float adBottom = 0.5f;
			float adLeft = (dragStep / 8f);// frame column in the 8-frame strip
			float adRight = adLeft + 1 / 8f;
			if(dragStep==1 &soundEnabled==true && comboReady==true){
				GameView.playSound(2);
			}
			// At frame 7 the sprite holds and the cells start flying; adReady makes this happen
			// once per effect.
			if(dragStep>=7 && adReady==false){
				dragStep=7;
				bounceDone=true;
				adReady=true;
			}
			// After the pause, frames 8-15 come from the lower half of the strip, at column
			// dragStep-8.
			if(dragStep >= 7 && !bounceDone) {
				adTop = 0.5f;
				adBottom = 1;
				adLeft = ((dragStep - 8) / 8f);
				adRight = adLeft + 1 / 8f;
			}
			renderer.drawSprite(spriteIds[17], centerX - 12, centerY - 24, 64, 64, adLeft, adTop, adRight, adBottom);
			int drawnStep = dragStep;
			if(!bounceDone) {
				// Adds elapsed/50 plus 0.5, rounded, at most 2 frames per call and capped at 16.
				// From frame 3, an elapsed 40 gives round(4.3) = 4, while 120 gives 6, clamped to
				// 5.
				dragStep = Math.round(0.5f + dragStep + animSeconds / 50f);
				int addSteps = dragStep - drawnStep;
				if(addSteps >= 2) {
					dragStep = drawnStep + 2;
				}
				if(dragStep > 16) {
					dragStep = 16;
				}
			}
		}
		if(soundEnabled==true && comboReady==true){// play the pending sound once
			if(pendingSound==true){
				GameView.playSound(2);
				pendingSound=false;
			}
		}

		
		// Fly speed for this frame: elapsed/10, at most 4 pixels.
		float speed=animSeconds / 10f;
		if(speed>4){
			speed=4;
		}
		
		boolean check=true;
		// While bounceDone is set, only exploding cells that still hold a type fly; check stays
		// true only when none is left.
		if(bounceDone){
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding) {
						if(cells[row][col].slot>=0){
							float x1 = cells[row][col].spin;
							float y1 = cells[row][col].gravity;
							float x2 = cells[row][col].spin;
							float y2 = cells[row][col].gravity;
							float x3 = cells[row][col].posX;
							float y3 = cells[row][col].posY;
							
							// dis is the distance still left to the target and gdis the full
							// home-to-target length; x1/y1 and x2/y2 are both the target.
							float dis = (float)Math.sqrt((x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1));
							float gx = cells[row][col].scale;
							float gy = cells[row][col].alpha;
							float gdis = (float)Math.sqrt((gx - x2) * (gx - x2) + (gy - y2) * (gy - y2));
							float gdx = cells[row][col].spin-cells[row][col].scale;
							float gdy = cells[row][col].gravity-cells[row][col].alpha;
						
							
							cells[row][col].posX += (float)(gdx/gdis) * speed;
							cells[row][col].posY += (float)(gdy/gdis) * speed;
							
							
							// speedBoost holds the last remaining distance, starting at the full
							// length. If the distance grows, the cell has passed its target, cos
							// stays 1, and the check below treats it as arrived.
							if(cells[row][col].speedBoost==0){
								cells[row][col].speedBoost=gdis;
							}
							float cos=1;
							if(dis<=cells[row][col].speedBoost){
								cos = (float) (90*dis)/gdis;
								
								cos=(float) Math.sin((3.14f*cos)/180);
								cos *= 40;
							}
							cells[row][col].radius=cos;
							// A size below 2 means arrival: the cell's type is kept in hitCount
							// and counted into collected for every matching tile type, and its
							// slot is cleared.
							if(cos<2) {
								cells[row][col].radius=40;
								if(cells[row][col].slot>=0 && cells[row][col].slot<15) {
									cells[row][col].hitCount = cells[row][col].slot;
								}
								
								for(int n = 0; n < 8; n++) {
									if(cells[row][col].slot == tileTypes[n]) {
										collected[n]++;
									}
								}
								cells[row][col].slot = -1;
								check = false;
							} else {
								cells[row][col].speedBoost=dis;
								int bigSlot=cells[row][col].slot;
								if(bigSlot!=21 && bigSlot!=15){
								if(bigSlot==15){
									check=false;
									continue;
								}
									// Landing exactly on the target also ends the exploding state
									// for normal cells; gems and bombs are not drawn here.
									if(cells[row][col].posX==x2 && cells[row][col].posY==y2) {
										cells[row][col].exploding = false;
									} 
									drawSprite(cells[row][col].slot, cells[row][col].posX, cells[row][col].posY,cells[row][col].radius, cells[row][col].radius);
								
								}
								check = false;
							}
							
						}
					}// end check exploding
					
			}//end for row
		}//end for col

		// With no launched cell left, the pause ends and the sprite resumes at frame 8.
		if(check){
			bounceDone=false;
			dragStep++;
		}
		}else{//cells stay in place until the bounce is done
			// Before the pause ends, launched cells are drawn at home at 38 pixels.
			for(int row = 0; row < 8; row++) {
				for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding && cells[row][col].slot>=0) {
								drawSprite(cells[row][col].slot, cells[row][col].scale,cells[row][col].alpha, 38, 38);
								
					}
				}
			}
		}

		// At the end of the effect, any cell still marked exploding is cleared outright and
		// adReady is rearmed for the next effect; dropCells then beginDrop make the board fall.
		if(check && dragStep>=15) {
			animating3=false;
			bombActive=false;
			for(int row = 0; row < 8; row++) {
				for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding){
						cells[row][col].speedBoost=0;
						cells[row][col].exploding=false;
						cells[row][col].hitCount = cells[row][col].slot;
						cells[row][col].slot=-1;
					}
				}
			}
			adReady=false;
			dropCells();
			beginDrop();
		}
	}
	
	/**
	 * Animates every bomb cell (slot 21) through an 8-frame strip with its lives count below,
	 * advancing by 3/800 of the elapsed time per call. Reaching frame 6 starts a hold of at least
	 * one second, timed by canDrop and lastRewardMillis, which all bombs share.
	 */
	static void animateBombs() {
		float animSeconds = currentTime - animStartTime;
		float bombSeconds =(float) animSeconds / 800f;
		bombSeconds *= 3;
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
				if(cells[row][col].slot == 21) {
					cells[row][col].gridSize = 8;
					cells[row][col].lastUpdate=currentTime;
					if(cells[row][col].rotation >= 0 && (cells[row][col].rotation) < cells[row][col].gridSize) {
						// The frame comes from rounding rotation+0.5, so 2.3 shows frame 3 (0.375
						// to 0.5) and the hold value 5.75 shows frame 6.
						float megaLeft =  (float)Math.round((cells[row][col].rotation + 0.5f)) / cells[row][col].gridSize;
						float megaRight = megaLeft + 1f / cells[row][col].gridSize;
						renderer.drawSprite(spriteIds[cells[row][col].slot], cells[row][col].scale-5, cells[row][col].alpha-5,50,50, megaLeft, 0, megaRight, 1);
						// Lives are drawn in yellow, 40 pixels below the bomb's home.
						renderer.drawLeftText("" +cells[row][col].lives, (int)cells[row][col].scale, (int)cells[row][col].alpha+40, 14, 0xffffff00,GameView.fontLiberation);
					}
					cells[row][col].rotation += bombSeconds;
					cells[row][col].lastUpdate=currentTime;
					if(cells[row][col].rotation < 0) {
						cells[row][col].rotation = 0;
					}
					if(cells[row][col].rotation >= (cells[row][col].gridSize -2)){
						if(canDrop==true ){
							lastRewardMillis=System.currentTimeMillis()/1000;
							canDrop=false;
						}
						// After a full second the bomb restarts at frame 0 and rearms the timer;
						// until then it is held at 5.75.
						if(((System.currentTimeMillis()/1000)-lastRewardMillis)>=1){
							cells[row][col].rotation=0;
							cells[row][col].lastUpdate=currentTime;
							canDrop=true;
						}else{
							cells[row][col].rotation=5.75f;
							canDrop=false;
						}
					}
					
				}
			}
		}
	}
}
