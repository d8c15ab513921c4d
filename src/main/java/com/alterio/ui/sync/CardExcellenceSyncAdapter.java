/*
 * Supplies list rows that each show one button, and forwards a tap on that button to the listener
 * currently set on the adapter. Each row is inflated from one layout, and its holder wires the
 * click handler every time the row is populated.
 */
package com.alterio.ui.sync;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

public class CardExcellenceSyncAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

	// Listener
    private OnCardExcellenceListener mCallback;

    public void setListener(OnCardExcellenceListener listener) {
    	this.mCallback = listener;
	}
    
    public CardExcellenceSyncAdapter() {

	}
    
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View view = this.inflate(parent, R.layout.layout_item_card_excellence_sync);
		return new CardExcellenceHolder(view);
    }

    /**
     * This is an inner, non-static class so the click handler can read the adapter's mCallback
     * field.
     */
    public class CardExcellenceHolder extends BaseViewHolder<Object> {

    	@BindView(R.id.button_be_excellence_card)
    	CustomTextView mButtonBeExcellence;
    	
		public CardExcellenceHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void populate(Object object, final int position) {
			mButtonBeExcellence.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHelper.blockViewShortTime(v);
					// The listener is read at click time, so a listener set or cleared after
					// binding still takes effect. With no listener set, the tap does nothing
					// beyond the brief block.
					if (mCallback != null) {
						mCallback.onClickBeExcellenceCard();
					}
				}
			});
		}
		
    }
	
	public interface OnCardExcellenceListener {
		void onClickBeExcellenceCard();		
	}
}
