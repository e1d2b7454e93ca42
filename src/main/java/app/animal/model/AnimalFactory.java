/*
 * Builds an AnimalConfig for a named animal. createFor matches AnimalInfo.name against the
 * repository's animal constants and calls the matching creator, and any name that starts with the
 * butterfly constant goes to the butterfly creator. Each creator fills a fresh config with a fixed
 * base size, speed, move duration and flags, and derives its scale from a dimension resource.
 * Last, it lists the frame asset paths under animals/<key>. The creators share no state.
 */
package app.animal.model;

import android.content.Context;
import android.content.res.AssetManager;

import app.butterfly.animal.AnimalRepository;
import app.common.ResourceUtils;

import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;

public class AnimalFactory {

    /**
     * Returns null when the name matches none of the 25 exact keys and does not start with the
     * butterfly prefix, so callers must handle a null config. info.name must be non-null: each
     * equals call is made on the constant and returns false for null, but the final startsWith
     * call is made on the key itself and would throw NullPointerException.
     */
    public static AnimalConfig createFor(Context context, AnimalInfo info) {
        AnimalConfig config = null;
        String key = info.name;
        // equals is called on the constant, so each of these branches needs an exact,
        // case-sensitive match.
        if (AnimalRepository.SCORPION.equals(key)) {
            config = createScorpion(context, key);
        } else if (AnimalRepository.ANT.equals(key)) {
            config = createAnt(context, key);
        } else if (AnimalRepository.BAT.equals(key)) {
            config = createBat(context, key);
        } else if (AnimalRepository.BEE.equals(key)) {
            config = createBee(context, key);
        } else if (AnimalRepository.COCKROACH.equals(key)) {
            config = createCockroach(context, key);
        } else if (AnimalRepository.CRAB.equals(key)) {
            config = createCrab(context, key);
        } else if (AnimalRepository.CRAYFISH.equals(key)) {
            config = createCrayfish(context, key);
        } else if (AnimalRepository.CROCODILE.equals(key)) {
            config = createCrocodile(context, key);
        } else if (AnimalRepository.DINOSAUR.equals(key)) {
            config = createDinosaur(context, key);
        } else if (AnimalRepository.DOBERMAN.equals(key)) {
            config = createDoberman(context, key);
        } else if (AnimalRepository.DRAGONFLY.equals(key)) {
            config = createDragonfly(context, key);
        } else if (AnimalRepository.DUCK.equals(key)) {
            config = createDuck(context, key);
        } else if (AnimalRepository.FLY.equals(key)) {
            config = createFly(context, key);
        } else if (AnimalRepository.FROG.equals(key)) {
            config = createFrog(context, key);
        } else if (AnimalRepository.HAMSTER.equals(key)) {
            config = createHamster(context, key);
        } else if (AnimalRepository.LADYBUG.equals(key)) {
            config = createLadybug(context, key);
        } else if (AnimalRepository.LIZARD.equals(key)) {
            config = createLizard(context, key);
        } else if (AnimalRepository.MOSQUITO.equals(key)) {
            config = createMosquito(context, key);
        } else if (AnimalRepository.MOUSE.equals(key)) {
            config = createMouse(context, key);
        } else if (AnimalRepository.SHEPHERD.equals(key)) {
            config = createShepherd(context, key);
        } else if (AnimalRepository.SNAIL.equals(key)) {
            config = createSnail(context, key);
        } else if (AnimalRepository.SNAKE.equals(key)) {
            config = createSnake(context, key);
        } else if (AnimalRepository.SPIDER.equals(key)) {
            config = createSpider(context, key);
        } else if (AnimalRepository.SQUIRREL.equals(key)) {
            config = createSquirrel(context, key);
        } else if (AnimalRepository.TURTLE.equals(key)) {
            config = createTurtle(context, key);
        } else if (key.startsWith(AnimalRepository.BUTTERFLY)) {
            config = createButterfly(context, key);
            // Butterflies get info.title appended after the listed asset paths, so it is the last
            // entry in frameFiles. Other animals get only the folder listing, and calling
            // createButterfly directly skips this step.
            config.frameFiles.add(info.title);
        }
        return config;
    }

    /**
     * Adds one path per entry of the asset folder animals/<animal>, in the order AssetManager.list
     * returns them, each joined as folder + "/" + name. A null or empty listing adds nothing. Any
     * Throwable is printed and swallowed, so the caller still gets its config, possibly with no
     * frames.
     */
    private static void listFrames(Context context, String animal, ArrayList<String> list) {
        final AssetManager am = context.getAssets();
        try {
            String folder = "animals/" + animal;
            String[] files = am.list(folder);
            if (files != null) {
                for (String s : files) {
                    list.add(folder + "/" + s);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Every creator follows the same order. It sets key first, because listFrames reads config.key
     * for the folder name, then sets the fixed base numbers, computes scale from width, and lists
     * frames last. Each call returns a new config with its own frameFiles list.
     */
    public static AnimalConfig createAnt(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 150;
        config.height = 105;
        config.speed = 8;
        config.moveDurationMs = 10000;
        // 1.f forces float division: with plain int math 200 / 150 would truncate to 1. Scale is
        // the ratio that makes width * scale equal the dimen's pixel size, so if width_ant
        // resolves to 300 px, scale = 300 / 150 = 2.0.
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_ant) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createBat(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 140;
        config.height = 260;
        // Speed 28 is the highest any creator sets, shared only with bee and mosquito. The 5000
        // move duration is the shortest, shared with bee, dragonfly and mouse.
        config.speed = 28;
        config.moveDurationMs = 5000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_bat) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createBee(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        config.height = 260;
        config.speed = 28;
        config.moveDurationMs = 5000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_bee) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createButterfly(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        config.height = 180;
        config.speed = 10;
        config.moveDurationMs = 8000;
        // All butterfly keys read this one dimen, so every butterfly variant gets the same scale
        // whatever suffix its key carries.
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_butterfly) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createCockroach(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 254;
        config.height = 180;
        config.speed = 12;
        config.moveDurationMs = 8000;
        // With a 254 base width the scale is rarely round: a 254 px dimen gives exactly 1.0, and a
        // 300 px one gives about 1.181.
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_cockroach) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createCrab(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 260;
        config.height = 160;
        // Crab and doberman are the only two at speed 24, and both use a 6000 move duration.
        config.speed = 24;
        config.moveDurationMs = 6000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_crab) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createCrayfish(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        config.height = 147;
        // Speed 16 is shared only with hamster.
        config.speed = 16;
        config.moveDurationMs = 8000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_crayfish) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createCrocodile(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 320;
        config.height = 130;
        config.speed = 6;
        config.moveDurationMs = 16000;
        // flipped is set only by crocodile, duck, frog, snake and turtle; all others keep the
        // default false.
        config.flipped = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_crocodile) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createDinosaur(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // 300 is the base width for dinosaur, duck, shepherd and turtle, so a 150 px dimen gives
        // each of them scale 0.5.
        config.width = 300;
        config.height = 169;
        config.speed = 8;
        config.moveDurationMs = 10000;
        // horizontalMove defaults to false. Only dinosaur, doberman, duck, hamster, mouse, shepherd
        // and turtle set it here.
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_dinosaur) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createDoberman(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // Same 260 base width as crab and frog, so equal dimen values give the three of them equal
        // scale.
        config.width = 260;
        config.height = 184;
        config.speed = 24;
        config.moveDurationMs = 6000;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_doberman) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createDragonfly(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 150;
        config.height = 200;
        // No other creator uses speed 18.
        config.speed = 18;
        config.moveDurationMs = 5000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_dragonfly) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createDuck(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 300;
        config.height = 270;
        config.speed = 6;
        config.moveDurationMs = 12000;
        // Duck and turtle are the only animals that set both flipped and horizontalMove.
        config.flipped = true;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_duck) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createFly(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // 70 x 70 is the smallest base size, shared only with ladybug; a 35 px dimen would give
        // scale 0.5.
        config.width = 70;
        config.height = 70;
        config.speed = 8;
        config.moveDurationMs = 8000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_fly) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createFrog(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 260;
        config.height = 160;
        // Frog matches crocodile in speed 6, a 16000 move duration and flipped, and differs only
        // in base size.
        config.speed = 6;
        config.moveDurationMs = 16000;
        config.flipped = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_frog) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createHamster(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        // Height 236 over width 200 makes this one of four bases taller than wide, with bat, bee
        // and dragonfly.
        config.height = 236;
        config.speed = 16;
        config.moveDurationMs = 8000;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_hamster) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createLadybug(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 70;
        config.height = 70;
        config.speed = 10;
        // Same 70 x 70 base as fly, but with twice the move duration.
        config.moveDurationMs = 16000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_ladybug) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createLizard(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 250;
        config.height = 100;
        config.speed = 8;
        // The 16000 duration is shared with crocodile, frog, ladybug and turtle, but lizard is not
        // flipped like crocodile, frog and turtle.
        config.moveDurationMs = 16000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_lizard) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createMosquito(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // 150 x 150 square base, shared with snail.
        config.width = 150;
        config.height = 150;
        config.speed = 28;
        config.moveDurationMs = 8000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_mosquito) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createMouse(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // A 4:1 base (400 x 100), the same ratio as snake's 440 x 110 and wider than any other
        // creator's.
        config.width = 400;
        config.height = 100;
        config.speed = 20;
        config.moveDurationMs = 5000;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_mouse) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createScorpion(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 250;
        config.height = 160;
        config.speed = 8;
        // Scorpion, ant and dinosaur share speed 8 and a 10000 move duration.
        config.moveDurationMs = 10000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_scorpion) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createShepherd(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 300;
        config.height = 210;
        // Speed 10 matches butterfly and ladybug, but the 6000 move duration is shorter than
        // either of theirs.
        config.speed = 10;
        config.moveDurationMs = 6000;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_shepherd) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createSnail(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 150;
        config.height = 150;
        config.speed = 6;
        // 18000 is the longest move duration any creator sets, and only snail uses it. Speed 6 is
        // the lowest, shared with crocodile, duck, frog, spider and turtle.
        config.moveDurationMs = 18000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_snail) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createSnake(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        // 440 is the largest base width, so for a given dimen the snake gets the smallest scale:
        // 220 px gives 0.5.
        config.width = 440;
        config.height = 110;
        config.speed = 8;
        config.moveDurationMs = 12000;
        config.flipped = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_snake) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createSpider(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        config.height = 150;
        // Spider and snail are the only speed-6 animals with neither flipped nor horizontalMove
        // set.
        config.speed = 6;
        config.moveDurationMs = 8000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_spider) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createSquirrel(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 200;
        config.height = 108;
        // Squirrel and mouse share speed 20, which no other creator uses.
        config.speed = 20;
        config.moveDurationMs = 6000;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_squirrel) / config.width;
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

    public static AnimalConfig createTurtle(Context context, String key) {
        AnimalConfig config = new AnimalConfig();
        config.key = key;
        config.width = 300;
        config.height = 114;
        config.speed = 6;
        config.moveDurationMs = 16000;
        config.flipped = true;
        config.horizontalMove = true;
        config.scale = 1.f * ResourceUtils.getDimensionPixelSize(R.dimen.width_turtle) / config.width;
        // Runs after key is set, so the turtle key is used as the folder name.
        listFrames(context, config.key, config.frameFiles);
        return config;
    }

}
