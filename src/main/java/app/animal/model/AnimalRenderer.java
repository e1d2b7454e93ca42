/*
 * Draws a scene in fixed-function OpenGL ES: an optional background image scaled to cover the
 * viewport, plus a stream of animated animal sprites crossing the screen. Each draw call holds a
 * lock shared by all instances. Under it, draw rebuilds and uploads the background when needed,
 * spawns at most one sprite once the spawn interval has passed, then draws live sprites and drops
 * finished ones. loadAnimalList fills the animal pool once. onAnimalsChanged then edits the pool:
 * it queues newly enabled animals for an immediate spawn and removes disabled ones along with
 * their sprites and textures. clearAll frees every texture and resets the state so the list can
 * load again.
 */
package app.animal.model;

import app.ads.ItemSlot;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.edit.WallpaperUtils;
import app.gl.Frustum;
import app.gl.QuadMesh;
import app.gl.TextureLoader;

import com.galreria.funny.model.AnimalInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class AnimalRenderer {

    /**
     * Supplies the frustum for pixel-to-world conversion and the quad vertex buffer that both the
     * background and the sprites draw with.
     */
    QuadMesh viewport;
    /**
     * Eight floats of texture coordinates for the background quad, allocated only when a
     * background is drawn.
     */
    FloatBuffer texCoordBuffer;
    Context context;

    /**
     * Set by requestReload; the next draw consumes it by releasing and recreating the background.
     */
    boolean needsReload;
    /**
     * Guards loadAnimalList so it runs once until clearAll resets it.
     */
    boolean initialized;
    /**
     * Divides the 8000 ms base spawn interval; for example 4 gives one new sprite every 2000 ms.
     * It must be non-zero, as the integer division would throw.
     */
    int spawnRateDivisor;
    /**
     * User size factor handed to every sprite, which multiplies it by its own base scale.
     */
    float scale = 1f;

    boolean hasBackground;
    ItemSlot backgroundTexture;

    /**
     * Static, so every renderer instance shares one monitor guarding the lists, cache and
     * background.
     */
    private static final Object lock = new Object();

    /**
     * Texture slots keyed by image file, shared with every sprite so each sheet is decoded and
     * uploaded once.
     */
    HashMap<String,ItemSlot> textureCache = new HashMap<>();
    Random r = new Random();
    /**
     * Pool that random spawns pick from.
     */
    ArrayList<AnimalConfig> allAnimals = new ArrayList<>();
    /**
     * Queue of newly enabled animals; spawnSprite takes from its head before making any random
     * pick.
     */
    ArrayList<AnimalConfig> newAnimals = new ArrayList<>();
    ArrayList<AnimalSprite> sprites = new ArrayList<>();
    /**
     * Uptime in ms of the last spawn; zero makes the next draw spawn at once.
     */
    long lastSpawnTime;

    public AnimalRenderer(Context ctx, QuadMesh plane, boolean drawBackground) {

        this.context = ctx;
        this.viewport = plane;
        this.hasBackground = drawBackground;

        spawnRateDivisor = AnimalPrefs.getAnimalNum(ctx);

        // Until this callback runs loadAnimalList, both lists are empty and spawnSprite returns
        // early.
        AnimalRepository.requestAnimals(ctx, new AnimalRepository.ResultCallback() {
            @Override
            public void onAnimalsLoaded(ArrayList<AnimalInfo> data) {
                loadAnimalList();
            }
        }, AnimalKind.Null);

        scale = AnimalPrefs.getAnimalSize(ctx);

        if (drawBackground) {
            // 32 bytes in native order hold the 8 floats (four corners times u and v) that
            // glTexCoordPointer reads.
            ByteBuffer bb = ByteBuffer.allocateDirect(32);
            bb.order(ByteOrder.nativeOrder());
            texCoordBuffer = bb.asFloatBuffer();
            texCoordBuffer.put(QuadMesh.UV_COORDS);
            texCoordBuffer.position(0);
        }
    }

    public void requestReload() {
        needsReload = true;
    }

    private void createBackground() {
        backgroundTexture = new ItemSlot();        //empty
        backgroundTexture.kind = ItemSlot.LOADING; //wait loadBackground
        final Frustum camera = viewport.getFrustum();
        final int w = camera.getWidth();
        final int h = camera.getHeight();
        // the slot this load fills, even if the renderer has dropped or replaced it meanwhile
        final ItemSlot slot = backgroundTexture;

        WallpaperUtils.loadImage(context, w, h, new WallpaperUtils.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // neither a saved background nor a bitmap system wallpaper
                if (bitmap == null) {
                    slot.kind = ItemSlot.FAILED;
                    return;
                }
                // Width and height go into offsetX and offsetY, which drawBackground reads as the
                // image size.
                slot.kind = ItemSlot.DECODED;
                slot.icon = bitmap;
                slot.offsetX = bitmap.getWidth();
                slot.offsetY = bitmap.getHeight();
            }
        });
    }

    /**
     * Runs on the GL thread from draw. With no bitmap in the slot (still loading, failed, or
     * already uploaded) it returns at once, so calling it every frame costs little. If the upload
     * returns an id of 0 or below, the slot stays DECODED and the upload is tried again on the
     * next draw.
     */
    private void loadBackground(final GL10 gl) {
        final Bitmap icon = backgroundTexture.icon;
        if(icon == null || icon.isRecycled()) {
            return;
        }
        int id = TextureLoader.loadTexture(gl, icon);
        if(id > 0) {
            backgroundTexture.kind = ItemSlot.READY;
            backgroundTexture.index = id;
            backgroundTexture.icon = null;
            // The pixels are on the GPU now, so the slot keeps only the texture id and size.
            icon.recycle(); //release
        }
    }

    /**
     * Clearing initialized lets a later loadAnimalList call fill the pool again. The GL deletes
     * only take effect with the renderer's GL context current.
     */
    public void clearAll() {
        synchronized (lock) {
            for (ItemSlot slot : textureCache.values()) {
                deleteTexture(slot.index);
            }
            if(hasBackground) {
                releaseBackground();
            }
            textureCache.clear(); //release here
            sprites.clear();

            allAnimals.clear();
            newAnimals.clear();

            initialized = false;
            // Zero makes the first spawn after a clear immediate.
            lastSpawnTime = 0l;
        }
    }

    private void deleteTexture(final int id) {
        // Ids of 0 or below belong to slots never uploaded, so there is nothing to delete.
        if (id <= 0) {
            return;
        }
        try {
            final int []textures = {id};
            GLES20.glDeleteTextures(1, textures, 0);
        }catch(final Throwable th) { th.printStackTrace(); }
    }

    /**
     * Order matters: the background goes first so sprites draw over it. The spawn comes before the
     * loop so a new sprite draws in the same frame. Finished sprites are removed instead of drawn.
     */
    public void draw(final GL10 gl){
        synchronized (lock) {

            if(hasBackground) {
                // A null slot occurs on the first draw and after clearAll.
                if ((backgroundTexture == null) || needsReload) {
                    needsReload = false;
                    releaseBackground();
                    createBackground();
                }
                if (backgroundTexture.kind != ItemSlot.READY) { //on GL thread
                    loadBackground(gl);
                }
                drawBackground(gl);
            }

            spawnSprite();

            for (Iterator<AnimalSprite> iter = sprites.iterator(); iter.hasNext();) {
                final AnimalSprite s = iter.next();
                if(s.isFinished()) {
                    iter.remove();
                }else{
                    s.draw(gl);
                }
            }
        }
    }

    private void drawBackground(final GL10 gl) {
        if (backgroundTexture!=null &&
        backgroundTexture.kind == ItemSlot.READY) {

            gl.glPushMatrix();
            gl.glLoadIdentity();

            final Frustum camera = viewport.getFrustum();
            int vw = camera.getWidth();
            int vh = camera.getHeight();

            float iw = backgroundTexture.offsetX;
            float ih = backgroundTexture.offsetY;

            // Cover fit: the larger of vh/ih and vw/iw is chosen, so the image fills both axes and
            // overflows one. Example: a 1080x1920 view and a 1000x1000 image give 1000*1920 >
            // 1080*1000, so the scale is 1.92 and the quad is 1920.5 square.
            float scale = (iw*vh) > (vw*ih) ? (vh*1.0f)/ih : (vw*1.0F)/iw;

            float _w = iw *scale + 0.5F;
            float _h = ih *scale + 0.5F;

            float cy = _h/2f;
            // _h/2 + (vh-_h)/2 reduces to vh/2, so the quad is always centred; in the example cy
            // is 960.25 - 0.25 = 960.
            cy += (vh-_h)/2f;

            // Centred like y, so the overflow is split evenly on both axes.
            float cx = _w/2f;
            cx += (vw-_w)/2f;

            gl.glTranslatef(camera.toWorldX(cx), camera.toWorldY(cy), camera.getDistance());

            gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture.index);

            // Resizes the shared quad to the scaled image size in pixels; each sprite resizes it
            // again to its own frame.
            Buffer vertex = viewport.updateVertices(_w,_h);
            final FloatBuffer tex = texCoordBuffer;

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertex);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tex);

            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

            gl.glPopMatrix();
        }
    }

    /**
     * Spawns at most one sprite per call. With lastSpawnTime at 0 the difference is the whole
     * uptime, so the spawn happens at once.
     */
    private void spawnSprite() {
        if(allAnimals.isEmpty() && newAnimals.isEmpty()) {
            return;
        }
        if(Math.abs(SystemClock.uptimeMillis() - lastSpawnTime) >= (8000/spawnRateDivisor)){

            AnimalConfig config = null;
            if(!newAnimals.isEmpty()) {
                config = newAnimals.remove(0);
                // A newly enabled animal joins the random pool on its first spawn, unless an entry
                // with its key is already there.
                addIfAbsent(allAnimals ,config);
            }else{
                // Reached only when newAnimals is empty, so the early return guarantees allAnimals
                // is non-empty and nextInt gets a positive bound.
                int p = r.nextInt(allAnimals.size());
                config = allAnimals.get(p);
            }
            AnimalSprite sp = new AnimalSprite(context, viewport, config, textureCache);
            sp.setScale(scale);
            sprites.add(sp);

            lastSpawnTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Matches by key with a linear scan, so the first entry for a key is kept and later ones are
     * dropped.
     */
    private void addIfAbsent(ArrayList<AnimalConfig> allAnimals, AnimalConfig config) {
        boolean exists = false ;
        for (AnimalConfig s : allAnimals) {
            if(s.key.equals(config.key)) {
                exists = true; break;
            }
        }
        if(!exists) {
            allAnimals.add(config);
        }
    }

    /**
     * Takes no lock itself: the constructor's callback calls it directly, and onAnimalsChanged
     * calls it while holding the lock.
     */
    public void loadAnimalList() {
        if(initialized) {
            return;
        }
        initialized = true; //load only once

        allAnimals.clear();
        ArrayList<AnimalInfo> list = AnimalRepository.getSelectedAnimals(AnimalKind.All);

        for (final AnimalInfo s : list) {
            AnimalConfig conf = AnimalFactory.createFor(context, s);
            allAnimals.add(conf);
        }
    }

    public void refreshSpawnRate(){
        synchronized (lock) {
            spawnRateDivisor = AnimalPrefs.getAnimalNum(context);
        }
    }

    public void refreshScale(){
        synchronized (lock) {
            scale = AnimalPrefs.getAnimalSize(context);
            for (AnimalSprite sp : sprites) {
                sp.setScale(scale);
            }
        }
    }

    /**
     * Applies a batch of enable and disable changes. The first enabled entry seen before
     * initialization loads the whole selected list. That sets initialized, so later enabled
     * entries in the same batch are queued as new animals. Disabled entries leave both lists, and
     * their live sprites are removed at once.
     */
    public void onAnimalsChanged(ArrayList<AnimalInfo> data) {
        synchronized (lock) {
            for (AnimalInfo s : data) {
                if (s.enabled) {
                    if (!initialized) {
                        loadAnimalList();
                    } else {
                        AnimalConfig conf = AnimalFactory.createFor(context, s);
                        addIfAbsent(newAnimals, conf);
                        lastSpawnTime = 0l; //spawn now
                    }
                } else {
                    removeByName(newAnimals, s.name);
                    removeByName(allAnimals, s.name);

                    removeSpritesNamed(s.name);
                }
            }
        }
    }

    private void removeByName(ArrayList<AnimalConfig> list, final String name) {
        // Java monitors are reentrant, so this does not block when onAnimalsChanged already holds
        // the lock.
        synchronized (lock) {
            for (Iterator<AnimalConfig> ite = list.iterator();ite.hasNext();) {
                AnimalConfig s = ite.next();
                if(s.key.equals(name)) {
                    ite.remove();
                }
            }
        }
    }

    /**
     * Runs under the caller's lock. Each removed sprite's sheet texture is taken out of the shared
     * cache and deleted.
     */
    private void removeSpritesNamed(final String name) {
        for (Iterator<AnimalSprite> ite = sprites.iterator();ite.hasNext();) {
            AnimalSprite sp = ite.next();
            if (name.equals(sp.getName())) {
                ite.remove();
                //remove unused animals
                ItemSlot slot = textureCache.remove(sp.getKey());
                if (slot != null) {
                    deleteTexture(slot.index);
                }
            }
        }
    }

    /**
     * Afterwards the slot is null, so the next draw builds and loads a new background. A load
     * still in flight writes into the old, dropped slot.
     */
    private void releaseBackground() {
        if(backgroundTexture == null) {
            return;
        }
        if(backgroundTexture.icon != null) {
            if (!backgroundTexture.icon.isRecycled()) {
                backgroundTexture.icon.recycle();
                backgroundTexture.icon = null;
            }
        }
        deleteTexture(backgroundTexture.index);

        backgroundTexture = null;
    }
}
