package com.tp.adx.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.ui.views.InnerMediaView;

import java.util.ArrayList;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class l_2 {
    public ArrayList<View> a = new ArrayList<>();
    public ImageView b;
    public Bitmap c;
    public ImageView d;
    public InnerMediaView f;
    public TextView g;
    public View h;
    public View i;
    public AdSession l;
    public AdEvents m;
    public MediaEvents n;
    public int u;
    public boolean w;
}
