package com.alterio;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; the Glide annotation processor generates GlideApp from it.
 */
@GlideModule
public final class AlterioGlideModule extends AppGlideModule {
}
