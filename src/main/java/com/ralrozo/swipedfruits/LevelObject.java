/*
 * Holds the state of one level object: its starting position, size and speed; working copies of
 * size and speed; lane, kind and points; four flags that all start false; and two integer slot
 * arrays. The constructor fills the five slots, and setSlots fills the eight extra slots, which
 * stay zero until it is called.
 */
package com.ralrozo.swipedfruits;

public class LevelObject {
	int originX, originY, width, height, speedX, speedY, currentWidth,
			currentHeight, currentSpeedX, currentSpeedY, kind, lane, points;
	boolean isCut, isDone, isFrozen, isVisible;
	int[] slots = new int[5];
	int[] extraSlots = new int[8];
	
	public LevelObject(int originX, int originY, int width, int height,
			int speedX, int speedY, int kind, int lane, int points, int slot1,
			int slot2, int slot3, int slot4, int slot5) {
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.speedX = speedX;
		this.speedY = speedY;
		// The current size and speed start equal to the given values, and the original fields keep
		// those values.
		currentWidth = width;
		currentHeight = height;
		currentSpeedX = speedX;
		currentSpeedY = speedY;
		isCut = false;
		isDone = false;
		isFrozen = false;
		isVisible = false;
		this.lane = lane;
		this.points = points;
		this.kind = kind;
		slots[0] = slot1;
		slots[1] = slot2;
		slots[2] = slot3;
		slots[3] = slot4;
		slots[4] = slot5;
	}
	
	public void setSlots(int slot1, int slot2, int slot3, int slot4, int slot5,
			int slot6, int slot7, int slot8) {
		this.extraSlots[0] = slot1;
		this.extraSlots[1] = slot2;
		this.extraSlots[2] = slot3;
		this.extraSlots[3] = slot4;
		this.extraSlots[4] = slot5;
		this.extraSlots[5] = slot6;
		this.extraSlots[6] = slot7;
		this.extraSlots[7] = slot8;
	}
}
