/*
 * Groups a named set of videos under a numeric id, one title row per album in the album grid.
 */
package pe.talrolor.videocrop.model;

import java.util.ArrayList;

public class Album {

	public int id;
	public String name;
	public ArrayList<Video> videos;
	
	public Album(int id, String name, ArrayList<Video> videos) {
		super();
		this.id = id;
		this.name = name;
		this.videos = videos;
	}
	
}
