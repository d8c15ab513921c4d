/*
 * Shows a QBChatDialog's messages in a RecyclerView with incoming and outgoing layouts and a
 * sticky date header, and tracks which rows are selected. It edits the caller's message list in
 * place and tells RecyclerView exactly what changed, so inserting older pages at the top keeps the
 * scroll position. Binding a row does side work: an incoming message the current user has not read
 * yet is marked read through the dialog, and binding the top row requests the next older page once
 * per top message. Clicks, long presses and attachment taps all go to one OnItemClickListener.
 */
package com.alterio.ui.messages;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.utils.QuickBloxHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Messages of a chat dialog, oldest first, under a sticky header per day. Incoming messages are
 * marked read as they are shown; reaching the oldest one asks the pagination listener for an
 * older page.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder>
        implements StickyRecyclerHeadersAdapter<ChatAdapter.HeaderViewHolder> {

    /**
     * Incoming means sent by someone other than the current user; see isIncoming.
     */
    private static final int TYPE_INCOMING = 0;
    private static final int TYPE_OUTGOING = 1;

    private final Context context;
    private QBChatDialog chatDialog;
    private final List<QBChatMessage> chatMessages;
    /**
     * Ids of the selected messages; rows whose id is in the set get the selected background. The
     * set is replaced whole and never edited here.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private PaginationHistoryListener paginationHistoryListener;
    private OnItemClickListener onItemClickListener;
    private OnMessageReadedListener onMessageReadedListener;
    /**
     * Id of the oldest message when older history was last asked for, so each one asks once.
     */
    private String idFirstMessageRequested;

    /**
     * The adapter works on chatMessages itself, so the caller's list follows every change.
     */
    public ChatAdapter(Context context, QBChatDialog chatDialog, List<QBChatMessage> chatMessages) {
        this.context = context;
        this.chatDialog = chatDialog;
        this.chatMessages = chatMessages;
    }

    public void setChatDialog(QBChatDialog chatDialog) {
        this.chatDialog = chatDialog;
    }

    public void setPaginationHistoryListener(PaginationHistoryListener paginationHistoryListener) {
        this.paginationHistoryListener = paginationHistoryListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMessageReadedListener(OnMessageReadedListener onMessageReadedListener) {
        this.onMessageReadedListener = onMessageReadedListener;
    }

    public QBChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    public List<QBChatMessage> getList() {
        return chatMessages;
    }

    /**
     * Appends a new message at the bottom.
     */
    public void add(QBChatMessage message) {
        chatMessages.add(message);
        // size() - 1 is the new message's index, so only that row is inserted.
        notifyItemInserted(chatMessages.size() - 1);
    }

    /**
     * Appends messages, oldest first, at the bottom.
     */
    public void addList(List<QBChatMessage> messages) {
        chatMessages.addAll(messages);
        // Notifies a full refresh rather than a range, so every visible row rebinds.
        notifyDataSetChanged();
    }

    /**
     * Puts a page of older messages, oldest first, above the ones shown.
     */
    public void addToList(List<QBChatMessage> messages) {
        chatMessages.addAll(0, messages);
        // Inserting at index 0 shifts each existing row down by messages.size(); a range
        // notification lets RecyclerView keep the rows on screen in place.
        notifyItemRangeInserted(0, messages.size());
    }

    public void removeMessage(int position) {
        // position must be a valid index; otherwise remove throws IndexOutOfBoundsException.
        chatMessages.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAllItems() {
        chatMessages.clear();
        notifyDataSetChanged();
    }

    public void setSelectedIds(HashSet<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Only the row at position changed its selection.
     */
    public void setSelectedAllIds(int position, HashSet<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyItemChanged(position);
    }

    /**
     * Marks read every incoming message shown that the current user has not read yet.
     */
    public void markAsReadAllMessages() {
        for (QBChatMessage message : chatMessages) {
            if (isIncoming(message)) {
                markAsRead(message);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isIncoming(getItem(position)) ? TYPE_INCOMING : TYPE_OUTGOING;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INCOMING ? R.layout.item_chat_message_incoming : R.layout.item_chat_message_outgoing;
        return new MessageViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        final QBChatMessage message = getItem(position);

        // A message with an empty or null body, such as a photo alone, hides the text view;
        // VISIBLE is set back because holders are reused.
        if (TextUtils.isEmpty(message.getBody())) {
            holder.textBody.setVisibility(View.GONE);
        } else {
            holder.textBody.setVisibility(View.VISIBLE);
            holder.textBody.setText(message.getBody());
        }

        // Only the first attachment is shown. The click listener is replaced or cleared on every
        // bind so a recycled holder never opens another message's attachment.
        final QBAttachment attachment = getAttachment(message);
        if (attachment != null) {
            holder.imageAttachment.setVisibility(View.VISIBLE);
            ImageManager.loadImage(attachment.getUrl(), holder.imageAttachment, R.drawable.ic_user_light);
            holder.imageAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickAttachment(holder.getAdapterPosition(), attachment);
                    }
                }
            });
        } else {
            holder.imageAttachment.setVisibility(View.GONE);
            holder.imageAttachment.setOnClickListener(null);
        }

        // dateSent is in seconds; multiplying by 1000 gives the milliseconds DateFormat expects,
        // formatted as 24-hour time.
        holder.textTime.setText(DateFormat.format("HH:mm", message.getDateSent() * 1000));

        // findViewById returns null when the inflated layout has no status view, so the status is
        // set only on layouts that include one.
        if (holder.textStatus != null) {
            holder.textStatus.setText(getStatusText(message));
        }

        // The background is set on every bind, transparent when unselected, so a recycled row
        // drops an old highlight.
        holder.itemView.setBackgroundColor(selectedIds.contains(message.getId())
                ? ContextCompat.getColor(context, R.color.chat_message_selected)
                : ContextCompat.getColor(context, R.color.transparent));

        // getAdapterPosition is read at click time because the bound position goes stale once
        // addToList inserts rows above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), message.getId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongPress(holder.getAdapterPosition(), message.getId());
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        if (isIncoming(message)) {
            markAsRead(message);
        }

        // Position 0 is the oldest loaded message. Example: binding message A at the top requests
        // a page and records A; rebinding A asks nothing; after the older page arrives, message B
        // at the top triggers the next request. If a request adds nothing, A stays on top and no
        // further request is made.
        if (position == 0 && paginationHistoryListener != null && !TextUtils.equals(idFirstMessageRequested, message.getId())) {
            idFirstMessageRequested = message.getId();
            paginationHistoryListener.downloadMore();
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that return the same id share one sticky header; the seconds are converted to
        // milliseconds as for the time label.
        return TimeUtils.getDateAsHeaderId(getItem(position).getDateSent() * 1000);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.textDate.setText(TimeUtils.getDate(context, getItem(position).getDateSent() * 1000));
    }

    /**
     * A message with no sender id counts as outgoing; when no current user is known, every message
     * with a sender counts as incoming.
     */
    private boolean isIncoming(QBChatMessage message) {
        QBUser currentUser = QuickBloxHelper.getCurrentUser();
        return message.getSenderId() != null && (currentUser == null || !message.getSenderId().equals(currentUser.getId()));
    }

    /**
     * Sent, delivered or read, as far as the other occupants are concerned.
     */
    private String getStatusText(QBChatMessage message) {
        // Read outranks delivered. Only ids other than the sender's count: with sender 5, readIds
        // [5] and deliveredIds [5, 9], the result is delivered.
        if (containsOtherThanSender(message, message.getReadIds())) {
            return context.getString(R.string.chat_message_read);
        } else if (containsOtherThanSender(message, message.getDeliveredIds())) {
            return context.getString(R.string.chat_message_delivered);
        }
        return context.getString(R.string.chat_message_sent);
    }

    /**
     * A null collection and null entries count as no one.
     */
    private boolean containsOtherThanSender(QBChatMessage message, Collection<Integer> ids) {
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null && !id.equals(message.getSenderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private QBAttachment getAttachment(QBChatMessage message) {
        Collection<QBAttachment> attachments = message.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            return attachments.iterator().next();
        }
        return null;
    }

    private void markAsRead(QBChatMessage message) {
        QBUser currentUser = QuickBloxHelper.getCurrentUser();
        // Skips when there is no dialog, no current user, or readIds already holds the current
        // user, so an already-read message is not marked again.
        if (chatDialog == null || currentUser == null
                || (message.getReadIds() != null && message.getReadIds().contains(currentUser.getId()))) {
            return;
        }
        // If sending the read receipt fails, it is logged and the listener is not told, so the
        // listener only hears about receipts that were sent.
        try {
            chatDialog.readMessage(message);
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Crashlytics.logException(e);
            return;
        }
        if (onMessageReadedListener != null) {
            onMessageReadedListener.onMessageReaded(message);
        }
    }

    /**
     * Views are looked up once when the holder is created; both layouts are read with the same
     * ids, and a view a layout lacks stays null.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView textBody;
        final ImageView imageAttachment;
        final TextView textTime;
        final TextView textStatus;

        MessageViewHolder(View itemView) {
            super(itemView);
            textBody = (TextView) itemView.findViewById(R.id.text_message_body);
            imageAttachment = (ImageView) itemView.findViewById(R.id.image_message_attachment);
            textTime = (TextView) itemView.findViewById(R.id.text_message_time);
            textStatus = (TextView) itemView.findViewById(R.id.text_message_status);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView textDate;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textDate = (TextView) itemView.findViewById(R.id.text_message_header_date);
        }
    }

    /**
     * Positions passed here come from getAdapterPosition and can be RecyclerView.NO_POSITION if
     * the row is being removed.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String idMessage);

        void onItemLongPress(int position, String idMessage);

        void onClickAttachment(int position, QBAttachment attachment);
    }

    public interface OnMessageReadedListener {
        void onMessageReaded(QBChatMessage message);
    }
}
