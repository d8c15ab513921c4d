/*
 * Spinner image: start shows the loader drawable and spins it with the rotate animation repeated
 * forever, and stop clears the animation and removes the view from layout with GONE.
 */
package com.alterio.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alterio.R;

@SuppressLint("AppCompatCustomView")
public class AlterioLoader extends ImageView{

	public AlterioLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlterioLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlterioLoader(Context context) {
		super(context);
	}

	public void start()
	{
		setImageResource(R.drawable.loader_icon);
		
		Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
		// Forces endless repetition whatever the animation resource sets.
		rotation. setRepeatCount(Animation. INFINITE );
		startAnimation(rotation);
		
		setVisibility(VISIBLE);
	}

	public void stop()
	{
		clearAnimation();
		setVisibility(GONE);
	}
}
