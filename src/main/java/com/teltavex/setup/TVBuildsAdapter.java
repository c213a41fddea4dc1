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
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class TVBuildsAdapter extends RecyclerView.Adapter<com.teltavex.setup.TVBuildsAdapter.MyViewHolder>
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
   * Opens the installer for the build clicked before the ad was shown. Does nothing until a click
   * has saved a position.
   */
  private void redirect()
  {
    if (SAVED_POSITION > -1)
    {
      MyUtil.logBuild(this.context, (Build)this.builds.get(SAVED_POSITION));
      Intent intent = new Intent(this.context, BuildInstallerActivity.class);
      this.context.startActivity(intent.putExtra("url", ((Build)this.builds.get(SAVED_POSITION)).getUrl()));
    }
  }

  /**
   * Each call builds and requests a new interstitial. The listener calls this again after every ad
   * close or exit so a loaded ad is ready for the next click.
   */
  private void loadAd()
  {
    this.mInterstitialAd = new InterstitialAd(this.context);
    this.mInterstitialAd.setAdUnitId(this.context.getString(R.string.build_interestial_ad_id));
    InterstitialAd interstitialAd = this.mInterstitialAd;
    AdRequest.Builder builder = new AdRequest.Builder();
    AdRequest adRequest = builder.build();
    interstitialAd.loadAd(adRequest);
    InterstitialAd listenedAd = this.mInterstitialAd;
    listenedAd.setAdListener(new AdListener(){
        // Leaving the app through the ad and closing it end the same showing: only the first acts.
        private boolean ended;

        @Override
        public void onAdLeftApplication() {
          if (ended) return;
          ended = true;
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
          // Reload before redirecting so the next click finds a new ad already requested.
          loadAd();
          redirect();
       }
      });
  }

  /**
   * Any stored device type other than TV, including the unset 0, gets the phone layout.
   */
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Context ctx = this.context;
    String key = KODICONSTANTS.DEVICE_TYPE;
    int deviceType = MyUtil.getInteger(ctx, key);

    int tvType = KODICONSTANTS.TV;
    if (deviceType == tvType)
    {
      LayoutInflater tvInflater = LayoutInflater.from(parent.getContext());
      int tvLayout = R.layout.tv_build_layout;
      View tvView = tvInflater.inflate(tvLayout, parent, false);
      MyViewHolder tvHolder = new MyViewHolder(tvView);
      return tvHolder;
    }
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    int layout = R.layout.build_layout;
    View view = inflater.inflate(layout, parent, false);
    MyViewHolder holder = new MyViewHolder(view);
    return holder;
  }

  public void onBindViewHolder(MyViewHolder holder, final int position)
  {
    Picasso picasso = Picasso.get();

    String imageUrl = this.builds.get(position).getImage();
    RequestCreator requestCreator = picasso.load(imageUrl);
    ImageView imageView = holder.img;
    requestCreator.into(imageView);
    TextView nameView = holder.name;
    nameView.setText(((Build)this.builds.get(position)).getName());
    TextView sizeView = holder.size;
    sizeView.setText(((Build)this.builds.get(position)).getSize());
    ImageView clickView = holder.img;

    // Only the image is clickable. With an ad ready, navigation waits for the ad to close or the
    // user to leave the app; otherwise the build is logged and opened at once.
    clickView.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
         if (mInterstitialAd.isLoaded()) {
       SAVED_POSITION = position;
       mInterstitialAd.show();
       } else {
      	   MyUtil.logBuild(context, (Build)builds.get(position));
      	   context.startActivity(new Intent(context, BuildInstallerActivity.class).putExtra("url",
      	          ((Build)builds.get(position)).getUrl()));
      }
      }
   });
  }

  public int getItemCount()
  {
    int count = this.builds.size();
    return count;
  }

  /**
   * Both build layouts must define title, size and image views; a missing one leaves its field
   * null.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder
  {
    ImageView img;
    public TextView name;
    public TextView size;

    MyViewHolder(final View itemView)
    {
      super(itemView);
      TextView titleView = (TextView)itemView.findViewById(R.id.title);
      this.name = titleView;
      TextView sizeView = (TextView)itemView.findViewById(R.id.size);
      this.size = sizeView;
      ImageView imageView = (ImageView)itemView.findViewById(R.id.image);
      this.img = imageView;
    }
  }
}
