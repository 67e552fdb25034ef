/*
 * Shows a list of labelled bitmaps followed by one extra footer row holding an add button.
 * Positions are split by getItemViewType: every position but the last is an image, the last is the
 * footer. Images are added through addImage, and the listener is told of count changes, add
 * requests, the three-image limit, and, on publishImages, the whole list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.ImageLabel;

import java.util.ArrayList;

public class ImageLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final int VIEW_TYPE_ITEM  = 0;
    public final int VIEW_TYPE_FOOTER  = 1;
    public Context context;

    public ArrayList<ImageLabel> imageLabels;
    public ImageAdapterListener listener;
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView labelView;

        public ImageViewHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.tv_sub_action_label);
            imageView = (ImageView) view.findViewById(R.id.iv_sub_action);
        }


    }

    public class AddButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddButtonViewHolder(View view) {
            super(view);
            addButton = (ImageButton) view.findViewById(R.id.bt_add_image);
            addButton.setOnClickListener(this);
        }
        public ImageButton addButton;

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.bt_add_image){
                // The add request goes through only while fewer than three images are held; at
                // three or more the listener is asked to show a message instead.
                if(imageLabels != null && imageLabels.size() <3)
                    listener.onAddClicked();
                else listener.showMessage("You cannot add more than 3 images.");
            }
        }
    }

    public ImageLabelAdapter(ImageAdapterListener listener, Context context) {
        imageLabels = new ArrayList<>();
        this.listener = listener;
        this.context = context;
    }



    @Override
    public int getItemViewType(int position) {
        // With two images, getItemCount is 3, so positions 0 and 1 are images and position 2 is
        // the footer.
        return isImagePosition(position) ? VIEW_TYPE_ITEM
                : VIEW_TYPE_FOOTER;
    }
    public final boolean isImagePosition(int position) {
        // The footer is always the last position, which exists even with no images, since
        // getItemCount adds one.
        return position != getItemCount()-1;
    }

    public void publishImages(){
        listener.onImagesUpdated(imageLabels);
    }


    public void addImage(ImageLabel imageLabel){
        // The listener receives the size after the add.
        imageLabels.add(imageLabel);
        listener.onCountChanged(imageLabels.size());
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.npa_image_item_layout, parent, false);
            return new ImageViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.npa_image_footer_layout, parent, false);
            return new AddButtonViewHolder(itemView);
        }
       return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_ITEM){
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Image positions map one to one onto imageLabels indexes, since the footer sits after
            // all of them; footer holders need no binding.
            ImageLabel imageLabel = imageLabels.get(position);
            imageHolder.labelView.setText(imageLabel.getImageLabel());
            imageHolder.imageView.setImageBitmap(imageLabel.getBitmap());
        }
    }


    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return imageLabels.size() + 1;
    }

    /**
     * Callbacks the adapter uses to hand work back to its host.
     */
    public interface ImageAdapterListener{
        void onImagesUpdated(ArrayList<ImageLabel> imageLabels);
        void onCountChanged(int count);
        void onAddClicked();
        void showMessage(String message);
    }
}
