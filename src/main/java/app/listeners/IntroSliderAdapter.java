package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirazo.syncpos.R;

/**
 * Intro carousel of five slides, each with an image and a caption.
 */
public class IntroSliderAdapter extends e.l.a.f_2 {

    public IntroSliderAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // Must match the position branches below, which cover 0 to 4.
        return 5;
    }

    @Override
    public void a(e.l.a.f_2.a_2 viewHolder, int position) {
        SlideViewHolder slideViewHolder = (SlideViewHolder) viewHolder;

        String message;
        if (position == 0) {
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p1).s(slideViewHolder.imageView);
            message = "Organizar sua empresa nunca foi tão fácil.";

        } else if (position == 1) {
            // Images are not in file order: position 1 uses p3 and position 2 uses p2.
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p3).s(slideViewHolder.imageView);
            message = "Controle suas vendas e acompanhe seu financeiro sem complicações.";

        } else if (position == 2) {
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p2).s(slideViewHolder.imageView);
            message = "Evite informações em anotações. Com o SyncPos, você tem todos os dados na palma da sua mão.";

        } else if (position == 3) {
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p4).s(slideViewHolder.imageView);
            message = "Relatórios e gráficos simples e rápidos de visualizar.";

        } else if (position == 4) {
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p5).s(slideViewHolder.imageView);
            message = "Uma única assinatura e vários aparelhos sincronizando os mesmos dados.";

        } else {
            e.d.a.b_2.e(slideViewHolder.itemView).m(R.drawable.p6).s(slideViewHolder.imageView);
            message = "Realize a gestão da sua empresa e faça ela decolar.";
        }
        
        slideViewHolder.textView.setText(message);
    }

    /**
     * Holds the image and caption views, looked up once per item view.
     */
    public class SlideViewHolder extends e.l.a.f_2.a_2 {

        public ImageView imageView;
        public TextView textView;
        public View itemView;

        public SlideViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_auto_image_slider);
            textView = (TextView) itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
