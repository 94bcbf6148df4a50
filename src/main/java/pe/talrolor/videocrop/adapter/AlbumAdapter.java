/*
 * Shows the device's videos in a grouped grid: one title row per Album and one square thumbnail
 * cell per Video in that album. The group and child counts come straight from the albums list and
 * each album's videos list, and a single AlbumViewHolder type serves both row kinds. Thumbnails
 * are fetched through the shared ImageLoader from each video's MediaStore content URI. Tapping a
 * cell probes the file with MediaMetadataRetriever and opens VideoCropActivity only when the file
 * can be read and reports an audio track, then finishes the hosting SelectVideoActivity.
 */
package pe.talrolor.videocrop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import pe.talrolor.videocrop.R;
import pe.talrolor.videocrop.SelectVideoActivity;
import pe.talrolor.videocrop.VideoCropActivity;
import pe.talrolor.videocrop.customview.GroupedRecyclerAdapter;
import pe.talrolor.videocrop.model.Album;
import pe.talrolor.videocrop.model.Video;
import pe.talrolor.videocrop.util.SharedConfig;

public class AlbumAdapter extends GroupedRecyclerAdapter {
	Context context;
	ArrayList<Album> albums;
	ImageLoader imageLoader;
	
	public AlbumAdapter(Context context, ArrayList<Album> albums,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.albums = albums;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getChildViewType(int groupPosition,  int childPosition, int viewType) {
		return super.getChildViewType(groupPosition,  childPosition, viewType);
	}

	@Override
	public int getGroupCount() {
		// One group per album, so album order in the list is the order of the title rows.
		return albums.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		final Album album = albums.get(groupPosition);

        Log.d("video size",""+album.videos.size());
		return album.videos.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	
	@Override
	public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition,
			                      int childPosition, int childType) {
		bindChildViewHolder((AlbumViewHolder) holder, groupPosition, childPosition, childType);

	}
	/**
	 * Group rows only fill titleView; the thumbnail and cell fields are not touched here.
	 */
	public void bindGroupViewHolder(AlbumViewHolder holder, int groupPosition) {
		final Album album = albums.get(groupPosition);

		holder.titleView.setText(album.name);
		
	}
	
	/**
	 * Any viewType other than TYPE_HEADER or TYPE_CHILD falls back to the bold list item layout.
	 */
	public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
		int resId=R.layout.list_item_main_bold;
		switch (viewType) {
		case TYPE_HEADER: {
			resId = R.layout.list_item_header;
			break;
		}
		case TYPE_CHILD: {
			resId = R.layout.custom_row_video;
			break;
		}}
			
				View itemView = LayoutInflater.from(parent.getContext())
						.inflate(resId, parent, false);

				return new AlbumViewHolder(itemView);

	}
	public void bindChildViewHolder(AlbumViewHolder holder, final int groupPosition, final int childPosition, int childType) {
		
		// groupPosition and childPosition index straight into albums and each album's videos, so
		// both must be in range for the current lists.
		final Video video = albums.get(groupPosition).videos.get(childPosition);

		// The Video id is appended to the external video content URI, so the thumbnail is loaded
		// through MediaStore rather than from the file path.
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id);
		DisplayImageOptions options;
		// The same placeholder drawable is shown while loading, for an empty URI and on failure,
		// and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.video_images).showImageOnFail(R.drawable.video_images)
				.cacheInMemory(true).showImageOnLoading(R.drawable.video_images).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Cells are a third of the screen width and thumbnails are 10dp smaller. For example, with
		// a width of 1080 and dpToPx(10) returning 30, the cell is 360 and the thumbnail 330;
		// integer division drops any remainder, so a width of 1000 gives 333.
		FrameLayout.LayoutParams thumbParams=new FrameLayout.LayoutParams((SharedConfig.getScreenWidth()/3)-SharedConfig.dpToPx( 10),(SharedConfig.getScreenWidth()/3)-SharedConfig.dpToPx( 10));
		FrameLayout.LayoutParams cellParams=new FrameLayout.LayoutParams(SharedConfig.getScreenWidth()/3,SharedConfig.getScreenWidth()/3);
		
		holder.cellView.setLayoutParams(cellParams);
		// A 2dp inset on every side of each cell.
		holder.cellView.setPadding(SharedConfig.dpToPx( 2), SharedConfig.dpToPx( 2), SharedConfig.dpToPx( 2), SharedConfig.dpToPx( 2));
		holder.thumbView.setLayoutParams(thumbParams);
		
		imageLoader.displayImage(uri.toString(), holder.thumbView, options);
	
		holder.cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video is looked up again at click time from the captured indices, so if the
				// lists change after binding, the click acts on whatever is now at those
				// positions.
				Video video = albums.get(groupPosition).videos
						.get(childPosition);
				Intent intent = new Intent(context, VideoCropActivity.class);
                Log.d("videoLength",""+video.duration);
				intent.putExtra("inputFileName", video.path);
				intent.putExtra("albumId", video.id);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					// An unreadable path throws here; the user sees a toast, the retriever is
					// released and no activity is started.
					mmr.setDataSource(video.path);
				} catch (RuntimeException e) {
					Toast.makeText(context, "! This video can not be read ", Toast.LENGTH_SHORT).show();
					try {
						mmr.release();
					} catch (IOException e1) {
					}
					return;
				}
				String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				// METADATA_KEY_HAS_AUDIO comes back null when the file reports no audio track;
				// that null is what the branch below tests.
				String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
				
				// release() declares IOException from API 29 on.
				try {
					mmr.release();
				} catch (IOException e) {
				}
				// Videos without audio stay on this screen with only a toast.
				if(value == null){
					Toast.makeText(context, "! This video not contain audio ", Toast.LENGTH_SHORT).show();
					
					try {
						mmr.release();
					} catch (IOException e) {
					}
				}
				else
				{
					// The context must be a SelectVideoActivity for the cast below; the picker is
					// finished so going back from the crop screen does not return to it.
					intent.putExtra("inputArtistName", artist);
					context.startActivity(intent);
					((SelectVideoActivity) context).finish();
				}
				
			}
		});
		
	}
	
	 /**
	  * One holder class for both header and video rows; lookups for ids a layout lacks give null,
	  * so each bind method touches only the views its layout has.
	  */
	 public static class AlbumViewHolder extends RecyclerView.ViewHolder {
		    final TextView titleView;
		    final ImageView thumbView;
		    final FrameLayout cellView;
		    
		    public AlbumViewHolder(View itemView) {
		      super(itemView);
		      
		      titleView = (TextView) itemView.findViewById(R.id.title);
		      thumbView = (ImageView) itemView.findViewById(R.id.ivPhotoThumb);
		      cellView = (FrameLayout) itemView.findViewById(R.id.flGridRowCell); 
		     
		      
		    }
		  }

	@Override
	public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
		bindGroupViewHolder((AlbumViewHolder) holder, groupPosition);

	}

}
