/*
 * Binds the chat screen's toolbar, status bar, message input, send and attachment buttons, comment
 * list and empty-state views onto fields of a ChatActivity, and clears them again. The constructor
 * looks each view up by resource ID in a root view and assigns it to the matching activity field.
 * unbind must run at most once, after binding, and sets every one of those fields back to null.
 */
package com.alterio.ui.messages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomEditText;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards, which is how a repeated unbind is
     * detected.
     */
    private ChatActivity target;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target) {
        // Uses the window's decor view as the root, so lookups cover the whole activity window;
        // setContentView must already have run or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view has the ID or it is not of the given class; the
        // quoted field description goes into that error message to name the field.
        target.mToolbarChat = Utils.findRequiredViewAsType(source, R.id.toolbar_chat, "field 'mToolbarChat'", Toolbar.class);
        target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.conversation_contact_photo, "field 'mImageViewUser'", CircleImageView.class);
        target.mNameTitleUser = Utils.findRequiredViewAsType(source, R.id.title_toolbar_chat, "field 'mNameTitleUser'", TextView.class);
        target.mToolbarStatus = Utils.findRequiredViewAsType(source, R.id.toolbar_status_chat, "field 'mToolbarStatus'", Toolbar.class);
        target.mImageStatusChat = Utils.findRequiredViewAsType(source, R.id.image_view_status_chat, "field 'mImageStatusChat'", ImageView.class);
        target.mTextStatusChat = Utils.findRequiredViewAsType(source, R.id.text_online, "field 'mTextStatusChat'", CustomTextView.class);
        target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.edittext_writte_comment, "field 'mMessageEditText'", CustomEditText.class);
        target.mButtonSendMessage = Utils.findRequiredViewAsType(source, R.id.imagebutton_send_icon, "field 'mButtonSendMessage'", ImageButton.class);
        target.mLayoutButtonSendMessage = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'mLayoutButtonSendMessage'", RelativeLayout.class);
        target.mRecyclerViewComments = Utils.findRequiredViewAsType(source, R.id.recyclerview_chat, "field 'mRecyclerViewComments'", EmptyRecyclerView.class);
        target.mLayoutButtonSendAttachment = Utils.findRequiredViewAsType(source, R.id.layout_button_send_attachment, "field 'mLayoutButtonSendAttachment'", RelativeLayout.class);
        target.attachmentPreviewContainerLayout = Utils.findRequiredViewAsType(source, R.id.layout_attachment_preview_container, "field 'attachmentPreviewContainerLayout'", LinearLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_chat_duel, "field 'mEmptyView'", LinearLayout.class);
        target.mEmptyViewLoading = Utils.findRequiredViewAsType(source, R.id.empty_view_chat_duel_loading, "field 'mEmptyViewLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are released, so
        // a second call hits the null check and throws instead of silently doing nothing.
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected even if the activity object
        // outlives its layout.
        target.mToolbarChat = null;
        target.mImageViewUser = null;
        target.mNameTitleUser = null;
        target.mToolbarStatus = null;
        target.mImageStatusChat = null;
        target.mTextStatusChat = null;
        target.mMessageEditText = null;
        target.mButtonSendMessage = null;
        target.mLayoutButtonSendMessage = null;
        target.mRecyclerViewComments = null;
        target.mLayoutButtonSendAttachment = null;
        target.attachmentPreviewContainerLayout = null;
        target.mEmptyView = null;
        target.mEmptyViewLoading = null;
    }
}
