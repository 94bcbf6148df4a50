/*
 * Shows a flat grid of video thumbnails, one square cell a third of the screen wide per Video in
 * the list. Each thumbnail is loaded by the shared ImageLoader from the video's MediaStore content
 * URI, with a placeholder while loading or on failure. Tapping a cell opens VideoViewActivity with
 * that video's path and finishes the hosting MyCreationVideo activity.
 */
package pe.talrolor.videocrop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pe.talrolor.videocrop.MyCreationVideo;
import pe.talrolor.videocrop.R;
import pe.talrolor.videocrop.VideoViewActivity;
import pe.talrolor.videocrop.model.Video;
import pe.talrolor.videocrop.util.SharedConfig;

public class VideoAdapter extends RecyclerView.Adapter {
	Context context;
	ArrayList<Video> videos;
	ImageLoader imageLoader;
	
	
	public VideoAdapter(Context context, ArrayList<Video> videos,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.videos = videos;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((VideoViewHolder) holder, position);
		
	}
	public void bindViewHolder(VideoViewHolder holder, final int position) {
		
		// position must be in range for videos; the list is read directly, so the adapter has to
		// be notified after it changes.
		final Video video = videos.get(position);

		// The thumbnail source is the MediaStore content URI built from the video id, not the file
		// path.
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id);
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.video_images).showImageOnFail(R.drawable.video_images)
				.cacheInMemory(true).showImageOnLoading(R.drawable.video_images).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Only the cell is sized here, at screen width / 3 on each side (for example 360 for a
		// width of 1080); the thumbnail keeps its size from the layout.
		ViewGroup.LayoutParams cellParams=new ViewGroup.LayoutParams(SharedConfig.getScreenWidth()/3,SharedConfig.getScreenWidth()/3);
		
		holder.cellView.setLayoutParams(cellParams);
		
		
		imageLoader.displayImage(uri.toString(), holder.thumbView, options);
	
		holder.cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
				// The video is fetched again by the captured position when clicked, so it reflects
				// the list at click time.
				Video video = videos.get(position);
				Intent intent = new Intent(context, VideoViewActivity.class);
				intent.putExtra("videopath", video.path);
				
				
				// The cast requires the context to be a MyCreationVideo activity; it is finished
				// so that back does not return to the grid.
				context.startActivity(intent);
				((MyCreationVideo) context).finish();
				
			}
		});
		
	}
	
	 public static class VideoViewHolder extends RecyclerView.ViewHolder {
		    final ImageView thumbView,photoView;
		    final FrameLayout cellView;
		    
		    public VideoViewHolder(View itemView) {
		      super(itemView);
		      
		      thumbView = (ImageView) itemView.findViewById(R.id.ivPhotoThumb);
		      photoView = (ImageView) itemView.findViewById(R.id.imageView1);
		      cellView = (FrameLayout) itemView.findViewById(R.id.flGridRowCell); 
		      
		    }
		  }
	/**
	 * viewType is ignored; every row inflates the same layout.
	 */
	public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
		
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycustomvideorow, parent, false);

				return new VideoViewHolder(itemView);

	}

	

}
