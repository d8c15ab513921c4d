/*
 * Shows the login landing screen: a swipeable five-page tutorial with a dot indicator, plus
 * sign-up and log-in buttons that hand navigation to the host activity through OnLoginListener.
 * onAttach must run first, because it stores the activity as the listener (or throws), and both
 * click handlers call mCallback without a null check. onViewCreated logs the screen to both
 * trackers, connects the pager to a child-fragment adapter and tilts pages in 3D while swiping.
 * The adapter creates each tutorial page on demand from its position.
 */
package com.alterio.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.login.tutorial.LeaderBoardTutorialFragment;
import com.alterio.ui.login.tutorial.MoreInfoTutorialFragment;
import com.alterio.ui.login.tutorial.RunsfeedTutorialFragment;
import com.alterio.ui.login.tutorial.ShareTutorialFragment;
import com.alterio.ui.login.tutorial.SyncAppsTutorialFragment;
import com.alterio.ui.widget.viewpagerindicator.CirclePageIndicator;

public class LoginContainerFragment extends Fragment {

  public static final String TAG = LoginContainerFragment.class.getSimpleName();
  /**
   * Host activity, set in onAttach; the register and log-in handlers rely on it being non-null.
   */
  private OnLoginListener mCallback;

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment LoginContainerFragment.
   */
  public static LoginContainerFragment newInstance() {
    return new LoginContainerFragment();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    if (activity instanceof OnLoginListener) {
      mCallback = (OnLoginListener) activity;
    } else {
      throw new RuntimeException("LoginListener not implemented in Activity");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login_container, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    GATracker.trackScreen(getActivity(), "Login");
    AmplitudeTracker.trackEvent("Login");
    ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_tutorial_login);
    // The child fragment manager makes the tutorial pages belong to this fragment's lifecycle
    // rather than to the activity's.
    ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);

    // Margin between pages
    viewPager.setPageMargin(50);
    // Rotates each page around its vertical axis in proportion to its offset: the centred page
    // (position 0) stays flat, a page half swiped left (-0.5) turns 15 degrees, and neighbours at
    // -1 and +1 reach 30 and -30 degrees.
    viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
      @Override public void transformPage(View page, float position) {
        page.setRotationY(position * -30);
      }
    });

    CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    mIndicator.setViewPager(viewPager);

    TextView buttonRegister = (TextView) view.findViewById(R.id.textview_login_joinrunator);
    buttonRegister.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ViewHelper.blockViewShortTime(v);
        GATracker.trackClickSignUp(v.getContext());
        mCallback.displaySignUp();
      }
    });

    TextView buttonLogin = (TextView) view.findViewById(R.id.textview_login_sesion);
    buttonLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ViewHelper.blockViewShortTime(v);
        GATracker.trackClickLogin(v.getContext());
        mCallback.displayLogin();
      }
    });
  }

  /**
   * Callbacks the host activity must implement: the register button calls displaySignUp and the
   * log-in button calls displayLogin.
   */
  public interface OnLoginListener {
    void displaySignUp();

    void displayLogin();
  }

  /**
   * A state pager adapter destroys pages that move out of range and keeps only their saved state,
   * so getItem can be called again for a page already visited.
   */
  private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the positions getItem serves; the pager requests positions 0 to 4.
     */
    private final int NUM_PAGES = 5;

    public ScreenSlidePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Position 0 and any unlisted position fall to the default branch and return the MoreInfo
      // page, and 1 to 4 map to Share, SyncApps, Runsfeed and LeaderBoard. The swipe event for
      // position 4 is recorded each time that page is created, which can happen more than once.
      switch (position) {
        case 1:
          return ShareTutorialFragment.newInstance();
        case 2:
          return SyncAppsTutorialFragment.newInstance();
        case 3:
          return RunsfeedTutorialFragment.newInstance();
        case 4:
          GATracker.trackClickSwipe(getActivity());
          return LeaderBoardTutorialFragment.newInstance();
        default:
          return MoreInfoTutorialFragment.newInstance();
      }
    }

    @Override public int getCount() {
      return NUM_PAGES;
    }
  }
}
