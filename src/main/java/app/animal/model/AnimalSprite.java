/*
 * Animates one animal crossing the screen. It picks a sprite sheet and gets its texture lazily
 * through the cache shared with the renderer: the bitmap is decoded through ThreadUtils.runAsync
 * and uploaded on the GL thread during draw. On the first draw with a ready texture it fixes a
 * straight path, either a level side-to-side run or a slanted crossing, and sets a rotation to
 * match. Each later draw advances the sheet frame on a timer, moves the quad by linear
 * interpolation from start to end over moveDurationMs, and draws it. The sprite marks itself
 * finished at the end of the path or when its texture fails, and the renderer then drops it.
 */
package app.animal.model;

import app.ads.AnimalUtils;
import app.ads.ItemSlot;
import app.gl.Frustum;
import app.gl.QuadMesh;
import app.gl.TextureLoader;
import app.support.ThreadUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class AnimalSprite {

    Context context;
    QuadMesh geometry;

    /**
     * Overwritten at path set-up with 1000/fps.
     */
    int frameIntervalMs = 50;

    /**
     * Pixel positions of the frame's top-left corner; draw adds half a frame to get the centre it
     * translates to.
     */
    int startX;
    int startY;
    int endX;
    int endY;

    /**
     * Degrees about the screen-normal axis, fixed once at path set-up.
     */
    float rotation;
    /**
     * Pixel size of the whole sheet, copied from the ready slot at path set-up.
     */
    int imageWidth;
    int imageHeight;

    int frameWidth;
    int frameHeight;
    /**
     * Grid of cells in the sheet, derived from the image and frame sizes.
     */
    int frameRows;
    int frameCols;

    /**
     * Current cell of the sheet; columns advance first, then rows.
     */
    int frameIndexX;
    int frameIndexY;

    int fps;
    int currentX;
    int currentY;

    /**
     * startTime anchors the movement. lastFrameTime paces frame changes and stays 0 until the
     * first frame.
     */
    long startTime;
    long lastFrameTime;

    int moveDurationMs;

    boolean positioned = false;
    boolean finished = false;
    /**
     * Selects the level side path in draw; it is read only before the path is fixed.
     */
    boolean horizontalMove;

    String animalName;
    String imageKey;

    /**
     * Mirrors the quad around the vertical axis; a right-to-left side path toggles it.
     */
    boolean flipped;

    float scale;
    /**
     * Per-animal factor; scale is this times the user size passed to setScale.
     */
    float baseScale;

    ItemSlot texture; // Texture

    /**
     * Static scratch array reused by every sprite. Its corner order (u0,v0), (u0,v1), (u1,v1),
     * (u1,v0) matches the triangle fan.
     */
    private static float[] TEX_COORDS = new float[] {
            0f, 0f, 0f, 1f,
            1f, 1f, 1f, 0f};

    /**
     * Replaced in the constructor by the renderer's shared cache.
     */
    HashMap<String,ItemSlot> textureCache = new HashMap<>();
    Random r = new Random();

    Frustum camera;


    public AnimalSprite(Context ctx, QuadMesh geometry, AnimalConfig s ,
                        final HashMap<String,ItemSlot> cache) {

        this.context = ctx;
        this.geometry = geometry;
        this.camera = geometry.getFrustum();

        this.animalName = s.key;
        this.textureCache = cache;

        // One sheet is chosen per sprite. An empty frameFiles list reaches nextInt(0), which
        // throws IllegalArgumentException.
        if (s.frameFiles.size() == 1) {
            imageKey = s.frameFiles.get(0);
        } else {
            imageKey = s.frameFiles.get(r.nextInt(s.frameFiles.size()));
        }
        frameWidth = s.width;
        frameHeight = s.height;
        fps = s.speed;
        // speed is used as frames per second.
        moveDurationMs = s.moveDurationMs;
        horizontalMove = s.horizontalMove;
        flipped = s.flipped;
        baseScale = s.scale;

        scale = baseScale;
    }

    /**
     * Only the bitmap and state are written here; the GL upload waits for loadTexture on a later
     * draw.
     */
    private void loadBitmapAsync(final ItemSlot slot){
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = AnimalUtils.loadBitmap(context ,imageKey,true);
                if (bmp!=null) {
                    slot.icon = bmp;
                    slot.kind = ItemSlot.DECODED;
                }else{
                    slot.kind = ItemSlot.FAILED;
                }
            }
        });
    }

    /**
     * Slot states go LOADING, then DECODED, then READY, or else FAILED. The field texture is set
     * only once a slot is READY. While a slot is LOADING, nothing happens and the next draw checks
     * again. A FAILED slot stays cached, so its key is never tried again, and it finishes the
     * sprite.
     */
    private void loadTexture(GL10 gl) {
        // Sprites that share a sheet share one slot: the first starts the decode, and the others
        // wait until it is READY and then pick it up.
        ItemSlot slot = textureCache.get(imageKey);

        if (slot == null) {
            slot = new ItemSlot();
            textureCache.put(imageKey, slot);

            slot.kind = ItemSlot.LOADING;

            loadBitmapAsync(slot);
        }else{
            if(slot.kind == ItemSlot.DECODED) {
                if (slot.icon != null) {
                    int id = TextureLoader.loadTexture(gl, slot.icon);

                    if (id > 0) {
                        slot.index = id;
                        slot.offsetX = slot.icon.getWidth();
                        slot.offsetY = slot.icon.getHeight();
                        slot.kind = ItemSlot.READY;
                        texture = slot;

                        // texture is the same object as slot, so nulling texture.icon clears the
                        // cached bitmap for every sprite using this key.
                        slot.icon.recycle();
                        texture.icon = null;
                    }else{
                        slot.kind = ItemSlot.FAILED;
                    }
                }else{
                    slot.kind = ItemSlot.FAILED;
                }
            }else if(slot.kind == ItemSlot.READY) {
                this.texture = slot; // 下次可以直接显示
            }
        }
        // a sheet that cannot be loaded ends the trip, so the renderer drops the sprite
        if (slot.kind == ItemSlot.FAILED) {
            finished = true;
        }
    }

    private int getOffsetX() {
        return frameIndexX*frameWidth;
    }

    private int getOffsetY() {
        return frameIndexY*frameHeight;
    }

    /**
     * Converts the current cell to normalized coordinates. Example: a 400 px wide sheet with 100
     * px frames at column 2 gives offsetX 200, so u runs from 0.5 to 0.75.
     */
    private void fillTexCoords(FloatBuffer tex) {

        int offsetX = getOffsetX();
        int offsetY = getOffsetY();

        final int texX1 = offsetX + frameWidth;
        final int texY1 = offsetY + frameHeight;

        TEX_COORDS[0] = 1f * offsetX / imageWidth;
        TEX_COORDS[1] = 1f * offsetY / imageHeight;
        TEX_COORDS[2] = 1f * offsetX / imageWidth;
        TEX_COORDS[3] = 1f * texY1 / imageHeight;
        TEX_COORDS[4] = 1f * texX1 / imageWidth;
        TEX_COORDS[5] = 1f * texY1 / imageHeight;
        TEX_COORDS[6] = 1f * texX1 / imageWidth;
        TEX_COORDS[7] = 1f * offsetY / imageHeight;

        // clear resets position and limit before the write, and position 0 lets GL read from the
        // start.
        tex.clear();
        tex.put(TEX_COORDS);
        tex.position(0);
    }

    public void draw(final GL10 gl){
        if (texture == null) {
            loadTexture(gl); // load when draw
        }

        if (texture==null ||
                texture.kind != ItemSlot.READY) {
            return; // texture not ready yet
        }

        // The path needs the sheet size from the ready slot, so it can only be fixed after the
        // texture check above.
        if(!positioned) {
            if(horizontalMove) {
                initSidePath();
            } else {
                initDiagonalPath();
            }
        }

        updateFrame(); //update frame and increment the position

        gl.glPushMatrix();
        gl.glLoadIdentity();

        final int centerX = currentX + frameWidth/2;
        final int centerY = currentY + frameHeight/2;
        gl.glTranslatef(camera.toWorldX(centerX), camera.toWorldY(centerY), camera.getDistance());

        // In vertex order the Z rotation is applied before this mirror, and the mirror negates the
        // apparent angle. That is why the path code picks the rotation sign from flipped.
        if(flipped) {
            //horizontal flip rotate Y 180
            gl.glRotatef(180f, 0f, 1f, 0f);
        }
        gl.glRotatef(rotation,0f, 0f, 1f);
        gl.glScalef(scale, scale, 1.0F);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.index);

        // vertex
        final Buffer vertex = geometry.updateVertices(frameWidth, frameHeight);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertex);

        // Refilled on every draw because the mesh's texture buffer is shared and each frame and
        // sprite needs a different cell.
        final FloatBuffer tex = geometry.getTexBuffer();
        fillTexCoords(tex);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tex);

        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

        gl.glPopMatrix();
    }

    /**
     * Slanted crossing; it does nothing once positioned or while the texture is not READY.
     */
    void initDiagonalPath(){
        if(positioned) {
            return;
        }
        if (texture==null) {
            return;
        }
        if (texture.kind != ItemSlot.READY) {
            return;
        }

        //horizontal sprite sheet
        this.imageWidth = texture.offsetX;
        this.imageHeight = texture.offsetY;

        // Divides by frame size minus 2; for example, a 400 px sheet with 100 px frames gives
        // 400/98 = 4 columns.
        frameCols = imageWidth/(frameWidth-2);
        frameRows = imageHeight/(frameHeight-2);
        // fps 20 gives 50 ms per frame; fps must be non-zero.
        frameIntervalMs = 1000/fps;

        // Expand rect
        final int offsetX = (int) ((scale-1) * frameWidth / 2f);
        final int offsetY = (int) ((scale-1) * frameHeight / 2f);

        // nextInt(9) yields 0 to 8, and five of those are even, so this branch is taken about 5
        // times in 9.
        if(r.nextInt(9) % 2 == 0) {
            // The start stays within the middle 80% of the height; the end can be anywhere.
            int pad = camera.getHeight()/10;
            this.startY = pad + r.nextInt(camera.getHeight()-pad*2);

            this.endY = r.nextInt(camera.getHeight());

            if(r.nextInt(9) % 2 == 0) {
                //left-> right : add offset, that is expanded
                this.startX = - frameWidth - offsetX;
                this.endX = camera.getWidth() + offsetX;
            }else{
                //right-> left
                this.startX = camera.getWidth() + offsetX;
                this.endX = - frameWidth - offsetX;
            }
            final int deltaX = startX - endX;
            final int deltaY = startY - endY;
            // Slope angle before the quadrant is chosen. Example: deltaX -1200 and deltaY -300
            // give atan(0.25), about 14.04 degrees; with flipped false this becomes -14.04 below.
            rotation =(float) Math.toDegrees(Math.atan(Math.abs(deltaY*1.0/deltaX)));

            // Positive deltaX means moving right to left. The -180 base turns the sheet around,
            // and flipped decides which way the slope is added.
            if(deltaX > 0) {
                if(deltaY < 0) {
                    if(flipped){
                        rotation = -180 - rotation;
                    }else {
                        rotation = -180 + rotation;
                    }
                }else{
                    if (flipped) {
                        rotation = -180 + rotation;
                    } else {
                        rotation = -180 - rotation;
                    }
                }
            }else{
                if(deltaY < 0) {
                    if(!flipped) {
                        rotation = -rotation;
                    }
                }else{
                    if(flipped) {
                        rotation = -rotation;
                    }
                }
            }
        }else {
            // Vertical crossing, starting within the middle 75% of the width, since pad is one
            // eighth on each side.
            int pad = camera.getWidth()/8;
            this.startX = pad + r.nextInt(camera.getWidth()-pad*2);
            this.endX = r.nextInt(camera.getWidth());
            if(r.nextInt(9) % 2 == 0) {
                //top -> bottom
                this.startY = - frameHeight - offsetY;
                this.endY = camera.getHeight() + offsetY;
            }else{
                //bottom-> top
                this.startY = camera.getHeight() + offsetY;
                this.endY = - frameHeight - offsetY;
            }

            if(flipped) {
                horizontalMove = true;
            }
            final int deltaX = startX - endX;
            final int deltaY = startY - endY;

            // Here the angle is measured from the vertical, so the ±90 bases turn the sheet to
            // point up or down.
            rotation =(float) Math.toDegrees(Math.atan(Math.abs(deltaX*1.0/deltaY)));
            if(deltaY > 0) { //bottom -> top
                if(deltaX < 0) {
                    if(flipped) {
                        rotation = -90 + rotation;
                    }else{
                        rotation = 90 - rotation;
                    }
                }else{
                    if(flipped) {
                        rotation = -90 - rotation;
                    }else{
                        rotation = 90 + rotation;
                    }
                }
            }else{ //top -> bottom
                if(deltaX < 0) {
                    if(flipped) {
                        rotation = 90 - rotation;
                    }else{
                        rotation = -90 + rotation;
                    }
                }else{
                    if(flipped) {
                        rotation = 90 + rotation;
                    }else{
                        rotation = -90 - rotation;
                    }
                }
            }
        }
        positioned = true;
    }

    /**
     * Level run at a random height, with rotation 0; it does nothing once positioned or while the
     * texture is not READY.
     */
    private void initSidePath() {

        if(positioned) {
            return;
        }
        if (texture==null) {
            return;
        }
        if (texture.kind != ItemSlot.READY) {
            return;
        }

        //horizontal sprite sheet
        this.imageWidth = texture.offsetX;
        this.imageHeight = texture.offsetY;

        frameCols = imageWidth/(frameWidth-2);
        frameRows = imageHeight/(frameHeight-2);
        frameIntervalMs = 1000/fps;

        final int offsetX = (int) ((scale-1) * frameWidth / 2f);
        final int offsetY = (int) ((scale-1) * frameHeight / 2f);

        startY = r.nextInt(camera.getHeight());
        startY += offsetY;

        // Keeps the frame on screen vertically: a start below 0 becomes 0, and one above maxY
        // becomes maxY.
        final int maxY = (camera.getHeight() - frameHeight - offsetY);
        if(startY < 0) {
            startY =0;
        }else if (startY > maxY) {
            startY = maxY;
        }
        endY = startY;

        boolean horizontal = (r.nextInt(9) % 2 == 0);
        if(horizontal) {
            this.startX = - frameWidth - offsetX;
            this.endX = camera.getWidth() + offsetX;
        }else{
            this.startX = camera.getWidth() + offsetX;
            this.endX = - frameWidth - offsetX;
        }
        // A right-to-left run inverts the animal's configured mirroring.
        if(!horizontal) {
            flipped = !flipped;
        }
        rotation = 0f;

        positioned = true;
    }

    /**
     * The first call starts both clocks at the same uptime and shows cell (0,0). Each later call
     * advances one cell once frameIntervalMs has passed, wrapping around. With 4 columns and 2
     * rows the order is (0,0), (1,0), (2,0), (3,0), (0,1) through (3,1), then (0,0). Position
     * changes only when the frame does, so the movement steps at the frame rate.
     */
    private void updateFrame() {
        if (lastFrameTime <= 0L) {
            lastFrameTime = SystemClock.uptimeMillis();
            startTime = lastFrameTime;
            frameIndexX = 0; frameIndexY = 0;

            updatePosition();

        } else if (Math.abs(SystemClock.uptimeMillis() - lastFrameTime) >= frameIntervalMs) {

            frameIndexX++;
            frameIndexX %= frameCols;

            if(frameIndexX == 0) {
                frameIndexY++;
            }
            frameIndexY %= frameRows;

            lastFrameTime = SystemClock.uptimeMillis();
            updatePosition();
        }
    }

    //convert time to distance :
    /*
    time    startTime                                   endTime
            | ---delta-------------------------------- |
    where   start                                         end
            | ---new_distance-- |                       where
            |--------fraction ------------------------> Xnow
     */
    private void updatePosition() {
        // Once elapsed time passes moveDurationMs, the sprite snaps to the end and finishes.
        // Example: startX -100, endX 1180, a duration of 8000 ms and 2000 ms elapsed give -100 +
        // 1280*2000/8000 = 220. Because delta is a long, the product is computed as a long and
        // cannot overflow int.
        final long delta = Math.abs(SystemClock.uptimeMillis() - startTime);

        if (delta > moveDurationMs) {
            currentX = endX; currentY = endY; finished = true;
            return;
        }
        currentX = (int) (startX + (endX - startX) * delta / moveDurationMs);
        currentY = (int) (startY + (endY - startY) * delta / moveDurationMs);
    }

    public String getName(){
        return animalName;
    }

    /**
     * The renderer uses this key to find and delete the sheet's cache entry.
     */
    public String getKey(){
        return imageKey;
    }

    /**
     * Example: a user size of 1.5 with base 0.8 gives 1.2. The path margins were computed from the
     * scale at set-up, so a later call changes only the drawn size.
     */
    public void setScale(float scale){
        this.scale = scale*baseScale;
    }

    public boolean isFinished() {
        return finished;
    }
}
