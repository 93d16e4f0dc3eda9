// Stand-in for autoimageslider's SliderViewAdapter (com.smarteist:autoimageslider, not served here), under the
// shrunk name the code uses: a(VH, int) = onBindViewHolder; a_2 = its ViewHolder.
package e.l.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class f_2<VH extends f_2.a_2> {
    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void a(VH viewHolder, int position);

    public static class a_2 {
        public final View itemView;

        public a_2(View itemView) {
            this.itemView = itemView;
        }
    }
}
