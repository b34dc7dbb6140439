package ixmetro.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.models.QuestionOption;

import java.util.List;

/**
 * When you extend ArrayAdapter, you're inserting a layer in the View-to-Model chain. 
 * This is possible because all Adapter classes act as intermediaries between the View 
 * and its data source. All these classes basically function to populate an Abstract Adapter View. 
 * You can either make a simple Adapter function as you wish or extend it to, for example, 
 * cache Views, inflate layouts, and so on.
 */
public class ListAdapter extends ArrayAdapter<QuestionOption> {

	/**
	 * Interface to handle other field click
	 */
	public interface OtherFieldClickedListener {
		
		void onOtherClicked( QuestionOption questionOption, boolean state );
	}
	
	/** This constant is to indicate that question supports no selection. */
	public static final int NO_SELECTION = 0;

	/** This constant is to indicate that question supports only single selection. */
	public static final int SINGLE_SELECTION = 1;
	
	/** This constant is to indicate that question supports multiple selection. */
	public static final int MULTIPLE_SELECTION = 2;

	/** This constant is to indicate that question supports GROUP CHILD approach. */
	public static final int GROUP_CHILD = 3;

	/** This is resource id for the row layout. */
	private int resourceId;
	
	/**
	 * This parameter contains question options' details like Question Option Id, 
	 * Question Id, Option Text etc
	 */
	private List<QuestionOption> alQuestionOptions;

	/** Context of the activity or successor where this custom adapter is used. */
	private Context context;
	
	private int type = NO_SELECTION;
	
	private OtherFieldClickedListener otherFieldClickedListener;
	
	public ListAdapter(Context context, int resourceId, 
			int type, List<QuestionOption> alQuestionOptions) {
		// Only the resource id goes to the superclass, so its own list stays empty; getCount and
		// getItem are overridden to read alQuestionOptions instead.
		super(context, resourceId);
		this.context = context;
		this.resourceId = resourceId;
		this.type = type;
		this.alQuestionOptions = alQuestionOptions;	
	}
	
	public ListAdapter(Context context, int resourceId, 
			int type, List<QuestionOption> alQuestionOptions, 
			OtherFieldClickedListener otherFieldClickedListener) {
		super(context, resourceId);
		this.context = context;
		this.resourceId = resourceId;
		this.type = type;
		this.alQuestionOptions = alQuestionOptions;	
		this.otherFieldClickedListener = otherFieldClickedListener;
	}
		
	/**
	 * Leaves type at NO_SELECTION, so rows are built with only tvCaption bound.
	 */
	public ListAdapter(Context context, int resourceId, 
			List<QuestionOption> alQuestionOptions) {
		super(context, resourceId);
		this.context = context;
		this.resourceId = resourceId;
		this.alQuestionOptions = alQuestionOptions;	
	}
	
	@Override
	public int getCount() {
		return alQuestionOptions.size();
	}
	
	@Override
	public QuestionOption getItem(int position) {
		return alQuestionOptions.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the option's hashCode, so two equal options in the list share an id and ids
		// are not guaranteed unique.
		return alQuestionOptions.get(position).hashCode();
	}
	
	/**
	 * Returns the same list the adapter mutates, so selection changes made by row listeners are
	 * visible to the caller.
	 */
	public List<QuestionOption> getData() {
		return alQuestionOptions;
	}
	
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		ViewHolderList holder = null;
		// Each recycled row keeps the holder made for it; since type is fixed per adapter, every
		// holder has the same fields bound.
		if( row == null ) {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(resourceId, parent, false);
			holder = initHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolderList) row.getTag();
		}
		updateHolder(position, holder);
		return row;
	}

	private class ViewHolderList {
		
		TextView tvCaption;
		RadioButton rbItem;
		CheckBox cbItem;
		TextView tvGroup;
		TextView tvChild;
	}
	
	private ViewHolderList initHolder(View row) {
		
		ViewHolderList holder = new ViewHolderList();
		// Only the views for the current type are looked up; the other holder fields stay null, so
		// updateHolder must switch on the same type.
		switch( type ) {
		
		case NO_SELECTION:
			holder.tvCaption = row.findViewById(R.id.tvCaption);	
			break;
			
		case SINGLE_SELECTION:
			holder.rbItem = row.findViewById(R.id.rbItem);
			holder.rbItem.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, 
						boolean isChecked) {
					
					// The tag is set in updateHolder before setChecked, so when binding a recycled
					// row the listener already sees the option for the new position.
					QuestionOption questionOption = ( QuestionOption ) buttonView.getTag();
					// Clearing every option before setting this one keeps at most one option
					// selected; an uncheck event changes no model state.
					if( isChecked ) {
						
						for( int i = 0; i < alQuestionOptions.size(); i++ ) {
							alQuestionOptions.get( i ).setSelected(false);
						}
						questionOption.setSelected(true);
					}
					
					// An option id of -1 marks the "other" option
					if( questionOption.getOptionId() == -1 && otherFieldClickedListener != null ) {
						otherFieldClickedListener.onOtherClicked(questionOption, isChecked);
					}
					// Redraws all rows so radio buttons of other options show their cleared state.
					notifyDataSetChanged();					
				}
			});		
			break;
		
		case MULTIPLE_SELECTION:
			holder.cbItem = row.findViewById(R.id.cbItem);
			holder.cbItem.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					QuestionOption option = ( QuestionOption )buttonView.getTag();
					option.setSelected(isChecked);
					
					if( option.getOptionId() == -1 && otherFieldClickedListener != null ) {
						otherFieldClickedListener.onOtherClicked(option, isChecked);
					}
					notifyDataSetChanged();	
				}
			});
			break;
		
		case GROUP_CHILD:
			holder.tvGroup = row.findViewById(R.id.tvGroup);
			holder.tvChild = row.findViewById(R.id.tvChild);
			break;
		}
		return holder;
	}
	
	private void updateHolder(int position, ViewHolderList holder) {
		
		QuestionOption questionOption = getItem( position );
		switch( type ) {
		
		case NO_SELECTION:
			holder.tvCaption.setText( questionOption.getOptionText());
			break;
			
		case SINGLE_SELECTION:
			holder.rbItem.setTag( questionOption );
			if( questionOption != null ) {
				holder.rbItem.setText( questionOption.getOptionText() );
			}
			// The type check is always true inside this case; a null option shows unchecked.
			if( questionOption != null && type != NO_SELECTION ) {
				if( questionOption.isSelected()) {
					holder.rbItem.setChecked( true );	
				} else {
					holder.rbItem.setChecked( false );
				}
			} else {
				holder.rbItem.setChecked( false );
			}
			break;
			
		case MULTIPLE_SELECTION:
			holder.cbItem.setTag( questionOption );
			if( questionOption != null ) {
				holder.cbItem.setText( questionOption.getOptionText() );
			}
			if( questionOption != null && type != NO_SELECTION ) {
				if( questionOption.isSelected() ) {
					holder.cbItem.setChecked( true );
				} else {
					holder.cbItem.setChecked( false );
				}
			} else {
				holder.cbItem.setChecked( false );
			}
			break;
			
		case GROUP_CHILD:
			
			// A null option leaves the recycled row showing whatever it last displayed.
			if( questionOption != null ) {
				
				holder.tvGroup.setText( questionOption.getOptionText() );
				if( questionOption.getSelectedColumn() != null ) {
					
					holder.tvChild.setVisibility( View.VISIBLE );
					holder.tvChild.setText( questionOption.getSelectedColumn().getColumnText() );					
				} else {
					// Hiding and clearing the child text stops a recycled row from showing a
					// previous option's column.
					holder.tvChild.setVisibility( View.GONE );
					holder.tvChild.setText("");
				}				
			}
			break;
		}
	}
	
}
