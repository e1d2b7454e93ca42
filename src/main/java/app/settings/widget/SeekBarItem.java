/*
 * Builds a settings row with a title that shows a value, a 0 to 100 seek bar and an optional
 * summary line, and maps the bar's progress onto a value between minValue and maxValue.
 * progressToValue and valueToProgress convert in each direction. Dragging updates the title on
 * every progress change, and the ValueListener hears only the final value when the touch ends.
 * setMinValue, setMaxValue and setIntegerMode only store fields, so they should be called before
 * setCurValue, which is the call that positions the bar.
 */
package app.settings.widget;

import app.common.ResourceUtils;
import ui.setting.GroupView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.umeng.R;
import com.galreria.widget.SeekBar;

/**
 * 自定义的，包含seekbar的Item。
 */
public class SeekBarItem extends GroupView {
    public LinearLayout rootLayout;

    public TextView titleText;
    public SeekBar seekBar;
    public TextView summaryView;

    public float maxValue = 100.0f;
    public float minValue = 0.0f;
    public boolean integerMode = false;

    public ValueListener listener;

    public SeekBarItem(Context context) {
        super(context);

        initViews();
    }

    /**
     * Progress is scaled linearly. With minValue 10, maxValue 50 and progress 25, the range is 40,
     * so the value is 40 * 25 / 100 + 10 = 20.
     */
    public final float progressToValue(int progress) {
        float value = progress;
        float range = maxValue - minValue;

        // An empty or inverted range resets the bounds to 0 and 100 as a side effect, so later
        // calls use those bounds too.
        if (range <= 0) {
            minValue = 0;
            maxValue = 100;
            range = 100;
        }

        // 经过计算取得的float值
        value = range * value / 100.0f;
        value += minValue;

        // Rounding adds 0.5 and truncates, so 20.6 becomes 21 and 20.4 becomes 20.
        if (integerMode) {
            // 四舍五入到整数
            value = (int)(value + 0.5f);
        }

        return value;
    }

    public final int valueToProgress(float value) {
        float range = maxValue - minValue;

        if (range <= 0) {
            minValue = 0;
            maxValue = 100;
            range = 100;
        }

        float progress = value;
        // A value above maxValue gives full progress at once, and a value below minValue is
        // clamped so it gives 0.
        if (progress > maxValue) {
            return 100;
        }

        if (progress < minValue) {
            progress = minValue;
        }

        // 先算出比例，然后计算出百分比值
        progress -= minValue;
        progress /= range;

        // 放大100倍
        progress *= 100.0f;

        // The result is truncated. With bounds 10 to 50, a value of 30 gives 20 / 40 * 100 = 50,
        // while a fraction such as 49.9 becomes 49.
        return (int)progress;
    }

    @Override
    public View getContentView() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        return rootLayout;
    }

    public final void initViews() {
        int margin = ResourceUtils.getDimensionPixelSize(R.dimen.group_marginHorizontal);

        // 标题性Text
        titleText = new TextView(getContext());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.space_24));
        titleText.setTextColor(ResourceUtils.getColor(R.color.group_title_color));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        rootLayout.addView(titleText, layoutParams);

        // 拖动条
        seekBar = (SeekBar)View.inflate(getContext(), com.galreria.funny.butterfly.R.layout.seek_bar, null);
        // This max of 100 must match the 100 used in both conversion methods.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and programmatic changes alike, so setProgress in
                // setCurValue also refreshes the title from the integer progress.
                float value = progressToValue(progress);
                showValue(value);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // The listener is told only when a drag ends, not on each step. With no listener
                // set, the title was already refreshed by onProgressChanged.
                if (listener != null) {
                    float value = progressToValue(seekBar.getProgress());
                    showValue(value);

                    listener.onValueChanged(value);
                }
            }
        });

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.space_20);
        rootLayout.addView(seekBar, layoutParams);

        // 摘要信息
        summaryView = new TextView(getContext());
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.space_14));
        summaryView.setTextColor(ResourceUtils.getColor(R.color.group_title_color));

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.space_20);
        // The summary stays hidden until setSummaryVisibility shows it.
        summaryView.setVisibility(View.GONE);
        rootLayout.addView(summaryView, layoutParams);
    }

    public void showValue(float value) {
        String text;
        if (integerMode) {
            text = String.valueOf((int)(value + 0.5f));
        } else {
            // One decimal place is kept, so 2.34 shows as 2.3, and the format follows the default
            // locale.
            text = String.format("%1.1f", value);
        }

        titleText.setText(text);
    }

    public void setCurValue(float value) {
        // Only the upper bound is clamped here. A value below minValue reaches showValue as given
        // and is clamped only when it is converted to progress.
        if (value > maxValue) {
            value = maxValue;
        }

        showValue(value);

        seekBar.setProgress(valueToProgress(value));
    }

    public void setIntegerMode(boolean integerMode) {
        this.integerMode = integerMode;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setSummaryText(String text) {
        summaryView.setText(text);
    }

    public void setSummaryVisibility(int visibility) {
        summaryView.setVisibility(visibility);
    }

    /**
     * 事件监听器接口
     */
    public interface ValueListener {
        /**
         * 当值发生变化时调用
         * @param value 发生变化的值
         */
        void onValueChanged(float value);
    }
}
