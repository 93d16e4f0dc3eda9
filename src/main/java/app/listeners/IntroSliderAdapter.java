/*
 * Supplies the pages of the introductory image slider. The page count is fixed at five, and each
 * page inflates slider_item. onBindViewHolder picks an image, loaded through Glide, and a caption
 * by position. SlideViewHolder keeps the image and text views, so binding only sets content. The
 * Context argument is not stored.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.prirazo.syncpos.R;

public class IntroSliderAdapter extends SliderViewAdapter {

    public IntroSliderAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // The slider requests positions 0 to 4 from this count. Adding a page means raising this
        // number and adding a matching branch in onBindViewHolder.
        return 5;
    }

    // The slider asks the adapter for its page views: an image with its caption at the bottom.
    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SlideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderViewAdapter.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SlideViewHolder instances.
        SlideViewHolder slideViewHolder = (SlideViewHolder) viewHolder;

        String message;
        if (position == 0) {
            // Glide.with(itemView) scopes each image request to the host of the page view.
            Glide.with(slideViewHolder.itemView).load(R.drawable.p1).into(slideViewHolder.imageView);
            message = "Organizar sua empresa nunca foi tão fácil.";

        } else if (position == 1) {
            // Drawables are not in position order: position 1 shows p3 and position 2 shows p2.
            Glide.with(slideViewHolder.itemView).load(R.drawable.p3).into(slideViewHolder.imageView);
            message = "Controle suas vendas e acompanhe seu financeiro sem complicações.";

        } else if (position == 2) {
            Glide.with(slideViewHolder.itemView).load(R.drawable.p2).into(slideViewHolder.imageView);
            message = "Evite informações em anotações. Com o SyncPos, você tem todos os dados na palma da sua mão.";

        } else if (position == 3) {
            Glide.with(slideViewHolder.itemView).load(R.drawable.p4).into(slideViewHolder.imageView);
            message = "Relatórios e gráficos simples e rápidos de visualizar.";

        } else if (position == 4) {
            Glide.with(slideViewHolder.itemView).load(R.drawable.p5).into(slideViewHolder.imageView);
            message = "Uma única assinatura e vários aparelhos sincronizando os mesmos dados.";

        } else {
            Glide.with(slideViewHolder.itemView).load(R.drawable.p6).into(slideViewHolder.imageView);
            message = "Realize a gestão da sua empresa e faça ela decolar.";
        }
        
        slideViewHolder.textView.setText(message);
    }

    /**
     * Inner (non-static) class, so each holder carries a reference to its adapter.
     */
    public class SlideViewHolder extends SliderViewAdapter.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public View itemView;

        public SlideViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in slider_item; findViewById returns null otherwise, and binding
            // would then fail.
            imageView = (ImageView) itemView.findViewById(R.id.iv_auto_image_slider);
            textView = (TextView) itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
