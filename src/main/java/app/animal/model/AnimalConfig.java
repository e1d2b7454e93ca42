/*
 * Mutable holder for one animal's sprite setup: key, base size, scale, flip and horizontal-only
 * flags, speed, move duration and frame asset paths.
 */
package app.animal.model;

import java.util.ArrayList;

public class AnimalConfig {

    public String key;
    public int width;
    public int height;
    public float scale = 1.0f;
    public boolean flipped = false;
    public int speed;
    public int moveDurationMs;
    public boolean horizontalMove = false;
    public ArrayList<String> frameFiles = new ArrayList<>();
}
