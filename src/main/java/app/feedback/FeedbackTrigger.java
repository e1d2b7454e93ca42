package app.feedback;

import app.base.BaseWindowPage;
import app.events.ActionCodes;

import android.os.Message;

/**
 * Opens the feedback page when a SHOW_FEEDBACK message arrives. It registers for that id in its
 * constructor.
 */
public class FeedbackTrigger extends BaseWindowPage {

  public FeedbackTrigger() {
    addPageId(ActionCodes.SHOW_FEEDBACK);
  }

  @Override
  public void handleMessage(Message msg) {
    //显示反馈界面
    if (msg.what == ActionCodes.SHOW_FEEDBACK) {
      showFeedback();
    }
  }

  /**
   * Does nothing while a FeedbackDialog is already on top, so repeated requests never stack a
   * second one.
   */
  public final void showFeedback() {
    if (getCurrentPage() instanceof FeedbackDialog) {
      return;
    }

    FeedbackDialog feedbackWindow = new FeedbackDialog(context, this);
    pageManager.pushWindow(feedbackWindow);
  }
}
