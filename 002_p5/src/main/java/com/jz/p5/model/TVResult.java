/*
 * Groups one TV with lists of its seasons and episodes. The setters store the given list
 * references, and nothing checks that their tvId values match the TV's id.
 */
package com.jz.p5.model;

import java.util.List;

public class TVResult {
	private TV tv;
	private List<TVSeason> seasons;
	private List<TVEpisode> episodes;
	
	public TV getTv() {
		return tv;
	}
	public void setTv(TV tv) {
		this.tv = tv;
	}
	public List<TVSeason> getSeasons() {
		return seasons;
	}
	public void setSeasons(List<TVSeason> seasons) {
		this.seasons = seasons;
	}
	public List<TVEpisode> getEpisodes() {
		return episodes;
	}
	public void setEpisodes(List<TVEpisode> episodes) {
		this.episodes = episodes;
	}
	
}
