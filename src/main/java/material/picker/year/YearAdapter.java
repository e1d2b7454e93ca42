/*
 * Lists consecutive years in a RecyclerView, one TextView per position, for the picker passed in
 * as selector. Positions and years convert by offsetting from a start year read through the
 * selector, which also supplies the item count. Binding picks one of three styles and attaches a
 * click listener that hands the clicked year back to the selector.
 */
package material.picker.year;

import a.c.a.a.h;
import a.c.a.a.j;
import material.picker.year.a_2;
import material.picker.year.b_2;
import material.picker.year.e;
import material.picker.year.l;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.Month;

import java.util.Calendar;
import java.util.Locale;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {
    public final e<?> selector;

    public YearAdapter(e<?> selector) {
        this.selector = selector;
    }

    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public final TextView yearText;

        public YearViewHolder(TextView itemView) {
            super(itemView);
            yearText = itemView;
        }
    }

    @NonNull
    public final View.OnClickListener createClickListener(int year) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Month month = Month.b(year, selector.i0().c);
                selector.n0(month);
                selector.o0(e.k.DAY);
            }
        };
    }

    public int getPositionForYear(int year) {
        // Example: with a start year of 2000, year 2024 maps to position 24 and position 0 maps
        // back to 2000, so the two methods are inverses.
        return year - selector.g0().g().d;
    }

    public int getYearForPosition(int position) {
        return selector.g0().g().d + position;
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
        final int year = getYearForPosition(position);
        final String yearTextContentDescription = holder.yearText.getContext().getString(j.mtrl_picker_navigate_to_year_description);
        // Formatting with the default locale gives digits suited to the user's locale.
        holder.yearText.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(year)));
        //辅助功能，描述
        holder.yearText.setContentDescription(String.format(yearTextContentDescription, year));

        final b_2 styles = selector.h0();
        Calendar calendar = l.i();
        //当前年份与其他年份的样式
        a_2 itemStyle = calendar.get(Calendar.YEAR) == year ? styles.f : styles.d;
        //遍历已选项，如果包含相同年份
        for (long timeInMillis : selector.j0().z()) {
            // Any selected timestamp that falls in this year overrides the current-year style. The
            // same calendar is reused, so its current-year value is overwritten here.
            calendar.setTimeInMillis(timeInMillis);
            if (calendar.get(Calendar.YEAR) == year) {
                itemStyle = styles.e;
            }
        }
        itemStyle.d(holder.yearText);
        // Set on every bind because the listener captures this year and views are recycled across
        // positions.
        holder.yearText.setOnClickListener(createClickListener(year));
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The root of the inflated layout must be a TextView, or this cast throws.
        TextView textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(h.mtrl_calendar_year, viewGroup, false);
        return new YearViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        return selector.g0().h();
    }
}
