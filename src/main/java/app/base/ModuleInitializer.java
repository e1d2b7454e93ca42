/*
 * Creates one of each feature handler and keeps no reference, relying on each constructor's own
 * registration, as FeedbackTrigger's addPageId call does.
 */
package app.base;

import app.editor.EditorPresenter;
import app.feedback.FeedbackTrigger;
import app.music.picker.MusicPickerHandler;
import app.promo.PromoHandler;
import app.share.ShareHandler;

public class ModuleInitializer {

    public ModuleInitializer() {
        new PromoHandler();
        new ShareHandler();
	    new EditorPresenter();
	    new MusicPickerHandler();
	    new FeedbackTrigger();
    }
}
