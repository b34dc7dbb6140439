package ixmetro.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.ImageViewActivity;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.views.SquaredImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * When you extend ArrayAdapter, you're inserting a layer in the View-to-Model chain. 
 * This is possible because all Adapter classes act as intermediaries between the View 
 * and its data source. All these classes basically function to populate an Abstract Adapter View. 
 * You can either make a simple Adapter function as you wish or extend it to, for example, 
 * cache Views, inflate layouts, and so on.
 */
public class PhotosAdapter extends ArrayAdapter<QuestionOption> {

	/** This constant is to indicate that question supports no selection. */
	public static final int NO_SELECTION = 0;

	/** This constant is to indicate that question supports only single selection. */
	public static final int SINGLE_SELECTION = 1;
	
	/** This constant is to indicate that question supports multiple selection. */
	public static final int MULTIPLE_SELECTION = 2;
		
	/** This is resource id for the row layout. */
	private int resourceId;
		
	/**
	 * This parameter contains question options' details like Question Option Id, 
	 * Question Id, Option Text etc
	 */
	private List<QuestionOption> alQuestionOptions;
	
	/** Context of the activity or successor where this custom adapter is used. */
	private Context context;
	
	/** This indicates the selection type of the question. */
	private int type = NO_SELECTION;
	
	public PhotosAdapter(Context context, int resourceId, int type,	
			List<QuestionOption> alQuestionOptions) {
		super(context, resourceId);
		this.context = context;
		this.resourceId = resourceId;
		this.type = type;
		this.alQuestionOptions = alQuestionOptions;	
	}
	
	public PhotosAdapter( Context context, int resourceId,
			List<QuestionOption> alQuestionOptions ) {
		super( context, resourceId );
		this.context = context;
		this.resourceId = resourceId;
		this.alQuestionOptions = alQuestionOptions;	
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and the selection loops still read the list
		// directly.
		if( alQuestionOptions == null ) {
			return 0;
		} else {
			return alQuestionOptions.size();	
		}		
	}
	
	@Override
	public QuestionOption getItem(int position) {
		return alQuestionOptions.get(position);
	}
	
	/** Returns list of photos and videos. */
	public List<QuestionOption> getData() {
		return alQuestionOptions;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		ViewHolderPhoto holderPhoto;
		if( row == null ) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate( resourceId, parent, false );
			holderPhoto = initHolderPhotos( row );			
			row.setTag( holderPhoto );
		} else {
			holderPhoto = (ViewHolderPhoto) row.getTag();			
		}
		updateHolderPhotos( position, holderPhoto );
		return row;
	}
	
	/**
	 * This class works as View holder for photo rows.
	 */
	private class ViewHolderPhoto {
		
		SquaredImageView ivPhoto;
		ImageView ivSelected;
		ImageView ivVideo;
	}
	
	private ViewHolderPhoto initHolderPhotos(View row) {		
		ViewHolderPhoto holder = new ViewHolderPhoto();
		holder.ivPhoto = row.findViewById( R.id.ivPhoto );
		holder.ivVideo = row.findViewById( R.id.ivVideo );
		holder.ivSelected = row.findViewById( R.id.ivSelected );
		// The click handler reads the option from the view tag, so it depends on
		// updateHolderPhotos having tagged ivPhoto for the current position.
		holder.ivPhoto.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				QuestionOption questionOption = (QuestionOption) v.getTag();
				switch (type) {
				
				case NO_SELECTION:
					viewFile( questionOption );
					break;
					
				case SINGLE_SELECTION:
					
					// Clicking the selected photo again deselects it, so SINGLE_SELECTION allows
					// zero or one selected option.
					if( questionOption.isSelected() ) {
						questionOption.setSelected(false);
					} else {
						
						for( int i = 0; i < alQuestionOptions.size(); i++ ) {
							alQuestionOptions.get( i ).setSelected(false);
						}
						questionOption.setSelected(true);
					}
					notifyDataSetChanged();
					break;
					
				case MULTIPLE_SELECTION:	
					if( questionOption.isSelected() ) {
						questionOption.setSelected(false);
					} else {
						questionOption.setSelected(true);
					}
					notifyDataSetChanged();
					break;
				}				
			}
		});
		
		holder.ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				QuestionOption questionOption = (QuestionOption) v.getTag();
				// In selection modes a tap toggles selection, so opening the file moves to long
				// press; returning false in NO_SELECTION leaves the long press unconsumed.
				if( type != NO_SELECTION ) {
					return viewFile( questionOption );	
				} else {
					return false;
				}					
			}
		});
		return holder;
	}

	/**
	 * This method fill view holder contents.
	 */
	private void updateHolderPhotos(int position, ViewHolderPhoto holder ) {
		
		QuestionOption questionOption = getItem( position );
		holder.ivPhoto.setTag( questionOption );
		
		// The thumbnail loads only when present; otherwise ivPhoto shows the placeholder, and a load
		// still pending for a recycled row is cancelled. Tagging with the context lets requests be
		// paused or cancelled per screen.
		if( questionOption != null && questionOption.getFile() != null 	
				&& questionOption.getFile().getVideoThumbnail() != null 
				&& questionOption.getFile().getVideoThumbnail().trim().length() > 0 ) {
			
			Picasso.with(context)
				  .load( questionOption.getFile().getVideoThumbnail() )
				  .fit()
				  .tag(context)
				  .placeholder(R.drawable.image_placeholder)
				  .error(R.drawable.image_placeholder)
				  .into( holder.ivPhoto );
		} else {
			Picasso.with(context).load( (String) null ).placeholder(R.drawable.image_placeholder).into( holder.ivPhoto );
		}
		
		// Video rows are dimmed to half opacity with the video marker shown; every other row
		// resets both, since rows are recycled.
		if( questionOption.getFile() != null && questionOption.getFile().getFileName() != null 
				&& questionOption.getFile().getFileName().trim().length() > 0 	
				&& LibUtils.checkVideoFile( questionOption.getFile().getFileName() ) ) {
			
			holder.ivPhoto.setAlpha( 0.5f );
			holder.ivVideo.setVisibility( View.VISIBLE );
		} else {
			holder.ivPhoto.setAlpha( 1f );
			holder.ivVideo.setVisibility( View.GONE );
		}
		
		if( questionOption != null && type != NO_SELECTION ) {
			if( questionOption.isSelected() ) {
				holder.ivSelected.setVisibility( View.VISIBLE );
			} else {
				holder.ivSelected.setVisibility( View.GONE );
			}
		} else {
			holder.ivSelected.setVisibility( View.GONE );
		}
	}
	
	/**
	 * This method start video in native player.
	 * 
	 * @param fileURL
	 */
	private void startVideo( String fileURL ) {	
		try {
			Intent intent = new Intent( Intent.ACTION_VIEW);
			// The MIME type is always video/mp4 whatever the file; an empty or unhandled URI shows
			// the cant_open toast instead of crashing.
			intent.setDataAndType( Uri.parse( fileURL ), "video/mp4" );
			context.startActivity( intent );
		}  catch (Exception e) {		
			Toast.makeText(context, context.getString(R.string.cant_open), Toast.LENGTH_SHORT).show();
		}	
	}
			
	/**
	 * Opens the file: videos in the native player, images in ImageViewActivity.
	 */
	private boolean viewFile( QuestionOption questionOption ) {		
		
		if( questionOption.getFile() != null ) {
			
			// It is a video. Open video player
			if( LibUtils.checkVideoFile( questionOption.getFile().getFileName() ) ) {
				startVideo( questionOption.getFile().getFileURL() );
			} else {
				
				Intent intent = new Intent(context,	ImageViewActivity.class);
				
				// Options without a file are skipped, so the position is taken in the URL arrays,
				// not the list. For example, files at list positions 0 and 2 give arrays of size 2
				// and the second file gets position 1.
				int mCount = getCount();
				ArrayList<String> alFileUrlArray = new ArrayList<>();
				ArrayList<String> alThumbArray = new ArrayList<>();
				int position = -1;
				
				for( int i = 0; i < mCount; i++ ) {
					
					if( alQuestionOptions.get( i ).getFile() != null ) {
						alFileUrlArray.add( alQuestionOptions.get( i ).getFile().getFileURL() );
						alThumbArray.add( alQuestionOptions.get( i ).getFile().getVideoThumbnail() );
						
						// Matches by file id, so if ids repeat the last match wins; if none match,
						// position stays -1.
						if( questionOption.getFile().getFileId() == 
								alQuestionOptions.get( i ).getFile().getFileId() ) {
							position = alFileUrlArray.size() - 1;
						}
					}
				}
				String[] fileUrlArray = alFileUrlArray.toArray(new String[alFileUrlArray.size()]);
				String[] thumbArray = alThumbArray.toArray(new String[alThumbArray.size()]);
				intent.putExtra( "filepath_list", fileUrlArray );
				intent.putExtra( "thumbpath_list", thumbArray );
				intent.putExtra( "filepath_index", position );
				context.startActivity( intent );
			}
		}
		// Returns true even when there is no file and nothing opens, so the long press is always
		// consumed.
		return true;	
	}	
}
