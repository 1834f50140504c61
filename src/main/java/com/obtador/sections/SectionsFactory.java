/*
 * Decides which tabs a listing shows and in what order: overview, reviews, tips if any exist, blog
 * if there are articles, map, social media if a Facebook or Twitter URL is set, then events if any
 * exist. The menu tab is added last when a menu image URL is given. Both getSections overloads
 * start by running defaultFill on a new list.
 */
package com.obtador.sections;

import android.util.Log;

import com.obtador.models.ListingDetailModel;

import java.util.ArrayList;
import java.util.List;

public class SectionsFactory {

	private static void defaultFill(String listingId,
			ListingDetailModel detailModel, Section.OnSectionSelectedListener listener,
			List sections) {

		sections.add(new OverviewSection(listener));
		sections.add(new ReviewSection(listingId,detailModel, listener));

		
		if(detailModel.getTipModels().size()>0){
			Log.e("Tips",detailModel.getTipModels().size()+" TipsSHow");
			sections.add(new TipsSection(listener));
		
		}
		
		if(detailModel.getArticleModels().size()>0){
			Log.e("BlogSHow",detailModel.getArticleModels().size()+"");
			sections.add(new BlogSection(listingId, listener));
			
		}
		
		sections.add(new MapSection(listener));
		// Both URL getters must return non-null strings, since length() is called on each; one
		// non-empty URL is enough.
		if(detailModel.getFacebookUrl().length() > 0 || detailModel.getTwitterUrl().length() > 0){
			sections.add(new SocialMediaSection(listener));
		}
		
		if(detailModel.getCompanyEventModels().size()>0){
			Log.e("eventsshow",detailModel.getCompanyEventModels().size()+" EventsShow");
			sections.add(new CompanyEventsSection(listener));
		}
		
	}

	public static List getSections(String listingId,
			ListingDetailModel detailModel, Section.OnSectionSelectedListener listener) {

		List sections = new ArrayList();
		defaultFill(listingId, detailModel, listener, sections);
		return sections;
	}

	public static List getSections(String listingId,
			ListingDetailModel detailModel, String menuImageUrl,	Section.OnSectionSelectedListener listener) {

		List sections = new ArrayList();
		defaultFill(listingId, detailModel, listener, sections);
		sections.add(new MenuSection(listener, menuImageUrl));
		return sections;
	}
	
}
