/*
 * Turns a list of slide dictionaries into onboarding pages, one view holder per slide.
 * onCreateViewHolder builds a TitleViewHolder, fills its view fields, and centers the headline
 * when the host has a callback. onBindViewHolder fills the headline, body and image from the slide
 * at that position.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ResortApp;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;
import model.ListModel;

public final class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final OnboardingHost host;
	public final ListModel slides;

	public OnboardingAdapter(OnboardingHost host, ListModel slides){

		super();

		this.host = host;
		this.slides = slides;
	}

	@Override
	public final int getItemCount(){

		return slides.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

		// The cast holds because onCreateViewHolder only ever creates TitleViewHolder.
		TitleViewHolder slideHolder = (TitleViewHolder)holder;

		Dictionary slide = (Dictionary)slides.get(position);

		TextView title = slideHolder.titleView;
		ImageView imageView = slideHolder.iconView;

		// The literal tokens "PushTitle" and "ColorSpell" in slide text are replaced with the
		// host's string resources of the same names.
		title.setText(slide.getString("headline").replace("PushTitle", host.getString(R.string.PushTitle)));
		slideHolder.subtitleView.setText(slide.getString("body").replace("ColorSpell", host.getString(R.string.ColorSpell)));

		// Only the presence of "renderedImage" matters, not its value. Such images are shown as
		// they are, and all others are tinted white.
		if(slide.has("renderedImage")){

			imageView.setImageDrawable(ResortApp.getDrawableByName(slide.getString("image")));
		}
		else{

			imageView.setImageDrawable(ResortApp.getTintedDrawableByName(Color.WHITE, slide.getString("image")));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

		View slideView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragview_onboarding_item, parent, false);

		TitleViewHolder holder = new TitleViewHolder(slideView);

		TextView headline = slideView.findViewById(R.id.headline);

		// The holder's fields are assigned here, after construction, so a holder is complete only
		// once this method returns it.
		holder.titleView = headline;

		if(host.callback != null){

			headline.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		holder.subtitleView = slideView.findViewById(R.id.body);
		holder.iconView = slideView.findViewById(R.id.image);

		return holder;
	}
}
