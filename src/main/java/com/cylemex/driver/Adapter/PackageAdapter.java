/*
 * Binds a list of package records to cards in a RecyclerView, one card per record. The adapter
 * keeps the context and the caller's list. The inner holder looks up each card's views once and
 * applies two asset fonts, which needs the adapter's context to be set first, as the constructor
 * does. On bind, the card gets the record's name, dimensions, quantity, description and a
 * dollar-prefixed estimate. It shows the first thumbnail with a count of the rest, and opens a
 * zoom screen with the full image list when the image area is tapped.
 */
package com.cylemex.driver.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylemex.driver.Model.PackageModel;
import com.cylemex.driver.R;
import com.cylemex.driver.ZoomImageActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.MyViewHolder> {

    private List<PackageModel> packageList;
    private Context mContext;

    /**
     * Inner, not static, so it can read the adapter's mContext. Both typefaces are loaded from
     * assets again for every holder created: headers and the name use semibold, and values use
     * regular.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtHeightHeader, txtHeight,
                txtWidthtHeader, txtWidth, txtWeightHeader, txtWeight, txtLongHeader, txtLong, txtQuantityHeader, txtQuantity,
                txtAmountHeader, txtAmount, txtDescriptionHeader, txtDescription, txt_moreimg;
        public ImageView imgItem;
        public RelativeLayout rl_moreimg, rl_itemimg;

        public MyViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);

            txtHeightHeader = (TextView) view.findViewById(R.id.txtHeightHeader);
            txtHeight = (TextView) view.findViewById(R.id.txtHeight);

            txtWidthtHeader = (TextView) view.findViewById(R.id.txtWidthtHeader);
            txtWidth = (TextView) view.findViewById(R.id.txtWidth);

            txtWeightHeader = (TextView) view.findViewById(R.id.txtWeightHeader);
            txtWeight = (TextView) view.findViewById(R.id.txtWeight);

            txtLongHeader = (TextView) view.findViewById(R.id.txtLongHeader);
            txtLong = (TextView) view.findViewById(R.id.txtLong);

            txtQuantityHeader = (TextView) view.findViewById(R.id.txtQuantityHeader);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);

            txtAmountHeader = (TextView) view.findViewById(R.id.txtAmountHeader);
            txtAmount = (TextView) view.findViewById(R.id.txtAmount);

            txtDescriptionHeader = (TextView) view.findViewById(R.id.txtDescriptionHeader);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);

            txt_moreimg = (TextView) view.findViewById(R.id.txt_moreimg);

            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            rl_moreimg = (RelativeLayout) view.findViewById(R.id.rl_moreimg);
            rl_itemimg = (RelativeLayout) view.findViewById(R.id.rl_itemimg);

            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_regular.otf");
            Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_semibold.otf");

            txtName.setTypeface(face_semibold);
            txtHeightHeader.setTypeface(face_semibold);
            txtHeight.setTypeface(face);
            txtWidthtHeader.setTypeface(face_semibold);
            txtWidth.setTypeface(face);
            txtWeightHeader.setTypeface(face_semibold);
            txtWeight.setTypeface(face);
            txtLongHeader.setTypeface(face_semibold);
            txtLong.setTypeface(face);
            txtQuantityHeader.setTypeface(face_semibold);
            txtQuantity.setTypeface(face);
            txtAmountHeader.setTypeface(face_semibold);
            txtAmount.setTypeface(face);
            txtDescriptionHeader.setTypeface(face_semibold);
            txtDescription.setTypeface(face);
            txt_moreimg.setTypeface(face);

        }
    }


    /**
     * The list is stored as given, and binding and getItemCount read it live. getItemCount calls
     * size() on it directly, so it must not be null.
     */
    public PackageAdapter(Context mContext, List<PackageModel> packageList) {
        this.mContext = mContext;
        this.packageList = packageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is still
        // passed so the layout's parameters are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_package, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every branch below sets the image and the badge visibility explicitly, since a recycled
        // holder keeps whatever the previous record left in it.
        final PackageModel model = packageList.get(position);
        holder.txtName.setText(model.getPackageName());

        holder.txtHeight.setText(model.getHeight());
        holder.txtWeight.setText(model.getWeight());
        holder.txtWidth.setText(model.getWidth());
        holder.txtLong.setText(model.getLength());
        // The estimate is prefixed with "$" as it is, so an estimate of 12.5 shows as "$12.5"; no
        // number formatting is applied.
        holder.txtAmount.setText("$" + model.getEstimateAmount());
        holder.txtDescription.setText(model.getDescription());
        holder.txtQuantity.setText(model.getQuantity());

        // The first thumbnail URL is loaded with no_img as placeholder. The badge counts the
        // thumbnails beyond the first, so three thumbnails give "+2 more" and one hides the badge.
        // With no thumbnails the card shows no_img and also hides the badge.
        if (model.getImageThumb().size() > 0) {
            UrlImageViewHelper.setUrlDrawable(holder.imgItem, model.getImageThumb().get(0),
                    R.drawable.no_img);
            if (model.getImageThumb().size() > 1) {
                holder.rl_moreimg.setVisibility(View.VISIBLE);
                holder.txt_moreimg.setText("+" + (model.getImageThumb().size() - 1) + " more");
            } else
                holder.rl_moreimg.setVisibility(View.GONE);
        } else {
            holder.imgItem.setImageResource(R.drawable.no_img);
            holder.rl_moreimg.setVisibility(View.GONE);
        }

        // A fresh listener replaces the one from the holder's previous binding. The tap uses the
        // full image list from getImage, not the thumbnails, and does nothing when that list is
        // empty. Otherwise the list goes to the zoom screen under the "zoomImage" extra.
        holder.rl_itemimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getImage().size() > 0) {
                    mContext.startActivity(new Intent(mContext, ZoomImageActivity.class)
                            .putStringArrayListExtra("zoomImage", model.getImage()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }
}
