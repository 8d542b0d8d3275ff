/*
 * Sprite state lives in public mutable fields that callers read and write directly, with no checks
 * or derived values. Most fields start at zero or false; the non-zero defaults are gridSize 7,
 * lifetime 8, lives 2, radius 40, and -1 for both targetIndex and rotation. comboCount, bombHit,
 * swiped, fruitType and the two touch-start coordinates have no initializer, so they take Java's
 * defaults of 0 or false.
 */
package com.ralrozo.swipedfruits;

/**
 * Plain data holder for a single on-screen fruit sprite: state only, no methods.
 */
public class FruitSprite {
    public int comboCount;
    public boolean bombHit;
    public float posX = 0.0F;
    public float posY = 0.0F;
    public boolean frozen = false;
    public boolean exploding = false;
    public boolean paused = false;
    public boolean visible = false;
    public boolean active = false;
    public boolean sliced = false;
    public boolean hidden = false;
    public boolean done = false;
    public boolean splitting = false;
    public boolean grabbed = false;
    public boolean launched = false;
    public boolean collected = false;
    public boolean swiped;
    public int fruitType;
    public int slot = 0;
    public int gridSize = 7;
    public int frameIndex = 0;
    public int targetIndex = -1;
    public int spawnDelay = 0;
    public int hitCount = 0;
    public double elapsedTime = 0.0D;
    public double lastUpdate = 0.0D;
    public float velocityX = 0.0F;
    public float velocityY = 0.0F;
    public float touchStartX;
    public float touchStartY;
    public float rotation = -1.0F;
    public float scale = 0.0F;
    public float alpha = 0.0F;
    public float radius = 40.0F;
    public float spin = 0.0F;
    public float gravity = 0.0F;
    public boolean ready = false;
    public int lifetime = 8;
    public int lives = 2;
    public boolean flipped = false;
    public float speedBoost = 0.0F;
}
