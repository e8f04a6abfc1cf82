/*
 * Provides a hidden-by-default filter panel with two equal-width lists side by side, shown or
 * hidden by toggle. The left list shows four fixed labels and highlights the tapped row after
 * clearing the rows before it. The right list gets only a background color in this code.
 */
package com.evtezo.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtezo.car.R;

public class MainFilter extends LinearLayout {

    /**
     * Labels for the left list, shown in this order by the ArrayAdapter.
     */
    private String[] firstTitles =new String[]{"按距离", "按时间", "飞到地铁站", "拼车回家"};

    public MainFilter(Context context) {
        super(context);
        init(context);
    }

    public MainFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Starts hidden, so the panel appears only after the first toggle.
        setVisibility(GONE);
        // A width of zero with weight 1 on both lists splits the row's width in half.
        LinearLayout.LayoutParams firstLp = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
        LinearLayout.LayoutParams secondLp = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
        ListView firstList=new ListView(context);
        firstList.setLayoutParams(firstLp);
        firstList.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
        firstList.setAdapter(new ArrayAdapter<>(context, R.layout.i_text, firstTitles));
        firstList.setOnItemClickListener(new OnFirstListItemClickListener());
        firstList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a selection change, such as by keys, only the first row is marked as
                // selected; any other row is marked as not selected.
                view.setSelected(position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ListView secondList=new ListView(context);
        secondList.setLayoutParams(secondLp);
        secondList.setBackgroundColor(context.getResources().getColor(R.color.icons));

        addView(firstList);
        addView(secondList);
    }

    public void toggle(){
        // INVISIBLE counts as not visible, so from INVISIBLE this shows the panel.
        setVisibility(getVisibility()==VISIBLE?GONE:VISIBLE);
    }

    private class OnFirstListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the rows shown before marking the tapped one.
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Only rows attached at the moment are cleared.
                parent.getChildAt(i).setSelected(false);
            }
            view.setSelected(true);
        }

    }

    private class OnSecondListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the tapped row without clearing any other row.
            view.setSelected(true);
        }

    }

}
