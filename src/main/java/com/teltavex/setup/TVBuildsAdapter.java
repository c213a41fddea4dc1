/*
 * Shows a list of builds as cards, picking the TV or phone layout from the stored device type.
 * Tapping a card's image shows an interstitial ad when one is loaded and remembers the tapped
 * position. When that ad is closed or the user leaves through it, a new ad is loaded and the
 * remembered build is logged and opened in BuildInstallerActivity with its URL. If no ad is ready,
 * the build is logged and opened at once. An ad is requested in the constructor and again after
 * each showing.
 */
package com.teltavex.setup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TVBuildsAdapter extends RecyclerView.Adapter<TVBuildsAdapter.MyViewHolder>
{
  private final ArrayList<Build> builds;
  private final Context context;
  private InterstitialAd mInterstitialAd;
  // Position of the build clicked while the interstitial is shown; -1 if none.
  private int SAVED_POSITION;

  public TVBuildsAdapter(Context context, ArrayList<Build> builds)
  {
    SAVED_POSITION = -1;
    this.context = context;
    this.builds = builds;
    loadAd();
  }

  /**
   * Does nothing while SAVED_POSITION is -1. The position is not reset here, so it stays set until
   * the next ad-backed tap overwrites it.
   */
  private void redirect()
  {
    if (SAVED_POSITION > -1)
    {
      MyUtil.logBuild(this.context, this.builds.get(SAVED_POSITION));
      Intent intent = new Intent(this.context, BuildInstallerActivity.class);
      this.context.startActivity(intent.putExtra("url", this.builds.get(SAVED_POSITION).getUrl()));
    }
  }

  /**
   * Each call replaces mInterstitialAd with a new ad and a new listener, so every ad object gets
   * its own ended flag.
   */
  private void loadAd()
  {
    this.mInterstitialAd = new InterstitialAd(this.context);
    this.mInterstitialAd.setAdUnitId(this.context.getString(R.string.build_interestial_ad_id));
    this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    this.mInterstitialAd.setAdListener(new AdListener(){
        // Leaving the app through the ad and closing it end the same showing: only the first acts.
        private boolean ended;

        @Override
        public void onAdLeftApplication() {
          if (ended) return;
          ended = true;
          // The next ad is requested before redirecting, so a later tap can show an ad again once
          // that request loads.
          loadAd();
          redirect();
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
          if (ended) return;
          ended = true;
          loadAd();
          redirect();
       }
      });
  }

  /**
   * Device type is read from preferences each time a holder is created. Only TV (2) gives
   * tv_build_layout; mobile (1) or unset (0) gives build_layout.
   */
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (MyUtil.getInteger(this.context, KODICONSTANTS.DEVICE_TYPE) == KODICONSTANTS.TV)
    {
      return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_build_layout, parent, false));
    }
    return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.build_layout, parent, false));
  }

  /**
   * The click listener keeps the position it was bound with and uses it when tapped.
   */
  public void onBindViewHolder(MyViewHolder holder, final int position)
  {
    Picasso.get().load(this.builds.get(position).getImage()).into(holder.img);
    holder.name.setText(this.builds.get(position).getName());
    holder.size.setText(this.builds.get(position).getSize());

    holder.img.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
         // With an ad ready, navigation waits for the ad listener via SAVED_POSITION; otherwise it
         // happens right away.
         if (mInterstitialAd.isLoaded()) {
       SAVED_POSITION = position;
       mInterstitialAd.show();
       } else {
      	   MyUtil.logBuild(context, builds.get(position));
      	   context.startActivity(new Intent(context, BuildInstallerActivity.class).putExtra("url",
      	          builds.get(position).getUrl()));
      }
      }
   });
  }

  public int getItemCount()
  {
    return this.builds.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder
  {
    ImageView img;
    public TextView name;
    public TextView size;

    /**
     * Both layouts are inflated into this holder, so each must contain the title, size and image
     * ids.
     */
    MyViewHolder(final View itemView)
    {
      super(itemView);
      this.name = itemView.findViewById(R.id.title);
      this.size = itemView.findViewById(R.id.size);
      this.img = itemView.findViewById(R.id.image);
    }
  }
}
