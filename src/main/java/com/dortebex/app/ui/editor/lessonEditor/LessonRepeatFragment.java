/*
 * Hosts two child pages in a ViewPager with tabs and acts as the listener for both, passing each
 * call on to its own listener. setDates and setPeriodic pop the back stack after passing the call
 * on, while setType only passes it on. The first page shown is the periodic one unless the
 * arguments carry extraDayArray.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;

/**
 * The repeat choice of the lesson editor: a tab with a weekly period (LessonRepeatFragmentPeriodic)
 * and a tab with picked dates (LessonRepeatFragmentCustom). Both get this fragment's arguments;
 * the rule applied in either goes to the editor and closes this screen.
 */
public class LessonRepeatFragment extends BaseFragment implements LessonEditorDataChangeListener {

    /**
     * The receiver of the chosen rule. It may stay null, and a choice still closes the screen.
     */
    private LessonEditorDataChangeListener lessonEditorDataChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_repeat_lesson, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the periodic page and any other position is the dates page;
                // getCount limits positions to 0 and 1. Both pages get this fragment's
                // getArguments().
                if (position == 0) {
                    LessonRepeatFragmentPeriodic lessonRepeatFragmentPeriodic = new LessonRepeatFragmentPeriodic();
                    lessonRepeatFragmentPeriodic.setLessonEditorDataChangeListener(LessonRepeatFragment.this);
                    lessonRepeatFragmentPeriodic.setArguments(getArguments());
                    return lessonRepeatFragmentPeriodic;
                }
                LessonRepeatFragmentCustom lessonRepeatFragmentCustom = new LessonRepeatFragmentCustom();
                lessonRepeatFragmentCustom.setLessonEditorDataChangeListener(LessonRepeatFragment.this);
                lessonRepeatFragmentCustom.setArguments(getArguments());
                return lessonRepeatFragmentCustom;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles follow the same position order as getItem.
                return getString(position == 0 ? R.string.lessonRepeatPeriodic : R.string.lessonRepeatCustom);
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // A lesson repeated on picked dates opens on the dates tab
        if (getArguments() != null && getArguments().containsKey("extraDayArray")) {
            // Set after the adapter and tabs are attached, so the pager already has the page to
            // move to.
            viewPager.setCurrentItem(1);
        }
        return rootView;
    }

    public void setLessonEditorDataChangeListener(LessonEditorDataChangeListener lessonEditorDataChangeListener) {
        this.lessonEditorDataChangeListener = lessonEditorDataChangeListener;
    }

    @Override
    public void setDates(long[] dates) {
        if (lessonEditorDataChangeListener != null) {
            lessonEditorDataChangeListener.setDates(dates);
        }
        // Pops the top back stack entry of the manager holding this fragment, which assumes this
        // screen was added as that entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public void setType(String type) {
        if (lessonEditorDataChangeListener != null) {
            lessonEditorDataChangeListener.setType(type);
        }
    }

    @Override
    public void setPeriodic(long datePeriodicStart, long datePeriodicEnd, int weekDay, int period) {
        if (lessonEditorDataChangeListener != null) {
            lessonEditorDataChangeListener.setPeriodic(datePeriodicStart, datePeriodicEnd, weekDay, period);
        }
        getFragmentManager().popBackStack();
    }
}
