/*
 * Turns the GL wallpaper into a WallpaperRenderer-driven scene that also reacts to in-app
 * broadcasts. When the service is created it registers a receiver that is not exported, and it
 * unregisters that receiver on destroy. The receiver maps four actions onto methods that act on
 * mHelper. Each engine constructor replaces mHelper with its own renderer, and engine destruction
 * clears mHelper only if it still points at that engine's renderer. onUpdate also asks
 * AnimalRepository for the animal list again and copies each incoming enabled flag onto the
 * repository's matching entry.
 */
package com.galreria.funny.wallpaper;

import app.ads.AnimalUtils;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.edit.WallpaperRenderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;

/**
 * Each engine draws with its own renderer, released when the engine goes. Broadcasts reach only
 * the newest engine's renderer (mHelper).
 */
public class WallpaperService extends GLWallpaperService {

    /**
     * Null before the first engine exists and after the newest engine is destroyed, which is why
     * every broadcast handler checks it first.
     */
    public WallpaperRenderer mHelper;
    /**
     * Created lazily by registerButterflyReceiver and set back to null by
     * unregisterButterflyReceiver.
     */
    public ButterflyReceiver mButterflyReceiver;

    public class WallpaperEngine extends GLWallpaperService.GLEngine {

        public WallpaperRenderer renderer;

        public WallpaperEngine() {
            super();

            // The chooser has to be set before setRenderer, because setRenderer starts the thread
            // and any later chooser call throws.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);

            // An earlier engine (the running wallpaper while a preview shows) keeps its own.
            renderer = new WallpaperRenderer(WallpaperService.this.getApplicationContext());
            mHelper = renderer;

            // getGlView supplies the GLSurfaceView.Renderer that the GL thread drives; createScene
            // is called only after that thread has been started.
            setRenderer(renderer.getGlView());
            renderer.createScene();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // the GL thread has ended, so nothing draws with the renderer any more
            renderer.destroy();
            // This identity check stops an older engine that is destroyed later from clearing the
            // newer engine's renderer out of mHelper.
            if (mHelper == renderer) {
                mHelper = null;
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {

            if (renderer != null) {
                renderer.onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (renderer != null) {
                renderer.onVisibilityChanged(visible);
            }
            super.onVisibilityChanged(visible);
        }
    }

    public final void onBackgroundChanged() {
        if (mHelper != null) {
            mHelper.reloadBackground();
        }
    }

    public final void onNumberChanged() {
        if (mHelper != null) {
            mHelper.refreshSpawnRate();
        }
    }

    public final void onSizeChanged() {
        if (mHelper != null) {
            mHelper.refreshScale();
        }
    }

    /**
     * First pushes the received list to the renderer, then requests the repository's animals with
     * AnimalKind.Null. The callback ignores the loaded list. For each received entry it looks up
     * the repository animal by name and copies the enabled flag across, and names with no match
     * are skipped. For example, if an entry arrives with enabled false, the repository animal with
     * that name ends up disabled.
     */
    public final void onUpdate(final ArrayList<AnimalInfo> animals) {

        if (mHelper != null) {
            mHelper.setAnimals(animals);
        }

        AnimalRepository.requestAnimals(getApplicationContext(),
                new AnimalRepository.ResultCallback() {

                    @Override
                    public void onAnimalsLoaded(ArrayList<AnimalInfo> loaded) {
                        // 恢复动物的enable状态
                        for (AnimalInfo info : animals) {
                            AnimalInfo find = AnimalRepository.findAnimalByName(info.name);
                            if (find != null) {
                                find.enabled = info.enabled;
                            }
                        }
                    }
                }, AnimalKind.Null);
    }

    public class ButterflyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant goes first in each equals call, so a null action matches nothing, and
            // unknown actions are dropped silently.
            if ("com.mangd.butterfly.NUMBER".equals(action)) {
                onNumberChanged();
            } else if ("com.mangd.butterfly.SIZE".equals(action)) {
                onSizeChanged();
            } else if ("com.mangd.butterfly.UPDATE".equals(action)) {
                onUpdate(AnimalUtils.getAnimalsFromIntent(intent));
            } else if ("com.mangd.butterfly.BACKGROUND".equals(action)) {
                onBackgroundChanged();
            }
        }
    }

    /**
     * Reuses an existing receiver object. Because of RECEIVER_NOT_EXPORTED, only broadcasts sent
     * from within this app are delivered. A registration failure is printed and swallowed, so the
     * service keeps running without broadcast updates.
     */
    public final void registerButterflyReceiver() {
        if (mButterflyReceiver == null) {
            mButterflyReceiver = new ButterflyReceiver();
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.mangd.butterfly.NUMBER");
            intentFilter.addAction("com.mangd.butterfly.SIZE");
            intentFilter.addAction("com.mangd.butterfly.UPDATE");
            intentFilter.addAction("com.mangd.butterfly.BACKGROUND");
            ContextCompat.registerReceiver(this, mButterflyReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null guard makes repeat calls no-ops. The field is cleared even when unregisterReceiver
     * throws, so a later register call builds a fresh receiver.
     */
    public final void unregisterButterflyReceiver() {
        if (mButterflyReceiver != null) {
            try {
                unregisterReceiver(mButterflyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mButterflyReceiver = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerButterflyReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the renderer is destroyed, so a late broadcast cannot
        // reach a renderer that is being torn down.
        unregisterButterflyReceiver();

        if (mHelper != null) {
            mHelper.destroy();
        }
        mHelper = null;

        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }
}
