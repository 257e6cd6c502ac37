/*
 * Lets the user choose a lesson type from a fixed set of labels taken from string resources, plus
 * one extra entry for a custom label. onCreateView maps each label to its radio button. It shows
 * rbUserType when EXTRA_BASE_TYPE holds a label not already in the set, then checks the button for
 * EXTRA_TYPE. The select menu item runs apply, which turns the checked button back into a label,
 * passes it to the listener if one is set and pops the back stack. Labels are matched as exact
 * resource strings, so matching follows the current locale's text.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.FontUtil;

import java.util.HashMap;
import java.util.Map;

public class LessonTypeFragment extends BaseFragment {

    public static final String                      TAG             = "LessonTypeFragment";
    public static final String                      EXTRA_TYPE      = "extraType";
    public static final String                      EXTRA_BASE_TYPE = "extraBaseType";

    private RadioGroup                              rgDate;
    private LessonEditorDataChangeListener          lessonEditorDataChangeListener;
    /**
     * Maps a label text to its radio button id. Keys are resource strings, so an argument saved in
     * another language matches nothing.
     */
    private Map<String, Integer>                    valuesMap       = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lesson_type, container, false);

        rgDate = (RadioGroup) rootView.findViewById(R.id.rgDate);
        Resources res = getResources();
        valuesMap.put(res.getString(R.string.fragmentLessonTypeLecture),        R.id.rbLecture);
        valuesMap.put(res.getString(R.string.fragmentLessonTypePractice),       R.id.rbPractice);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeSeminar),        R.id.rbSeminar);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeLadder),         R.id.rbLadder);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeLaboratory),     R.id.rbLaboratory);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeConsultation),   R.id.rbConsultation);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeExam),           R.id.rbExam);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeIndWork),        R.id.rbIndWork);
        valuesMap.put(res.getString(R.string.fragmentLessonTypeFilm),           R.id.rbFilm);

        String baseType = "";
        if (getArguments() != null) {
            baseType = getArguments().getString(EXTRA_BASE_TYPE, "");
        }
        // A base type equal to a built-in label reuses that label's button. Only a non-empty
        // unknown label gets rbUserType, which otherwise stays hidden.
        if (baseType.length() > 0 && !valuesMap.containsKey(baseType)){
            valuesMap.put(baseType, R.id.rbUserType);
            RadioButton rbUserType = (RadioButton)rootView.findViewById(R.id.rbUserType);
            rbUserType.setText(baseType);
            rbUserType.setVisibility(View.VISIBLE);
        }

        // If EXTRA_TYPE is missing, null or unknown, setType checks Lecture.
        setType(getArguments() != null ? getArguments().getString(EXTRA_TYPE) : null);

        setFont(rootView);
        return rootView;
    }

    private void setFont(View rootView){
        for (String type : valuesMap.keySet()) {
            ((RadioButton) rootView.findViewById(valuesMap.get(type))).setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        }
    }

    /**
     * Setup options menu
     * @param menu menu items collection
     * @param inflater options menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.lesson_editor_type_menu, menu);
    }

    /**
     * Обрабатываем нажатие пунктов меню
     * @param item Пункт меню
     * @return результат выполнения действия
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case R.id.action_select:
            apply();
            ret = true;
            break;
        default:
            // Calling super will ensure that the other buttons
            // (Home button, for example)
            // will be handled appropriately
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    public void setLessonEditorDataChangeListener(LessonEditorDataChangeListener lessonEditorDataChangeListener){
        this.lessonEditorDataChangeListener = lessonEditorDataChangeListener;
    }

    private void setType(final String type){
        // HashMap accepts a null key in containsKey, so a null type also falls through to
        // rbLecture.
        rgDate.check((valuesMap.containsKey(type)) ? valuesMap.get(type) : R.id.rbLecture);
    }
    private String getSelectedType(){

        String type = "";

        Resources res = getResources();
        // This turns the checked id into a label with a switch rather than a reverse lookup in
        // valuesMap. The user-type case reads the label again from the arguments.
        switch (rgDate.getCheckedRadioButtonId()){
            case R.id.rbUserType:
                type = getArguments().getString(EXTRA_BASE_TYPE);
                break;
            case R.id.rbLecture:
                type = res.getString(R.string.fragmentLessonTypeLecture);
                break;
            case R.id.rbPractice:
                type = res.getString(R.string.fragmentLessonTypePractice);
                break;
            case R.id.rbSeminar:
                type = res.getString(R.string.fragmentLessonTypeSeminar);
                break;
            case R.id.rbLadder:
                type = res.getString(R.string.fragmentLessonTypeLadder);
                break;
            case R.id.rbLaboratory:
                type = res.getString(R.string.fragmentLessonTypeLaboratory);
                break;
            case R.id.rbConsultation:
                type = res.getString(R.string.fragmentLessonTypeConsultation);
                break;
            case R.id.rbExam:
                type = res.getString(R.string.fragmentLessonTypeExam);
                break;
            case R.id.rbIndWork:
                type = res.getString(R.string.fragmentLessonTypeIndWork);
                break;
            case R.id.rbFilm:
                type = res.getString(R.string.fragmentLessonTypeFilm);
                break;
            // With no button checked (-1), the result is an empty string, and that is still passed
            // to the listener.
            default:
                break;
        }
        return type;
    }
    /**
     * This does no validation and no remove transaction: the listener, if set, always receives a
     * type, and the back stack is always popped.
     */
    private void apply(){
        // Передаем выбранный тип
        if (lessonEditorDataChangeListener != null) {
            lessonEditorDataChangeListener.setType(getSelectedType());
        }
        // Закрываем фрагмент
        getFragmentManager().popBackStack();
    }

}
