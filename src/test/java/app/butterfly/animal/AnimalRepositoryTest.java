package app.butterfly.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.common.AppInfoUtils;
import app.common.FlagPrefs;

import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnimalRepositoryTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AnimalRepository.setLoadState(AnimalRepository.LoadState.Null);
    }

    void setReviewed(boolean reviewed) {
        FlagPrefs.putBoolean(AppInfoUtils.getMarketChannel(), reviewed);
        FlagPrefs.putString2("review_version", AppInfoUtils.getVersionName());
    }

    static int pinned(ArrayList<AnimalInfo> list) {
        int n = 0;
        for (AnimalInfo info : list) {
            n += info.pinned ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstThirdIsFreeAndTheRestLockedOnlyWhileReviewed() {
        setReviewed(true);
        ArrayList<AnimalInfo> animals = new ArrayList<>();
        AnimalRepository.buildAnimalList(app, animals);
        assertEquals(25, animals.size());
        // 25 / 3 = 8 free
        assertFalse(animals.get(7).pinned);
        assertTrue(animals.get(8).pinned);
        assertEquals(17, pinned(animals));
        ArrayList<AnimalInfo> butterflies = new ArrayList<>();
        AnimalRepository.buildButterflyList(app, butterflies);
        assertEquals("butterfly_blue", butterflies.get(0).name);
        assertEquals("animals/butterfly/blue", butterflies.get(0).title);
        assertEquals(com.galreria.funny.butterfly.R.drawable.butterfly_blue, butterflies.get(0).thumbRes);
        assertEquals(4, pinned(butterflies));

        // an unreviewed channel locks nothing
        setReviewed(false);
        animals.clear();
        AnimalRepository.buildAnimalList(app, animals);
        assertEquals(0, pinned(animals));
    }

    @Test
    public void requestsWhileLoadingAreAllAnsweredOnTheMainThread() {
        final ArrayList<String> answers = new ArrayList<>();
        AnimalRepository.ResultCallback callback = new AnimalRepository.ResultCallback() {
            @Override
            public void onAnimalsLoaded(ArrayList<AnimalInfo> list) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add(list == null ? "null" : String.valueOf(list.size()));
            }
        };
        AnimalRepository.requestAnimals(app, callback, AnimalKind.Butterfly);
        AnimalRepository.requestAnimals(app, callback, AnimalKind.Animal);
        AnimalRepository.requestAnimals(app, callback, AnimalKind.Null);
        // queued requests are held strongly: a collection does not drop them
        System.gc();
        for (int i = 0; i < 500 && answers.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals("[6, 25, null]", answers.toString());
        assertTrue(AnimalRepository.getPendingRequests().isEmpty());
    }
}
