/*
 * One device video: its MediaStore id, file path and duration.
 */
package pe.talrolor.videocrop.model;

public class Video {
	
	public String id;
	public String path;
	public long duration;
	
	public Video(String id, String path, long duration) {
		super();
		this.id = id;
		this.path = path;
		this.duration = duration;
	}
	
}
