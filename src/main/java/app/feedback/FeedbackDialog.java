/*
 * Shows a feedback form in a window. initViews inflates the layout into the base layer and makes
 * this the commit button's listener. On commit, empty content only shows a toast; otherwise a
 * loading view appears, after 1500 ms a success toast replaces it, and 400 ms later the callback
 * is asked to close the window.
 */
package app.feedback;

import app.base.BaseWindow;
import app.base.IdRes;
import app.base.LayoutIds;
import app.base.PageListener;
import app.base.StringIds;
import app.support.StringUtils;
import app.support.ToastUtils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galreria.widget.LoadingLayout;

public class FeedbackDialog extends BaseWindow implements View.OnClickListener {
  public EditText contentView, contactsView;
  public LoadingLayout loadingLayout;

  public FeedbackDialog(Context context, PageListener listener) {
    super(context, listener);
    setTitle(StringIds.feedback);
    initViews(context);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == IdRes.feedback_commit_bt) {
      submitFeedback();
    }
  }

  public final void submitFeedback() {
    String content = contentView.getText().toString();
    // Returns before the loading view appears, so a rejected submit leaves the form usable.
    if (StringUtils.isEmpty(content)) {
      ToastUtils.showToast(StringIds.feedback_content_empty);
      return;
    }
    loadingLayout.showLoading();
    postDelayed(new Runnable() {
      @Override
      public void run() {
        ToastUtils.showToast(StringIds.commit_sucess);
        loadingLayout.hideLoading();
        // The second delay keeps the success toast visible before closing, about 1.9 s after the
        // tap in total.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            callback.hideWindow(FeedbackDialog.this, true);
          }
        }, 400);
      }
    }, 1500);
  }

  public final void initViews(Context context) {
    View page = View.inflate(context, LayoutIds.feedback_layout, null);
    // The inflated page goes into the base layer with the base layer's content layout params.
    getBaseLayer().addView(page, getContentLPForBaseLayer());
    contentView = page.findViewById(IdRes.feedback_content_view);
    contactsView = page.findViewById(IdRes.feedback_contacts_view);
    page.findViewById(IdRes.feedback_commit_bt).setOnClickListener(this);
    loadingLayout = page.findViewById(IdRes.loading_layout);
  }
}
