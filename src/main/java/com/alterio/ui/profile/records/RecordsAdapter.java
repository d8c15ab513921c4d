/*
 * Adapts a list of Record models into rows that show an icon, a description, a value and a date. A
 * tap on a row hands that record's run id to the listener given in the constructor. The listener
 * is required and is checked when the adapter is attached to a RecyclerView.
 */
package com.alterio.ui.profile.records;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class RecordsAdapter extends BaseRecyclerAdapter<RecordsAdapter.RecordsHolder, Record> {

	/**
	 * The listener is set once in the constructor and is read by every row's click handler.
	 */
	public OnRecordAdapterInterface mCallback;

	public interface OnRecordAdapterInterface {

		void onRecordClick( String runId );
	}

	public RecordsAdapter( OnRecordAdapterInterface listener ) {
		this.mCallback = listener;
	}

	@Override
	public void onAttachedToRecyclerView( RecyclerView recyclerView ) {
		super.onAttachedToRecyclerView(recyclerView);

		// A missing listener fails at attach time, before any row can be tapped, rather than on
		// the first click.
		if ( mCallback == null )
			throw new RuntimeException( "OnRecordAdapterInterface not implemented" );
	}

	@Override
	public RecordsHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		return new RecordsHolder( inflate( parent, R.layout.item_records ) );
	}

	public class RecordsHolder extends BaseViewHolder<Record> {

		@BindView(R.id.imageview_record) ImageView mImageViewRecord;
		@BindView(R.id.textview_record_name) TextView mTextViewRecordName;
		@BindView(R.id.textview_record_data) TextView mTextViewRecordData;
		@BindView(R.id.textview_date) TextView mTextViewRecordDate;
		@BindView(R.id.relativelayout_item_record) RelativeLayout mRelativeLayoutRecord;

		public RecordsHolder( View itemView ) {
			super( itemView );
		}

		@Override
		public void populate( final Record data, int position ) {

			// Visibility is set on every bind, so a recycled row always shows regardless of the
			// state its view was left in.
			mRelativeLayoutRecord.setVisibility(View.VISIBLE);

			// Both the icon and the description are derived from the record type through static
			// Record lookups.
			mImageViewRecord.setImageResource( Record.getRecordColorIcon(data.type) );
			mTextViewRecordName.setText(Record.getRecordDescription(data.type));
			mTextViewRecordData.setText(data.getValue());

			String date = data.getDate();

			// Only when the logged-in user's country is exactly "Spain" is the date converted with
			// dateFromProfileSpanish; otherwise the record's date string is shown unchanged.
			if( User.getUserLogged().getCountry().equals( "Spain" )) {
				date = Utils.dateFromProfileSpanish(date);
			}

			mTextViewRecordDate.setText(date);

			// The listener is replaced on each bind, so a recycled row reports the run id of the
			// record it currently shows, captured through the final data parameter.
			mRelativeLayoutRecord.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// The view is passed to ViewHelper.blockViewShortTime before the callback is
					// invoked.
					ViewHelper.blockViewShortTime( v );
					mCallback.onRecordClick( data.getRunId() );
				}
			});
		}
	}
}
