/*
 * Binds conversation messages to a RecyclerView and picks one of two card layouts per message. A
 * message whose admin flag is "yes" in any case gets card_chat_left, and every other message gets
 * card_chat_right. getItemViewType hands the position to onCreateViewHolder, which reads the
 * message at that index from the shared chatList to choose the layout. onBindViewHolder then fills
 * in the date and text, and for non-admin messages it also loads the profile image URL saved in
 * preferences under "image".
 */
package com.cylemex.driver.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.Model.ConversationModel;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.Pref;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    List<ConversationModel> chatList;

    public ChatAdapter(Context mContext, List<ConversationModel> chatList) {
        this.chatList = chatList;
        this.mContext = mContext;

    }

    // The position is used as view type so onCreateViewHolder can pick the layout per message
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType equals the position here, so this looks up the message being created. The
        // comparison ignores case, and a null flag would throw a NullPointerException.
        if(chatList.get(viewType).getIsAdmin().equalsIgnoreCase("yes"))
        {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_chat_left, viewGroup, false);
            vh= new MyViewHolder(itemView);
        }
        else
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_chat_right, viewGroup, false);
            vh= new MyViewHolder(view);
        }
        return vh;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        MyViewHolder holder = (MyViewHolder) viewholder;

        ConversationModel conversationModel = chatList.get(position);
        holder.txtDate.setText(conversationModel.getAddedDate());
        holder.txtMessage.setText(conversationModel.getComments());

        if(!conversationModel.getIsAdmin().equalsIgnoreCase("yes")) {

            // A local drawable is set first, then UrlImageViewHelper is asked to load the saved
            // URL with profile_grey as its default. Admin rows are not touched, so they keep the
            // image from their layout. Each position has its own view type, so a holder is only
            // reused for the same position.
            holder.imgProfile.setImageResource(R.drawable.chat_img_left);
            UrlImageViewHelper.setUrlDrawable(holder.imgProfile, Pref.getValue(mContext,"image",""), R.drawable.profile_grey);
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    /**
     * Both chat layouts must define txtMessage, txtDate and imgProfile, otherwise these fields are
     * null and binding throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;
        TextView txtDate;
        ImageView imgProfile;

        public MyViewHolder(View view) {
            super(view);
            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            imgProfile = (ImageView) view.findViewById(R.id.imgProfile);

        }

    }



}
