package com.myapp.Wolf.HdWallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public void a(GlideBuilder builder) {
        // Passes PREFER_ARGB_8888, asking for 8 bits per channel including alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
